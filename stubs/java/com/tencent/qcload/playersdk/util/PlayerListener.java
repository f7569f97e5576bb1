// Stand-in for the Tencent cloud video player SDK (com.tencent.qcload.playersdk): the player's state reports.
package com.tencent.qcload.playersdk.util;

public interface PlayerListener {

	void onStateChanged(int state);

	void onError(Exception e);
}
