package com.app.micaihu.base;

import android.view.View;

/**
 * View 动作监听接口
 */
public interface ViewActionListener {
	
	/**
	 * 点击主要元素
	 */
	void onPrimaryClick(View view);
	
	/**
	 * 点击次要元素
	 */
	void onSecondaryClick(View view);
}
