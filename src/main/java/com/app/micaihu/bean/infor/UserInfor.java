/*
 * Carries the logged-in user's profile and session values, plus a nested UserTask with task-center
 * data. Most fields are read-only, but nickname, avatar, signature, mobile, password and task can
 * be replaced after the object is built.
 */
package com.app.micaihu.bean.infor;

/**
 * 登录用户信息
 */
public class UserInfor extends GetTaskBean {
	private String uid;
	/**
	 * Session token that comes with the login data; this class offers no way to change it.
	 */
	private String token;
	private String nickName;
	private String headPic;
	private String signature;
	private String mobile;
	private String jiamiphone;
	private String password;
	private String tansImg;
	private String militaryTime;
	/**
	 * Nested task-center state; setTask replaces the whole object rather than merging fields into
	 * it.
	 */
	private UserTask task;

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/** 加密后的手机号 */
	public String getJiamiphone() {
		return jiamiphone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** 发帖页的背景图 */
	public String getTansImg() {
		return tansImg;
	}

	/** 入伍时间 */
	public String getMilitaryTime() {
		return militaryTime;
	}

	public UserTask getTask() {
		return task;
	}

	public void setTask(UserTask task) {
		this.task = task;
	}
}
