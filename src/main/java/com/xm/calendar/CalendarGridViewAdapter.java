/*
 * Feeds a sign-in calendar six weeks long that starts on the Monday on or before the first of the
 * month of the given Calendar. Every cell is a day; days outside that month show blank, signed
 * days (day numbers as strings in list) show white on red, and today's date is shaded light grey.
 * The 42 days are computed once in the constructor, so a new adapter is needed for another month.
 */
package com.xm.calendar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 签到日历: 当月的日期(从周一开始, 六周), 签过到的日子(list 里的"几号")标红
 */
public class CalendarGridViewAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<String> list;
	private ArrayList<Calendar> days = new ArrayList<Calendar>();
	private int month;
	private Calendar today = Calendar.getInstance();

	public CalendarGridViewAdapter(Activity activity, Calendar cal, ArrayList<String> list) {
		this.activity = activity;
		this.list = list;
		month = cal.get(Calendar.MONTH);
		Calendar day = (Calendar) cal.clone();
		// Starting from the 1st, the next step moves back (DAY_OF_WEEK + 5) % 7 days: Monday (2)
		// gives 0, Wednesday (4) gives 2, Sunday (1) gives 6.
		day.set(Calendar.DAY_OF_MONTH, 1);
		// 退到当周的周一
		day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		// 42 cells are six full weeks, enough for 6 leading days plus 31 days of a month.
		for (int i = 0; i < 42; i++) {
			days.add((Calendar) day.clone());
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(activity);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 12, 0, 12);
		}
		Calendar day = days.get(position);
		int d = day.get(Calendar.DAY_OF_MONTH);
		boolean inMonth = day.get(Calendar.MONTH) == month;
		// A day counts as signed only inside the month and only when list holds its number as a
		// string such as "5"; a null list marks nothing.
		boolean signed = inMonth && list != null && list.contains("" + d);
		tv.setText(inMonth ? "" + d : "");
		tv.setSelected(signed);
		tv.setTextColor(signed ? Color.WHITE : Color.DKGRAY);
		// Red marks a signed day; otherwise light grey marks today when its day and month match
		// the current date, and other cells stay transparent.
		tv.setBackgroundColor(signed ? Color.rgb(0xE4, 0x39, 0x3C)
				: (inMonth && d == today.get(Calendar.DAY_OF_MONTH) && day.get(Calendar.MONTH) == today.get(Calendar.MONTH)) ? Color.LTGRAY : Color.TRANSPARENT);
		return tv;
	}
}
