/*
 * Static helpers that read the app's version and name from string resources and derive labels from
 * any object's runtime class. Because it extends DeviceTools, that class's static members can also
 * be reached through this name.
 */
package com.lanrotro.tool;

import android.content.Context;

import com.lanrotro.education.R;

public class AppTools extends DeviceTools {
	/**
	 * 获取软件版本号
	 * 
	 * @param context
	 * @return
	 */
	public static final String getAppVersion(Context context) {
		return context.getResources().getString(R.string.app_version);
	}

	/**
	 * 获取软件名称
	 * 
	 * @param context
	 * @return
	 */
	public static final String getAppName(Context context) {
		return context.getResources().getString(R.string.app_name);
	}

	/**
	 * Returns the simple class name, e.g. "MyDialog" for a MyDialog instance; a null argument
	 * throws NullPointerException.
	 */
	public static final String getContextName(Object context) {
		return context.getClass().getSimpleName();
	}

	/**
	 * Returns the fully qualified class name, e.g. "com.lanrotro.tool.MyDialog", not just the
	 * package.
	 */
	public static final String getContextPackageName(Object context) {
		return context.getClass().getName();

	}
}
