/*
 * A user on the blacklist, also usable as an IDefriend. The block state starts set and maps to the
 * request type sent when toggling.
 */
package com.app.micaihu.bean.infor;

import com.app.micaihu.bean.interactive.IDefriend;

/**
 * 黑名单中的用户
 */
public class BlacklistBean implements IDefriend {
	private String uid;
	private String nickName;
	private String headPic;
	private String signature;
	private String vip;//1 加V
	/**
	 * Starts as "1", so an entry counts as blocked unless the response or setInBlacklist says
	 * otherwise.
	 */
	private String isBlack = "1";//1 已拉黑

	public String getUid() {
		return uid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getSignature() {
		return signature;
	}

	public boolean getVip() {
		return "1".equals(vip);
	}

	@Override
	public String getIToUid() {
		return uid;
	}

	@Override
	public String getIDefriendType() {
		// A blocked user gives "2" and others "1". The value flips once setInBlacklist changes
		// isBlack.
		return getIInBlacklist() ? "2" : "1";
	}

	@Override
	public boolean getIInBlacklist() {
		return "1".equals(isBlack);
	}

	@Override
	public void setInBlacklist(String inBlacklist) {
		this.isBlack = inBlacklist;
	}
}
