/*
 * A GridView with a seven-column, one-per-weekday layout: it fills the parent's width, stretches
 * the columns evenly to fill it and leaves 1-pixel gaps between cells.
 */
package com.xm.calendar;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * 签到日历: 一周七列的网格
 */
public class CalendarGridView extends GridView {

	public CalendarGridView(Context context) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setNumColumns(7);
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		setGravity(Gravity.CENTER);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
	}
}
