/*
 * Describes one message-center entry with its latest message preview, time and unread count. All
 * values are strings, and num is the only one with a setter, so the unread count can be changed in
 * place.
 */
package com.app.micaihu.bean.message;

/**
 * 消息中心入口（评论我的、@我的、通知、赞、粉丝、反馈、推荐……）
 */
public class MsgCenter {
	private String type;	// 入口类型
	private String name;	// 入口名称
	private String icon;	// 图标
	private String content;	// 最新一条消息
	private String time;	// 最新消息时间
	private String num;	// 未读数
	private String jumpUrl;	// 网页入口地址

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}
}
