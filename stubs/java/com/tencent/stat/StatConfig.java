// Stand-in for the Tencent MTA analytics SDK (com.tencent.stat): keeps the settings, sends nothing.
package com.tencent.stat;

public class StatConfig {
	public static boolean debugEnable;
	public static boolean autoExceptionCaught;
	public static StatReportStrategy sendStrategy;

	public static void setDebugEnable(boolean enable) {
		debugEnable = enable;
	}

	public static void setAutoExceptionCaught(boolean caught) {
		autoExceptionCaught = caught;
	}

	public static void setStatSendStrategy(StatReportStrategy strategy) {
		sendStrategy = strategy;
	}
}
