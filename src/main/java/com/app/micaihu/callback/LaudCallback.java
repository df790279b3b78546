package com.app.micaihu.callback;

import com.app.micaihu.bean.speak.ILaud;

/**
 * 点赞 / 点踩的回调
 */
public interface LaudCallback {

	/**
	 * 开始请求
	 */
	void onLaudStart(ILaud laud);

	/**
	 * 成功，laud 中的数量已经加一
	 */
	void onLaudSuccess(ILaud laud);
}
