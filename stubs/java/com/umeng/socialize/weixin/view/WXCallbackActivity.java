/*
 * Stand-in for UMeng social's WXCallbackActivity (com.umeng.socialize.weixin.view), a proprietary SDK no registry
 * serves: the screen WeChat returns to after a share (the app's wxapi.WXEntryActivity). Nothing to handle: it closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
