/*
 * Exposes only the other party's uid for user interactions.
 */
package com.app.micaihu.bean.speak;

/**
 * 与其他用户互动的内容（评论等）：对方的uid
 */
public interface IBaseUserInteractive {
	String getIToUid();
}
