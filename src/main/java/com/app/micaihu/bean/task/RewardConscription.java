/*
 * Invite-reward tier: the required invite count, condition text and reward amounts are read-only,
 * and only rewardStatus has a setter, so a claim can move it from "1" to "2".
 */
package com.app.micaihu.bean.task;

/**
 * 征兵奖励：邀请满一定人数可领取的奖励
 */
public class RewardConscription {
	private int invateNum;//需要邀请的人数
	private String condition;//条件描述
	private String rewardScore;//奖励军功
	private String rewardGold;//奖励金币
	private String rewardStatus;//0 未达成 1 可领取 2 已领取

	public int getInvateNum() {
		return invateNum;
	}

	public String getCondition() {
		return condition;
	}

	public String getRewardScore() {
		return rewardScore;
	}

	public String getRewardGold() {
		return rewardGold;
	}

	public String getRewardStatus() {
		return rewardStatus;
	}

	public void setRewardStatus(String rewardStatus) {
		this.rewardStatus = rewardStatus;
	}
}
