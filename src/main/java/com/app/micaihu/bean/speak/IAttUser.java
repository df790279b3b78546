/*
 * Followable author: target uid and a rewritable follow state.
 */
package com.app.micaihu.bean.speak;

/**
 * 可关注的用户
 */
public interface IAttUser {
	String getIToUid();

	String getIAttType();

	void setIAttType(String attType);
}
