// Stand-in for the Umeng social sharing SDK (com.umeng.socialize): the WeChat share callback screen; does nothing.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
