/*
 * Shows one digit of a counter as a disabled, divider-less list of 10,000 rows that repeat 0 to 9,
 * and animates it when the total changes. init stores the total, selects its last digit and
 * reports the remaining tens value to a TextChangeListener. add and sub change the total, then
 * post a runnable that reposts itself and scrolls the list until the new last digit shows. While
 * scrolling, each check that sees a 9 row moves the reported tens value one step toward the new
 * one, like an odometer carry.
 */
package com.solbedor.yaoqianshu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbedor.activity.R;

import java.util.ArrayList;

public class CustomWheelListView extends ListView {
	private ArrayList<String> hoursArray = new ArrayList<String>();
	private MyAdapter adapter;

	private int cur;
	private int addCur;
	private int position;

	private int totalNum;
	private int parseInt;
	/**
	 * Tens value last reported to the listener; the animations step it by one until it equals the
	 * new total's tens value.
	 */
	private int beforsubTotal;
	private float size;
	private TextChangeListener lisener;

	private Context context;
	/**
	 * add and sub each cancel both runnables before posting their own, so only one animation runs
	 * at a time.
	 */
	private Runnable action2;
	private Runnable action = new Runnable() {

		@Override
		public void run() {

		}
	};

	public CustomWheelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initData();

	}

	/*************************************************************
	 * 功能：初始化子项数据并设置数据
	 **************************************************************/
	private void initData() {
		// 初始化子项数据

		for (int i = 0; i < 10000; i++) {

			// Row i shows digit i % 10, so any row index ending in d displays d.
			hoursArray.add(i % 10 + "");

		}

		adapter = new MyAdapter();

		// 该设置不是必须，可根据项目决定
		this.setDivider(null);
		this.setEnabled(false);

	}

	public void setTextSize(float size) {
		this.size = size;

	}

	public void add(int count) {

		parseInt = count;

		totalNum = parseInt + totalNum;

		// getCur also stores this last digit in cur as a side effect.
		addCur = getCur(totalNum);

		final int subTotal = subTotal(totalNum);

		removeCallbacks(action);
		removeCallbacks(action2);

		action = new Runnable() {

			@Override
			public void run() {

				// Example: adding 25 to 98 gives 123, so addCur is 3 and subTotal is 12; checks
				// that see a 9 raise beforsubTotal from 9 toward 12, and once it reaches 12 the
				// loop stops when j reads 3.
				int j = (getFirstVisiblePosition() + 1) % 10;

				if (subTotal > beforsubTotal) {
					if (j % 10 == 9) {
						++beforsubTotal;
						if (lisener != null) {
							lisener.change(beforsubTotal);
						}
					}
				} else if (j == addCur) {
					adapter.notifyDataSetChanged();
					setSelection(addCur); // 避免 偏移了
					return;
				}

				smoothScrollBy(40, 0);

				// Reposts itself with no delay, so it runs again on a later message-queue turn
				// until the return above.
				postDelayed(this, 0);
			}

		};

		postDelayed(action, 0);

	}

	public void sub(int count) {

		// Jumps 1,000 rows past the old last digit; because 1,000 is a multiple of 10, that row
		// still shows the same digit and leaves room to scroll.
		position = cur + 1000;

		setSelection(position);

		parseInt = count;

		totalNum = totalNum - parseInt;

		addCur = getCur(totalNum);

		final int subTotal = subTotal(totalNum);

		removeCallbacks(action2);
		removeCallbacks(action);

		action2 = new Runnable() {

			@Override
			public void run() {

				// Unlike add, this reads the digit of the first visible row itself.
				int j = (getFirstVisiblePosition() ) % 10;

				if (subTotal < beforsubTotal) {
					if (j % 10 == 9) {
						--beforsubTotal;
						if (lisener != null) {
							lisener.change(beforsubTotal);
						}
					}
				} else if (j == addCur) {
					adapter.notifyDataSetChanged();
					setSelection(j); // 避免 偏移了
					return;
				}

				smoothScrollBy(40, 0);

				postDelayed(this, 0);

			}

		};

		postDelayed(action2, 0);

	}

	public void init(int totalNum) {

		// Negative totals are clamped to 0.
		if (totalNum <= 0) {
			totalNum = 0;
		}

		setAdapter(adapter);

		this.totalNum = totalNum;

		// Called only for its side effect of setting cur.
		getCur(this.totalNum);

		setAdapter(adapter);

		setSelection(cur);

		beforsubTotal = subTotal(this.totalNum);

		if (lisener != null) {
			lisener.change(beforsubTotal);
		}

	}

	/**
	 * Returns the last decimal digit and caches it in cur; 123 gives 3.
	 */
	private int getCur(int totalNum) {

		cur = totalNum % 10;

		return cur;
	}

	/**
	 * Drops the last decimal digit by trimming the string form: 123 gives 12, and anything under
	 * 10 gives 0.
	 */
	private int subTotal(int totalNum) {

		if (totalNum >= 10) {
			String tt = totalNum + "";

			String substring = tt.substring(0, tt.length() - 1);
			int parseInt = Integer.parseInt(substring);

			return parseInt;
		}

		return 0;
	}

	/*************************************************************
	 * 功能：适配器
	 **************************************************************/
	class MyAdapter extends BaseAdapter {
		TextView text = null;

		@Override
		public int getCount() {
			return hoursArray.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(context, R.layout.wheel_list_item,
						null);
			}

			text = (TextView) convertView.findViewById(R.id.wheelText);

			text.setText(hoursArray.get(position));

			// size is 0 until setTextSize is called, and rows already bound keep their old size
			// until they are rebound.
			text.setTextSize(size);

			return convertView;
		}

	}

	public void setChangeLisener(TextChangeListener lisener) {
		this.lisener = lisener;
	}

	public interface TextChangeListener {

		void change(int nowBuyNum);

	}

}
