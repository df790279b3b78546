/*
 * Daily sign-in result. Only "1" in isGetTask counts as completed, and reward is the coins
 * granted.
 */
package com.app.micaihu.bean.infor;

import android.text.TextUtils;

/**
 * 每日签到结果
 */
public class TaskSignBean {
	private String isGetTask;//=1 签到任务完成
	private String reward;//签到获得的金币

	public boolean getIsGetTask() {
		return TextUtils.equals("1", isGetTask);
	}

	public String getReward() {
		return reward;
	}
}
