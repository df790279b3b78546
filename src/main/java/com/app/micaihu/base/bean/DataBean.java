/*
 * Generic wrapper for an API response: a code, a message and a typed payload. Success is code "0".
 * The static helpers supply a fallback failure JSON and the shared network error text.
 */
package com.app.micaihu.base.bean;

import android.text.TextUtils;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;

/**
 * 接口返回的数据：code 为 "0" 时成功
 */
public class DataBean<T> {
	public static final String CODE_SUCCESS = "0";

	private String code;
	private String msg;
	private T data;

	/**
	 * 响应体为空时使用的默认数据
	 */
	public static String getDefaultJson() {
		// Builds a failure body with code "-1", so parsing it gives noError() false and msg set to
		// the network error text.
		return "{\"code\":\"-1\",\"msg\":\"" + getErrorMsg() + "\"}";
	}

	/**
	 * 通用的错误提示
	 */
	public static String getErrorMsg() {
		return AppApplication.getInstance().getString(R.string.neterror);
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	public boolean noError() {
		// A null code counts as failure instead of throwing.
		return TextUtils.equals(CODE_SUCCESS, code);
	}

	public boolean noErrorData() {
		// Success with an absent payload still reads as false here.
		return noError() && data != null;
	}

	/**
	 * 给用户看的提示：接口的提示，没有时用通用提示
	 */
	public String getNnderstoodMsg() {
		// An empty message also falls back to the generic text.
		return TextUtils.isEmpty(msg) ? getErrorMsg() : msg;
	}
}
