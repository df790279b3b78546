/*
 * One day of the consecutive sign-in strip: its day number, its reward, and whether it is signed.
 * Only "1" counts as signed.
 */
package com.app.micaihu.bean.infor;

import android.text.TextUtils;

/**
 * 连续签到中的一天
 */
public class SignLasting {
	private String day;//第几天
	private String gold;//当天签到奖励
	private String isSign;//=1 已签到

	public String getDay() {
		return day;
	}

	public String getGold() {
		return gold;
	}

	public boolean getIsSign() {
		return TextUtils.equals("1", isSign);
	}
}
