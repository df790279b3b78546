package com.app.micaihu.bean.interactive;

/**
 * 可被拉黑 / 解除拉黑的用户
 */
public interface IDefriend {

	/**
	 * 对方uid
	 */
	String getIToUid();

	/**
	 * 请求类型 1=拉黑 2=解除拉黑
	 */
	String getIDefriendType();

	/**
	 * 是否已在黑名单中
	 */
	boolean getIInBlacklist();

	/**
	 * @param inBlacklist "1" 已拉黑 "0" 未拉黑
	 */
	void setInBlacklist(String inBlacklist);
}
