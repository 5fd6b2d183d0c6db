/*
 * A loading dialog that shows only a spinning ProgressBar, has no title and ignores taps outside
 * it.
 */
package com.xm.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/** 加载中对话框 */
public class CommonProgressDialog extends Dialog {

	public CommonProgressDialog(Context context) {
		super(context);
		// requestWindowFeature must come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		setCanceledOnTouchOutside(false);
	}
}
