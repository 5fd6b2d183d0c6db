/*
 * Hosts one home-screen section chosen by the FragmentName intent extra. onCreate inflates the
 * layout, caches the action-bar title view, then builds the matching fragment and adds it to the
 * container in one transaction. Back, from either the action-bar button or the hardware key,
 * finishes the activity, first starting the main activity when the PushDemoReceiver extra was set.
 */
package com.solbedor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.xm.frament.LuckyFragment;
import com.xm.homeframent.AppExclusiveFragment;
import com.xm.homeframent.ExcellentFragment;
import com.xm.homeframent.NextPreFragment;
import com.xm.homeframent.TOP10Fragment;
import com.xm.homeframent.TenPerDayFragment;
import com.xm.homeframent.YouPinHuiFragment;
import com.xm.myutil.UIHelper;

/**
 * 首页Fragment2的activity
 * 
 */
public class Fragment2__Activity extends FragmentActivity implements
		View.OnClickListener {
	private TextView title;
	private boolean isNull = false;
	private View actionBar;
	/**
	 * Set from the PushDemoReceiver extra; when true, both back paths start the main activity
	 * before finishing.
	 */
	private boolean push = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ninednine);
		// Must run before showFragment, because getFragment writes the section name into the title
		// view found here.
		findViews();
		showFragment();

	}

	private void findViews() {
		actionBar = findViewById(R.id.actionbar);
		findViewById(R.id.image_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_actionbar_title);

	}

	private void showFragment() {
		push = getIntent().getBooleanExtra("PushDemoReceiver", false);
		String name = getIntent().getStringExtra("FragmentName");
		Fragment fragment = getFragment(name);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		t.add(R.id.container, fragment);
		t.commit();
	}

	/**
	 * Maps each of the seven known display names to a new fragment instance, and also sets the
	 * action-bar title to the given name.
	 */
	private Fragment getFragment(String name) {
		Fragment fragment = null;
		if (name.equals("优品汇")) {
			fragment = new YouPinHuiFragment();
		} else if (name.equals("APP专享价")) {
			fragment = new AppExclusiveFragment();
		} else if (name.equals("淘优品")) {
			fragment = new ExcellentFragment();
		} else if (name.equals("TOP10")) {
			fragment = new TOP10Fragment();
		} else if (name.equals("下期预告")) {
			fragment = new NextPreFragment();
		} else if (name.equals("每日10件")) {
			fragment = new TenPerDayFragment();
		} else if (name.equals("优币抽奖")) {
			fragment = new LuckyFragment();
		}

		title.setText(name);
		return fragment;
	}

	public void setNumIsNull(boolean IsNull) {
		isNull = IsNull;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			// When opened from a push, back goes to the main activity instead of only closing this
			// screen.
			if (push) {
				UIHelper.startMainActivity(this);
			}
			finish();
			break;
		default:

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (push) {
				UIHelper.startMainActivity(this);
			}
			finish();
			break;

		default:
			break;
		}
		// The back key is handled above, yet the event still goes on to the superclass.
		return super.onKeyDown(keyCode, event);
	}
}
