/*
 * Hosts a paged, tabbed list of a seller's product entries grouped by review state. initTabs
 * builds the tab strip: "全部" first, then the nine labels. initViewPager adds ten fragments in the
 * same order, so tab i and page i match. It opens the page chosen by the "item" extra and then
 * links the tab strip to the pager. Unlike the other screens this extends FragmentActivity
 * directly and registers itself with AppManager in onCreate.
 */
package com.xm.yzw;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.xm.frament.SellerManageAllFragment;
import com.xm.frament.SellerManageFragment1;
import com.xm.frament.SellerManageFragment2;
import com.xm.frament.SellerManageFragment3;
import com.xm.frament.SellerManageFragment4;
import com.xm.frament.SellerManageFragment5;
import com.xm.frament.SellerManageFragment6;
import com.xm.frament.SellerManageFragment7;
import com.xm.frament.SellerManageFragment8;
import com.xm.frament.SellerManageFragment9;
import com.xm.tab.PagerAdapter;
import com.xm.tab.ScrollTabView;
import com.xm.tab.ScrollTabsAdapter;
import com.xm.tab.TabAdapter;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.R;

public class SellerManageActivity extends FragmentActivity implements View.OnClickListener {

	private ScrollTabView scrollTabsView;
	private TabAdapter tabsAdapter;
	private ViewPager viewPager;
	/**
	 * Nine status labels, one for each SellerManageFragment1 to 9; their order must match the
	 * fragment order in initViewPager.
	 */
	private String[] labels = {"待审核", "审核中", "样品邮寄", "已排期", "未通过", "已上架", "已下架", "取消报名", "待缴费"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_manage);
		// Registered by hand so that AppManager.killActivity can later close this screen.
		AppManager.getInstance().addActivity(this);
		initTabs();
		initViewPager();
	}
	
	/**
	 * Adds 1 because page 0 is the "全部" page: item 0 opens page 1 ("待审核"), item 2 opens page 3
	 * ("样品邮寄"). With no extra, the default 0 also lands on page 1, never on the all page.
	 */
	private int getMyIntent() {
		int i = getIntent().getIntExtra("item", 0);
		return i + 1;
	}
	
	// 根据数组设置ui内容
	void initTabs() {
		scrollTabsView = (ScrollTabView) findViewById(R.id.tabs);
		tabsAdapter = new ScrollTabsAdapter(this);
		tabsAdapter.add("全部");
		for (int i = 0; i < labels.length; i++) {
			tabsAdapter.add(labels[i]);
		}
		scrollTabsView.setAdapter(tabsAdapter);
	}

	// 设置碎片内容
	void initViewPager() {
		// The top-left view is the only click target and closes the screen.
		View iv_top_left_choose = findViewById(R.id.iv_top_left_choose);
		iv_top_left_choose.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		// The all-entries fragment is added first so it sits at index 0, under the "全部" tab.
		SellerManageAllFragment smaf = new SellerManageAllFragment();
		pagerAdapter.addFragment(smaf);
		SellerManageFragment1 smf1 = new SellerManageFragment1();
		pagerAdapter.addFragment(smf1);
		SellerManageFragment2 smf2 = new SellerManageFragment2();
		pagerAdapter.addFragment(smf2);
		SellerManageFragment3 smf3 = new SellerManageFragment3();
		pagerAdapter.addFragment(smf3);
		SellerManageFragment4 smf4 = new SellerManageFragment4();
		pagerAdapter.addFragment(smf4);
		SellerManageFragment5 smf5 = new SellerManageFragment5();
		pagerAdapter.addFragment(smf5);
		SellerManageFragment6 smf6 = new SellerManageFragment6();
		pagerAdapter.addFragment(smf6);
		SellerManageFragment7 smf7 = new SellerManageFragment7();
		pagerAdapter.addFragment(smf7);
		SellerManageFragment8 smf8 = new SellerManageFragment8();
		pagerAdapter.addFragment(smf8);
		SellerManageFragment9 smf9 = new SellerManageFragment9();
		pagerAdapter.addFragment(smf9);
		
		viewPager.setAdapter(pagerAdapter);
		// The page is chosen after setAdapter, since the pager has no pages before an adapter is
		// set.
		viewPager.setCurrentItem(getMyIntent());
		// Linked last, once the pager has its adapter and starting page.
		scrollTabsView.setViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left_choose:
			AppManager.getInstance().killActivity(this);
			break;

		default:
			break;
		}
	}
	
}
