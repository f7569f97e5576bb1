/*
 * Adds nothing of its own; all callback handling comes from the inherited YXCallbackActivity.
 */
package com.lanrotro.share.yxapi;

import com.umeng.socialize.yixin.controller.activity.YXCallbackActivity;

public class YXEntryActivity extends YXCallbackActivity {

}
