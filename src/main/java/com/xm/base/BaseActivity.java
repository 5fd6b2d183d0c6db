/*
 * Base class for activities that registers each instance with AppManager while it is alive and
 * offers a shortcut to start another activity.
 */
package com.xm.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solbedor.activity.AppManager;

/** Activity 基类: 页面上下文, 打开页面, Activity 栈 */
public class BaseActivity extends Activity {
	protected Context pageContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration in onCreate and removal in onDestroy keep the AppManager stack limited to
		// live activities; subclasses that override these must call super.
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void setPageContext(Context context) {
		this.pageContext = context;
	}

	public void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
