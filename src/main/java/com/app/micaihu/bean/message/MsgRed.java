/*
 * Holds one timestamp string for red-dot checks: the time of the newest original video.
 */
package com.app.micaihu.bean.message;

/**
 * 红点时间信息
 */
public class MsgRed {
	private String latestOriginTime;	// 最新原创视频时间

	public String getLatestOriginTime() {
		return latestOriginTime;
	}
}
