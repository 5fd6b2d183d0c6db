/*
 * Stand-in for MultiColumnPullToRefreshListView of huewu's PinterestLikeAdapterView ("pla"), a library no
 * registry serves: the list class a layout names (com/xm/fragment/IntegralFragment's R.id.list). Items show
 * one per row. Like the original it has a header (here an empty one, no pull-to-refresh), so item positions
 * start at 1, as IntegralFragment.onItemClick expects (detailList.get(position - 1)).
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MultiColumnPullToRefreshListView extends PLA_AbsListView {
	public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context), null, false);
	}
}
