/*
 * Keeps one process-wide stack of open activities so any page can finish another page, or every
 * page of one class. BaseActivity adds each activity in onCreate and removes it in onDestroy, so
 * the stack holds the activities that are still alive. A static helper also builds the platform,
 * version and optional token parameters for OkHttp requests.
 */
package com.solbedor.activity;

import android.app.Activity;
import android.content.Context;

import com.xm.myutil.XSharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/** Activity 栈管理 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * Lazily creates the single instance; synchronized so two threads cannot both see null and
	 * make two instances.
	 */
	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public static AppManager getAppManager() {
		return getInstance();
	}

	public void addActivity(Activity activity) {
		// Skips an activity that is already on the stack, so a repeated add leaves one entry.
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 结束指定的 Activity */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/** 结束指定类的 Activity */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy because finishActivity removes entries from the stack during the
		// loop; the match uses equals, so subclasses of cls are not finished.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void killActivity(Activity activity) {
		finishActivity(activity);
	}

	/** OkHttp 请求的公共参数 platform, version; isToken 时加 token */
	public static Map<String, String> setPTVParams(Context context, boolean isToken) {
		// A new map each call; the token is read from preferences and is "" when logged out, and
		// the version comes from AppInfomation.getVersionCode.
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "Android");
		if (isToken) {
			params.put("token", XSharedPreferencesUtils.getString(context, "token", ""));
		}
		params.put("version", AppInfomation.getVersionCode(context) + "");
		return params;
	}
}
