/*
 * Wraps an AlertDialog with a custom layout of title, text, two input fields and two buttons. The
 * constructor shows the dialog at once and looks up the views, so the setters can be called in any
 * order afterward. Most setters return this so calls can be chained. setIsText picks which of the
 * text line and the inputs are visible.
 */
package com.xm.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solbedor.activity.R;

/**
 * 提示框. setIsText: 0 文字内容, 2 快递公司与单号两个输入框, 5 一个金额输入框
 */
public class AlertDialogUtil {
	private AlertDialog alertDialog;
	private TextView alert_title, alert_content, btn_confirm, btn_cancel;
	private EditText et_alert_phones, et_alert_num;

	public AlertDialogUtil(Context context) {
		alertDialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView so the custom layout replaces the content the
		// AlertDialog sets up when first shown.
		alertDialog.show();
		alertDialog.setContentView(R.layout.alertdialog);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditText fields
		// inside this AlertDialog.
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		alert_title = (TextView) alertDialog.findViewById(R.id.alert_title);
		alert_content = (TextView) alertDialog.findViewById(R.id.alert_content);
		et_alert_phones = (EditText) alertDialog.findViewById(R.id.et_alert_phones);
		et_alert_num = (EditText) alertDialog.findViewById(R.id.et_alert_num);
		btn_confirm = (TextView) alertDialog.findViewById(R.id.btn_confirm);
		btn_cancel = (TextView) alertDialog.findViewById(R.id.btn_cancel);
	}

	public AlertDialogUtil setTitle(String title) {
		alert_title.setText(title);
		return this;
	}

	public AlertDialogUtil setContent(String content) {
		alert_content.setText(content);
		return this;
	}

	public AlertDialogUtil setTextColor(int color) {
		alert_content.setTextColor(color);
		return this;
	}

	public AlertDialogUtil setIsText(int isText) {
		// 0 shows only the text, 2 shows both inputs, 5 shows only the number input, and any other
		// value hides all three.
		alert_content.setVisibility(isText == 0 ? View.VISIBLE : View.GONE);
		et_alert_phones.setVisibility(isText == 2 ? View.VISIBLE : View.GONE);
		et_alert_num.setVisibility(isText == 2 || isText == 5 ? View.VISIBLE : View.GONE);
		return this;
	}

	public AlertDialogUtil setConfirmClickListener(String text, View.OnClickListener listener) {
		btn_confirm.setText(text);
		btn_confirm.setOnClickListener(listener);
		return this;
	}

	public AlertDialogUtil setCancelClickListener(String text, View.OnClickListener listener) {
		btn_cancel.setText(text);
		btn_cancel.setOnClickListener(listener);
		return this;
	}

	/** 点击快递公司输入框 */
	public void setInputClickListener(View.OnClickListener listener) {
		// Made non-focusable so a tap goes to the listener instead of opening the keyboard; the
		// caller then fills the field with setInput.
		et_alert_phones.setFocusable(false);
		et_alert_phones.setOnClickListener(listener);
	}

	public void setInput(String text) {
		et_alert_phones.setText(text);
	}

	public void setNameHint(String hint) {
		et_alert_phones.setHint(hint);
	}

	public void setNumHint(String hint) {
		et_alert_num.setHint(hint);
	}

	public String getPhones() {
		// Both getters trim the entered text, so input made only of spaces comes back as an empty
		// string.
		return et_alert_phones.getText().toString().trim();
	}

	public String getNums() {
		return et_alert_num.getText().toString().trim();
	}

	public void show() {
		alertDialog.show();
	}

	public void cancel() {
		alertDialog.cancel();
	}
}
