/*
 * Base class for operation callbacks whose hooks take an untyped argument list; every hook is
 * empty except handleSuccess, which hands the first item to onSuccess as a string.
 */
package com.app.micaihu.callback;

import java.util.ArrayList;

/**
 * 操作回调（关注、阅读模式切换等），参数列表按操作而定；只需重写关心的方法
 */
public abstract class ShareCallback {

	public void handleStart(ArrayList<Object> data) {
	}

	/**
	 * 成功；第一个参数（如关注后的状态）同时交给 {@link #onSuccess(String)}
	 */
	public void handleSuccess(ArrayList<Object> data) {
		// String.valueOf turns, for example, Integer 1 into "1"; a null list, an empty list or a
		// null first item all give onSuccess(null).
		if (data != null && !data.isEmpty() && data.get(0) != null) {
			onSuccess(String.valueOf(data.get(0)));
		} else {
			onSuccess(null);
		}
	}

	public void handleFail(ArrayList<Object> data) {
	}

	public void changeView(ArrayList<Object> data) {
	}

	public void onSuccess(String type) {
	}
}
