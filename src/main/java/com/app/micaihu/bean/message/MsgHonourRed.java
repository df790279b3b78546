/*
 * Holds a single flag; isStatus returns false when the value was never set.
 */
package com.app.micaihu.bean.message;

/**
 * 我的荣誉红点
 */
public class MsgHonourRed {
	private boolean status;	// 是否有新的荣誉

	public boolean isStatus() {
		return status;
	}
}
