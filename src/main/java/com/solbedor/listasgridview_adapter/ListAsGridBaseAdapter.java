/*
 * Shows a grid inside a ListView by turning each list row into a horizontal LinearLayout of
 * equal-width cells. The list position is a row number; subclasses report items by their flat
 * index through getItemCount and getItemView, and this class maps row and column to that index.
 * Clicks on a cell go to the GridItemClickListener with the item index, not the row number.
 */
package com.solbedor.listasgridview_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 用 ListView 显示网格: 每行 numColumns 个 item, 子类只需给出 item 的个数和 View.
 */
public abstract class ListAsGridBaseAdapter extends BaseAdapter {
	private Context mContext;
	private int mNumColumns = 1;
	private GridItemClickListener mOnGridClickListener;

	public ListAsGridBaseAdapter(Context context) {
		mContext = context;
	}

	public final void setOnGridClickListener(GridItemClickListener listener) {
		mOnGridClickListener = listener;
	}

	/**
	 * numColumns must be at least 1 because getCount divides by it; the data-changed call makes
	 * each row rebuild with the new width.
	 */
	public final void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
		notifyDataSetChanged();
	}

	public abstract int getItemCount();

	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		// Rounds up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows.
		return (getItemCount() + mNumColumns - 1) / mNumColumns;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		// A recycled row is reused only when it has the current number of cells; after
		// setNumColumns a new row is built.
		if (row == null || row.getChildCount() != mNumColumns) {
			row = new LinearLayout(mContext);
			for (int i = 0; i < mNumColumns; i++) {
				FrameLayout cell = new FrameLayout(mContext);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag holds the item index set in getView, so the listener receives
						// the item rather than the row.
						int index = (Integer) v.getTag();
						if (mOnGridClickListener != null) {
							mOnGridClickListener.onGridItemClicked(v, index, getItemId(index));
						}
					}
				});
				// Width 0 with weight 1 gives each cell an equal share of the row width.
				row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		for (int i = 0; i < mNumColumns; i++) {
			FrameLayout cell = (FrameLayout) row.getChildAt(i);
			// Row 2 with 3 columns covers items 6, 7 and 8.
			int index = position * mNumColumns + i;
			if (index < getItemCount()) {
				// The cell's current child is passed as convertView; it is replaced only when the
				// subclass returns a different view.
				View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
				View item = getItemView(index, old, parent);
				if (item != old) {
					cell.removeAllViews();
					cell.addView(item);
				}
				cell.setTag(index);
				cell.setVisibility(View.VISIBLE);
			} else {
				// Cells past the last item are hidden with INVISIBLE rather than GONE, so they
				// keep their weight and the remaining cells keep their width.
				cell.setVisibility(View.INVISIBLE);
			}
		}
		return row;
	}
}
