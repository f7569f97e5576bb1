/*
 * Wraps android.util.Log so each level tags its message with the caller object's simple class
 * name, and drops every message while the shared isDebug flag is false.
 */
package com.lanrotro.tool;

import android.util.Log;

public class CollegeLog {
	/**
	 * Public, mutable and static, so setting it to false anywhere silences all five methods for
	 * the whole process.
	 */
	public static boolean isDebug = true;

	/**
	 * Pass the calling object, e.g. an instance of LoginActivity gives the tag "LoginActivity"; a
	 * null context throws only while isDebug is true.
	 */
	public static void v(Object context, String log) {
		if (isDebug)
			Log.v(AppTools.getContextName(context), log);
	}
	

	public static void d(Object context, String log) {
		if (isDebug)
			Log.d(AppTools.getContextName(context), log);
	}

	public static void i(Object context, String log) {
		if (isDebug)
			Log.i(AppTools.getContextName(context), log);
	}

	/**
	 * 警告信息
	 * 
	 * @param context
	 * @param log
	 */
	public static void w(Object context, String log) {

		if (isDebug)
			Log.w(AppTools.getContextName(context), log);
	}

	/**
	 * 错误信息
	 * 
	 * @param context
	 * @param log
	 */
	public static void e(Object context, String log) {
		if (isDebug)
			Log.e(AppTools.getContextName(context), log);
	}
}
