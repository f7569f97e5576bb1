// Stand-in for the Tencent MTA analytics SDK (com.tencent.stat): when reports would be sent.
package com.tencent.stat;

public enum StatReportStrategy {
	APP_LAUNCH
}
