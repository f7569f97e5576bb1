// Stand-in for the Umeng social sharing SDK (com.umeng.socialize): the Yixin share callback screen; does nothing.
package com.umeng.socialize.yixin.controller.activity;

import android.app.Activity;

public class YXCallbackActivity extends Activity {
}
