// Stand-in for the Tencent MTA analytics SDK (com.tencent.stat): counts the page calls, sends nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {
	public static int resumeCount;
	public static int pauseCount;

	public static void onResume(Context context) {
		resumeCount++;
	}

	public static void onPause(Context context) {
		pauseCount++;
	}
}
