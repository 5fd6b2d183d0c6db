/*
 * A list footer holding a small spinner and a label, both switched by setStatus.
 */
package com.xm.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 列表底部: 0 没有更多数据, 2 正在加载 */
public class FooterView extends LinearLayout {
	private ProgressBar progressBar;
	private TextView textView;

	public FooterView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int p = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(p, p, p, p);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		textView = new TextView(context);
		textView.setPadding(p, 0, 0, 0);
		addView(progressBar);
		addView(textView);
		// Any status other than 0 or 2 hides both views, so the footer starts empty.
		setStatus(-1);
	}

	public void setStatus(int status) {
		progressBar.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
		textView.setVisibility(status == 0 || status == 2 ? View.VISIBLE : View.GONE);
		// 0 shows only "没有更多数据"; 2 shows the spinner and "正在加载..."; the label text is set even
		// when it is hidden.
		textView.setText(status == 0 ? "没有更多数据" : "正在加载...");
	}
}
