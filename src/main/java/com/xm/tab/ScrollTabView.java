/*
 * Horizontal tab strip kept in step with a ViewPager. Tabs are built only after both setAdapter
 * and setViewPager have been called. A tab click moves the pager, and each page change selects and
 * centres the matching tab. With a TabThreeFragment host the pager has one extra wrap page at each
 * end, so tab i is page i+1, and a pager that comes to rest on a wrap page jumps to the real page
 * it stands for.
 */
package com.xm.tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.xm.frament.TabThreeFragment;

/**
 * 可横向滑动的标签栏, 与ViewPager联动
 */
public class ScrollTabView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private LinearLayout container;
	private TabAdapter adapter;
	private ViewPager pager;
	private Fragment fragment;

	public ScrollTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(TabAdapter adapter) {
		this.adapter = adapter;
		initTabs();
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(this);
		initTabs();
	}

	/** 标签所在的碎片; TabThreeFragment 的页面首尾各多一页 (循环), 标签 i 对应页面 i+1 */
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	private void initTabs() {
		container.removeAllViews();
		if (adapter == null || pager == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View tab = adapter.getView(i);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shifts by one past the leading wrap page, e.g. tab 0 opens page 1.
					pager.setCurrentItem(wraps() ? position + 1 : position);
				}
			});
			container.addView(tab);
		}
		selectTab(wraps() ? pager.getCurrentItem() - 1 : pager.getCurrentItem());
	}

	private boolean wraps() {
		return fragment instanceof TabThreeFragment;
	}

	// 选中并滚动到当前标签
	private void selectTab(int position) {
		for (int i = 0; i < container.getChildCount(); i++) {
			// At most one tab is selected. A position outside the tabs, such as -1 on the leading
			// wrap page, selects none and skips the scroll.
			container.getChildAt(i).setSelected(i == position);
		}
		View tab = container.getChildAt(position);
		if (tab != null) {
			// Centres the tab in the strip: a 100 px tab at left 400 in a 300 px strip scrolls to
			// 400 - (300 - 100) / 2 = 300.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (wraps()) {
			selectTab(position - 1);
			((TabThreeFragment) fragment).initPosition(position - 1);
		} else {
			selectTab(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 停在首尾的循环页时跳到它对应的页面
		if (wraps() && state == ViewPager.SCROLL_STATE_IDLE) {
			// With n tabs the pager has n + 2 pages. For 3 tabs the pages are 0..4, so page 0
			// jumps to 3 and page 4 jumps to 1, without animation.
			int last = pager.getAdapter().getCount() - 1;
			if (pager.getCurrentItem() == 0) {
				pager.setCurrentItem(last - 1, false);
			} else if (pager.getCurrentItem() == last) {
				pager.setCurrentItem(1, false);
			}
		}
	}
}
