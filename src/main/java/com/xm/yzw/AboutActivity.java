/*
 * Shows the about screen with the app version. When started with a "title" extra, it reuses the
 * same layout to show that title and the GuaRule string as body text, and hides the version.
 */
package com.xm.yzw;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xm.base.BaseActivity;
import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.R;

/** 关于我们; 带 title 时显示刮刮卡规则说明 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().killActivity(AboutActivity.this);
			}
		});
		TextView about_version_code = (TextView) findViewById(R.id.about_version_code);
		String title = getIntent().getStringExtra("title");
		// Any non-null title, even an empty one, switches to the rules mode.
		if (title != null) {
			((TextView) findViewById(R.id.tv_title)).setText(title);
			((TextView) findViewById(R.id.tv_about_one)).setText(R.string.GuaRule);
			about_version_code.setVisibility(View.GONE);
		} else {
			// The version is shown as "v" followed by the version name, e.g. "v1.2".
			about_version_code.setText("v" + AppInfomation.getVersionName(this));
		}
		setPageContext(this);
	}
}
