/*
 * A GridView that can show footer views, each across a full row, after the data items. setAdapter
 * wraps the given adapter in a FooterAdapter, which fills the last data row with blank cells and
 * then gives each footer a whole row of cells, the first showing the footer and the rest blank.
 * The footer container measures itself to the grid's inner width so it spans every column. The
 * column count is taken after each measure and passed to the wrapper, since the cell layout
 * depends on it.
 */
package com.xm.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/** 可加底部布局的 GridView: 每个底部布局占满一整行 */
public class GridViewWithHeaderAndFooter extends GridView {
	private final ArrayList<View> footers = new ArrayList<View>();
	private FooterAdapter footerAdapter;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFooterView(View v) {
		// Wraps the footer in a row container so its width can be set to the grid's inner width
		// rather than one column's.
		FrameLayout row = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// 占满 GridView 的宽度
				int w = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
						- GridViewWithHeaderAndFooter.this.getPaddingLeft()
						- GridViewWithHeaderAndFooter.this.getPaddingRight();
				// Before the grid has been measured the width is 0 or less, and the original
				// measure spec is kept.
				if (w > 0) {
					widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.getMode(widthMeasureSpec));
				}
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		};
		row.addView(v);
		footers.add(row);
		// A footer added before setAdapter is just stored; the wrapper counts it once it is
		// created.
		if (footerAdapter != null) {
			footerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter clears the wrapper; otherwise the grid always sees the wrapper, never the
		// given adapter.
		footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
		super.setAdapter(footerAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The real column count is known only after measuring; a non-positive value is treated as
		// 1, and a change refreshes the wrapper's cell layout.
		int columns = getNumColumns() > 0 ? getNumColumns() : 1;
		if (footerAdapter != null && footerAdapter.columns != columns) {
			footerAdapter.columns = columns;
			footerAdapter.notifyDataSetChanged();
		}
	}

	/** 数据项之后补空格到行尾, 再放底部布局(每个一行) */
	private class FooterAdapter extends BaseAdapter {
		private final ListAdapter adapter;
		int columns = 1;

		FooterAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Forwards change and invalidation events from the wrapped adapter so the grid
			// refreshes through the wrapper.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int padding() {
			// Blank cells needed to finish the last data row, and none without footers: 7 items in
			// 3 columns need (3 - 1) % 3 = 2, while 6 items need (3 - 0) % 3 = 0.
			return footers.isEmpty() ? 0 : (columns - adapter.getCount() % columns) % columns;
		}

		@Override
		public int getCount() {
			// For 7 items, 3 columns and one footer: 7 + 2 + 3 = 12 cells, the footer at position
			// 9 and blanks at 10 and 11.
			return adapter.getCount() + padding() + footers.size() * columns;
		}

		@Override
		public Object getItem(int position) {
			return position < adapter.getCount() ? adapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < adapter.getCount() ? adapter.getItemId(position) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Only data items can be clicked or selected; blank cells and footers are disabled.
			return position < adapter.getCount() && adapter.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			if (position < adapter.getCount()) {
				return adapter.getItemViewType(position);
			}
			int f = position - adapter.getCount() - padding();
			// The first cell of each footer row is typed as a footer and the other cells IGNORE,
			// so the grid does not recycle them.
			return f >= 0 && f % columns == 0 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
					: AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < adapter.getCount()) {
				return adapter.getView(position, convertView, parent);
			}
			int f = position - adapter.getCount() - padding();
			if (f >= 0 && f % columns == 0) {
				// Footer f / columns is returned as itself each time, so one footer view is never
				// shown in two cells.
				return footers.get(f / columns);
			}
			// Blank cells are new invisible views that take up their cell but show nothing.
			View empty = new View(parent.getContext());
			empty.setVisibility(View.INVISIBLE);
			return empty;
		}
	}
}
