/*
 * Functional interface with one no-argument callback, so a caller can pass a lambda to learn that
 * an operation has finished.
 */
package com.app.micaihu.bean.interactive;

/**
 * 互动操作(拉黑等)完成的回调
 */
public interface BaseOprationListener {

	void onOprationEnd();
}
