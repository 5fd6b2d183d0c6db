/*
 * Text-only TabAdapter. add appends a title, and each getView call inflates a new tab_item
 * TextView showing that title, so every rebuild of the strip creates fresh views.
 */
package com.xm.tab;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字标签
 */
public class ScrollTabsAdapter implements TabAdapter {
	private Activity activity;
	private List<String> titles = new ArrayList<String>();

	public ScrollTabsAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void add(String title) {
		titles.add(title);
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public View getView(int position) {
		TextView tab = (TextView) activity.getLayoutInflater().inflate(R.layout.tab_item, null);
		tab.setText(titles.get(position));
		return tab;
	}
}
