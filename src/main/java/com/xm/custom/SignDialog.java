/*
 * Shows a modal sign-in dialog with a month calendar grid built from the given list of strings,
 * close, confirm and cancel controls, and a daily reminder toggle. The constructor shows the
 * dialog and sets its layout before any view lookup, so show() and the listener setters depend on
 * that having run. The toggle stores a preference and then calls isOpenSign(), which reads it back
 * to cancel or reschedule a repeating broadcast alarm. To build the calendar, the start date is
 * computed and a CalendarGridView with its adapter is placed inside the calendar container.
 */
package com.xm.custom;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.xm.calendar.CalendarGridView;
import com.xm.calendar.CalendarGridViewAdapter;
import com.xm.myutil.XSharedPreferencesUtils;
import com.solbedor.activity.DataManager;
import com.solbedor.activity.R;

import java.util.ArrayList;
import java.util.Calendar;

public class SignDialog {
	private View.OnClickListener confrimClickListener,cancelClickListener;
	private AlertDialog alertDialog;
	private RelativeLayout mCalendarMainLayout;
	/**
	 * Replaced by the constructor argument, so the grid adapter shares the caller's list.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private GridView currentGridView;
	private Calendar calStartDate = Calendar.getInstance();
	private Calendar calSelected = Calendar.getInstance();
	private Calendar calToday = Calendar.getInstance();
	private CalendarGridViewAdapter currentGridAdapter;
	private int iFirstDayOfWeek = Calendar.MONDAY;
	private LinearLayout gridview_layout;
	private ImageView img_sign_close;
	private TextView btn_confirm,btn_cancel;
	private Context context;
	private String confrimText,cancelText;
	private AlarmManager am;
	private ToggleButton tb_remind;
	
	public SignDialog(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
		// The dialog is shown before setContentView so the custom layout fills the created window;
		// the findViewById calls below rely on this order.
		alertDialog = new AlertDialog.Builder(this.context).create();
		alertDialog.show();
		alertDialog.setCancelable(false);
		alertDialog.setContentView(R.layout.sign_dialog);
		img_sign_close = (ImageView) alertDialog.findViewById(R.id.img_sign_close);
		btn_confirm = (TextView) alertDialog.findViewById(R.id.btn_confirm);
		btn_cancel = (TextView) alertDialog.findViewById(R.id.btn_cancel);
		
		tb_remind = (ToggleButton) alertDialog.findViewById(R.id.tb_remind);
		tb_remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked stores "1" and unchecked stores an empty string; isOpenSign() treats an
				// empty value as off and anything else as on.
				if(isChecked) {
					XSharedPreferencesUtils.putString(context, "isOpenSign", "1");
				}else {
					XSharedPreferencesUtils.putString(context, "isOpenSign", "");
				}
				DataManager.getDataManager().isOpenSign(context);
			}
		});
		// initView() runs before isOpenSign() because isOpenSign() calls setChecked on the toggle,
		// which fires the listener above and stores the same value again.
		initView();
		isOpenSign();
	}
	/**
	 * Builds the same PendingIntent on every call (same action, request code 0) and cancels it
	 * first, so turning the reminder on repeatedly leaves a single repeating alarm.
	 */
	public void isOpenSign() {
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);   
		String isopen = XSharedPreferencesUtils.getString(context, "isOpenSign", "");
		Intent intent = new Intent();  
        intent.putExtra("alarm", 0);  
        intent.setAction("com.maker.alarmManager.app.MY_ACTION");
        PendingIntent pi = PendingIntent.getBroadcast(context , 0 , intent , PendingIntent.FLAG_CANCEL_CURRENT);
		if("".equals(isopen)) {
			tb_remind.setChecked(false);
			am.cancel(pi);
		}else {
			tb_remind.setChecked(true);
			am.cancel(pi);
			Calendar calendar=Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 11);
			calendar.set(Calendar.MINUTE, 20);
			calendar.set(Calendar.SECOND,00);
			calendar.set(Calendar.MILLISECOND, 000);
			// If today's 11:20 has already passed, the first trigger moves to tomorrow; at 12:00
			// the alarm first fires at 11:20 the next day, then once a day.
			if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
		}
	}
	public void show(){
		TextView tv_sign_time = (TextView) alertDialog.findViewById(R.id.tv_sign_time);
		tv_sign_time.setText(getDates());
	}
	/**
	 * Formats the current year and month with the month zero-padded; a Calendar.MONTH of 2 becomes
	 * 3 and then "03".
	 */
	private String getDates(){
		Calendar c=Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH)+1);
		if(Integer.parseInt(month) < 10){
			month = "0" + month;
		}
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "年" +  month + "月");
		return sbBuffer.toString();
	}
	public void setCancelClickListener(String cancelText,View.OnClickListener listener){
		this.cancelText = cancelText;
		btn_cancel.setText(this.cancelText);
		this.cancelClickListener = listener;
		btn_cancel.setOnClickListener(this.cancelClickListener);
	}
	public void setConfirmClickListener(String text,View.OnClickListener listener){
		this.confrimClickListener = listener;
		this.confrimText = text;
		btn_confirm.setText(this.confrimText);
		btn_confirm.setOnClickListener(this.confrimClickListener);
	}
	public void setCloseClickListener(View.OnClickListener listener){
		this.confrimClickListener = listener;
		img_sign_close.setOnClickListener(this.confrimClickListener);
	}
	public void cancel(){
		alertDialog.cancel();
	}
	private void initView() {
		
		// Setup Layout
		mCalendarMainLayout = (RelativeLayout) alertDialog.findViewById(R.id.calendar_main);

		updateStartDateForMonth();
		generateContetView(mCalendarMainLayout);

	
	}

	/**
	 * Moves calStartDate to the 1st of its month, then back to the nearest earlier week start.
	 */
	private void updateStartDateForMonth() {
		
		calStartDate.set(Calendar.DATE, 1); // 1st of month

		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		// For a Monday start, a 1st that falls on Sunday gives 1 - 2 = -1, which becomes 6, so the
		// date moves back six days to the previous Monday.
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		// With SUNDAY equal to 1, this difference is never negative, so the fallback to 6 is not
		// reached here.
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
		
	}
	private static final int CAL_LAYOUT_ID = 55;
	
	/**
	 * Clears the container, wraps a fresh grid in a LinearLayout and adds it filling the whole
	 * container.
	 */
	private void generateContetView(RelativeLayout layout) {
		layout.removeAllViews();
		
		gridview_layout = new LinearLayout(context);
		gridview_layout.setId(CAL_LAYOUT_ID);

		calStartDate = getCalendarStartDate();
	    

		CreateGirdView();
		
		 RelativeLayout.LayoutParams params_cal = new RelativeLayout.LayoutParams(
		    		RelativeLayout.LayoutParams.MATCH_PARENT,
		    		RelativeLayout.LayoutParams.MATCH_PARENT);

		
		layout.addView(gridview_layout, params_cal);
		
	}
	
	
	/**
	 * Refreshes calToday and sets calStartDate to the time in calSelected, or to now when that
	 * value is zero; calSelected starts at the construction time and is not changed anywhere else
	 * in this class.
	 */
	private Calendar getCalendarStartDate() {
		calToday.setTimeInMillis(System.currentTimeMillis());
        calToday.setFirstDayOfWeek(iFirstDayOfWeek);

        if (calSelected.getTimeInMillis() == 0) {
            calStartDate.setTimeInMillis(System.currentTimeMillis());
            calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
        } else {
            calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
            calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
        }

		
		return calStartDate;
	}
		
	/**
	 * Passes the adapter a copy of calStartDate, so later changes to the field do not reach it;
	 * the cast means context must be an Activity.
	 */
	private void CreateGirdView() {
 		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTime(calStartDate.getTime());
	    currentGridView = new CalendarGridView(context);
		currentGridAdapter = new CalendarGridViewAdapter(((Activity)context), currentCalendar, list);
	    currentGridView.setAdapter(currentGridAdapter);
	    // The grid gets the same id as its wrapper, CAL_LAYOUT_ID.
	    currentGridView.setId(CAL_LAYOUT_ID);
	    currentGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

	    // Removes an earlier grid so the wrapper holds only one child.
	    if (gridview_layout.getChildCount() != 0)
	    	gridview_layout.removeAllViews();
	    
	    gridview_layout.addView(currentGridView);
		
	}	 
}
