/*
 * Holds process-wide state in one lazily created instance: a debug list of visited URLs, a sliding
 * menu reference, and the daily sign-in reminder alarm. The alarm is rebuilt from the isOpenSign
 * preference each time isOpenSign(Context) runs.
 */
package com.solbedor.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.xm.myutil.XSharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Calendar;

/** 全局数据: 调试模式下记录访问过的网址 */
public class DataManager {
	/**
	 * The single shared instance, created on the first getDataManager call.
	 */
	private static DataManager dataManager;
	private ArrayList<String> debugList = new ArrayList<String>();
	/** MainActivity 的侧滑菜单; 现在的 MainActivity 没有, 为 null */
	private SlidingMenu slidingMenu;

	/**
	 * Synchronized so two threads calling at once cannot each create an instance.
	 */
	public static synchronized DataManager getDataManager() {
		if (dataManager == null) {
			dataManager = new DataManager();
		}
		return dataManager;
	}

	public void createDebugList() {
		// Replaces the list instead of clearing it, so a list taken earlier from getDebugList
		// keeps its old entries.
		debugList = new ArrayList<String>();
	}

	public ArrayList<String> getDebugList() {
		return debugList;
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** 签到提醒(pref isOpenSign): 打开时每天11:20提醒, 关闭时取消 */
	public void isOpenSign(Context context) {
		// Any earlier reminder is cancelled first, so each call replaces the alarm instead of
		// adding one.
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.maker.alarmManager.app.MY_ACTION");
		intent.putExtra("alarm", 0);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
		// Any non-empty stored value turns the reminder on; an absent or empty value leaves it
		// cancelled.
		if (!"".equals(XSharedPreferencesUtils.getString(context, "isOpenSign", ""))) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 11);
			calendar.set(Calendar.MINUTE, 20);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// If 11:20 today has already passed, for example when called at 14:00, the first
			// trigger moves to 11:20 tomorrow so it does not fire at once.
			if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			// RTC_WAKEUP wakes the device, and the alarm repeats every 24 hours.
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
		}
	}
}
