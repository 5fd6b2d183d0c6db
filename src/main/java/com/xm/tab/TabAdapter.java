/*
 * Contract a tab strip uses to collect titles, count tabs and build each tab's view.
 */
package com.xm.tab;

import android.view.View;

/**
 * 滑动标签的适配器: 标签文字和每个标签的视图
 */
public interface TabAdapter {

	void add(String title);

	int getCount();

	View getView(int position);
}
