/*
 * Turns Unix times given as strings of seconds into date text, and formats numbers with a decimal
 * point that does not depend on the device locale.
 */
package com.lanrotro.tool;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间与数字格式
 */
public class DateTools {
	/**
	 * Unix时间戳（秒）转为 "yyyy-MM-dd HH:mm"
	 */
	public static String getStrTime_ymd_hm(String seconds) {
		return format("yyyy-MM-dd HH:mm", seconds);
	}

	/**
	 * Unix时间戳（秒）转为 "yyyy-MM-dd"
	 */
	public static String getStrTime_ymd(String seconds) {
		return format("yyyy-MM-dd", seconds);
	}

	/**
	 * 按格式输出数字，小数点总是'.'，例如 customFormat("##.##", 12.345) 为 "12.35"
	 */
	public static String customFormat(String pattern, double value) {
		DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
		return df.format(value);
	}

	private static String format(String pattern, String seconds) {
		// The string is trimmed, parsed as seconds and scaled to milliseconds; text that is not a
		// whole number throws NumberFormatException.
		long time = Long.parseLong(seconds.trim()) * 1000L;
		// A new SimpleDateFormat is built for each call and uses the default time zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
