/*
 * Stand-in for PLA_AdapterView of huewu's PinterestLikeAdapterView ("pla"), a library no registry serves.
 * Here it is a ListView (so a ViewGroup showing the adapter's items, one per row) with the PLA item-click listener.
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

public abstract class PLA_AdapterView<T extends Adapter> extends ListView {
	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnItemClickListener {
		/** position counts header views, as in a ListView */
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(PLA_AdapterView.this, view, position, id);
			}
		});
	}
}
