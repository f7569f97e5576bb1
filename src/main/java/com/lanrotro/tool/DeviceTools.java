/*
 * Reads display size, status bar height and SDK level, and measures or empties the app cache
 * directory by walking it recursively.
 */
package com.lanrotro.tool;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.Locale;

/**
 * 设备相关：屏幕尺寸、状态栏高度、系统版本、缓存
 */
public class DeviceTools {
	/**
	 * 屏幕宽度（像素）
	 */
	public static int getWindowsWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getWindowsHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 状态栏高度（像素），取不到时为0
	 */
	public static int getStatusBarHeight(Context context) {
		// Looks the platform dimension up by name; an id of 0 means the resource was not found.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * 系统SDK版本号
	 */
	public static int getPhoneAndroidSDK() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 缓存大小，显示用文字，例如 "1.25MB"
	 */
	public static String getCacheSize(Context context) {
		// Bytes are divided by 1024 to get KB, then the unit is chosen by range: 1,310,720 bytes
		// is 1280 KB, which prints as 1.25MB.
		double kb = sizeOf(context.getCacheDir()) / 1024.0;
		if (kb < 1024) {
			return String.format(Locale.US, "%.2fKB", kb);
		}
		if (kb < 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", kb / 1024);
		}
		return String.format(Locale.US, "%.2fGB", kb / 1024 / 1024);
	}

	/**
	 * 清除缓存：删除缓存目录中的全部内容
	 */
	public static void clearCache(Context context) {
		// Only the contents are removed; the cache directory itself stays in place.
		File[] files = context.getCacheDir().listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
	}

	private static long sizeOf(File f) {
		// A null or missing file counts as 0 bytes.
		if (f == null || !f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			return f.length();
		}
		long size = 0;
		// listFiles gives null for a directory it cannot list, which then adds nothing.
		File[] files = f.listFiles();
		if (files != null) {
			for (File c : files) {
				size += sizeOf(c);
			}
		}
		return size;
	}

	private static void delete(File f) {
		// Children go first because File.delete does not remove a non-empty directory; for a plain
		// file listFiles is null and only the file itself is deleted.
		File[] files = f.listFiles();
		if (files != null) {
			for (File c : files) {
				delete(c);
			}
		}
		f.delete();
	}
}
