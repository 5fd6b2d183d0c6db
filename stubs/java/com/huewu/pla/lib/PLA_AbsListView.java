/*
 * Stand-in for PLA_AbsListView of huewu's PinterestLikeAdapterView ("pla"), a library no registry serves:
 * the PLA list with the PLA scroll listener (setAdapter, getChildAt, ... are the ListView's).
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {
	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public void setOnScrollListener(final OnScrollListener listener) {
		setOnScrollListener(listener == null ? null : new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listener.onScrollStateChanged(PLA_AbsListView.this, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listener.onScroll(PLA_AbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}
}
