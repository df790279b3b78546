/*
 * Wraps the list of messages for one message page; the list is null when absent.
 */
package com.app.micaihu.bean.message;

import java.util.List;

/**
 * 消息列表（评论我的、@我的、通知、赞）
 */
public class UserMessage {
	private List<MsgList> msgList;

	public List<MsgList> getMsgList() {
		return msgList;
	}
}
