/*
 * Hosts four bottom tabs in one container. Each tab's fragment is created on its first selection
 * and afterwards only hidden and shown, so its state survives switching. A tab is chosen by a
 * button click or by a com.xm.tab broadcast that carries the index. A new intent with a dataList
 * extra tells the registered SpredShopDataListener to fetch its data again.
 */
package com.xm.yzw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solbedor.activity.R;
import com.xm.frament.ClassifyFragment;
import com.xm.frament.TabFourFragment;
import com.xm.homeframent.HomeFragment;
import com.xm.homeframent.NineDNineFragment;

/**
 * 主页: 底部标签 首页, 类目, 9.9包邮, 活动中心.
 * 广播 com.xm.tab (int extra tag) 切换到第 tag 个标签.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private static final int[] TAB_IDS = { R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3 };
	/**
	 * Public static field holding the back-to-top view of the most recently created instance.
	 */
	public static View backToTop;
	private final Fragment[] fragments = new Fragment[TAB_IDS.length];
	/**
	 * Stays -1 until the first selectTab, so the first switch has nothing to hide.
	 */
	private int currentTab = -1;
	private SpredShopDataListener spredShopDataListener;

	/** 推送商品: 首页收到后重新获取 */
	public interface SpredShopDataListener {
		void PushGetSpredShopData();
	}

	private final BroadcastReceiver tabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a tag selects tab 0.
			selectTab(intent.getIntExtra("tag", 0));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		backToTop = findViewById(R.id.backToTop);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		registerReceiver(tabReceiver, new IntentFilter("com.xm.tab"));
		selectTab(0);
	}

	public void setSpredShopDataListener(SpredShopDataListener listener) {
		this.spredShopDataListener = listener;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				selectTab(i);
			}
		}
	}

	/** 切换到第 index 个标签 */
	private void selectTab(int index) {
		// Out-of-range indexes and the tab already shown are ignored, so a repeated click or
		// broadcast does nothing.
		if (index < 0 || index >= TAB_IDS.length || index == currentTab) {
			return;
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Hides the old fragment rather than removing it, so it keeps its views and state.
		if (currentTab >= 0 && fragments[currentTab] != null) {
			ft.hide(fragments[currentTab]);
		}
		if (fragments[index] == null) {
			fragments[index] = createTab(index);
			if (fragments[index] != null) {
				ft.add(R.id.realtabcontent, fragments[index]);
			}
		} else {
			ft.show(fragments[index]);
		}
		// Allowing state loss lets the switch go through even after the activity's state has been
		// saved.
		ft.commitAllowingStateLoss();
		currentTab = index;
	}

	/** 每个标签的页面; 尚未接入的标签为空 */
	private Fragment createTab(int index) {
		switch (index) {
		case 0:
			return new HomeFragment();
		case 1:
			return new ClassifyFragment();
		case 2:
			return new NineDNineFragment();
		case 3:
			return new TabFourFragment();
		default:
			return null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Calls back only when a dataList extra is present and a listener is registered; the
		// extra's value itself is not read.
		if (intent.getStringExtra("dataList") != null && spredShopDataListener != null) {
			spredShopDataListener.PushGetSpredShopData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(tabReceiver);
		super.onDestroy();
	}
}
