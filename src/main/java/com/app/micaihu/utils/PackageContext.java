/*
 * Wraps a context but reports a given package name, and returns itself as its application context
 * so code that asks for that still sees the replaced name.
 */
package com.app.micaihu.utils;

import android.content.Context;
import android.content.ContextWrapper;

public class PackageContext extends ContextWrapper {

	private String packageName;

	public PackageContext(Context context, String packageName) {
		super(context);
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}
	
	public Context getApplicationContext() {
		return this;
	}
}
