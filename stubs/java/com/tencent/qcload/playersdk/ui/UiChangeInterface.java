// Stand-in for the Tencent cloud video player SDK (com.tencent.qcload.playersdk): called when the user toggles full screen.
package com.tencent.qcload.playersdk.ui;

public interface UiChangeInterface {

	void OnChange();
}
