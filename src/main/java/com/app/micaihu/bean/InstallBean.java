/*
 * Base class that gives downloadable apps a shared, settable package name.
 */
package com.app.micaihu.bean;

/**
 * 可下载安装的应用（游戏、广告）的基类
 */
public class InstallBean {
	protected String packageName;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
