/*
 * Static helpers shared across the app, most of them reading or writing login state stored through
 * XSharedPreferencesUtils under keys such as token, uid and score. The saved token is what
 * isLoging tests, what the request helpers add as a parameter and what getUrl appends to page
 * addresses. clearLoginInfo and both buttons of showDialogLogin blank the same seven keys, which
 * logs the user out. Version code and name come from the PackageManager, and getTimesnight gives
 * the coming midnight in seconds.
 */
package com.solbedor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.lidroid.xutils.http.RequestParams;
import com.xm.custom.AlertDialogUtil;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.yzw.LoginActivity;

import java.util.Calendar;
import java.util.Map;

/** 应用信息与公共方法 */
public final class AppInfomation {

	/**
	 * Returns 0 when the PackageManager cannot find this package; getUrl and
	 * AppManager.setPTVParams then send version 0.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 首次启动时创建桌面快捷方式 */
	public static void addShortcut(Context context) {
		// Returns early once the isFirst preference is false; a missing key defaults to true, so
		// the broadcast goes out.
		if (!XSharedPreferencesUtils.getBoolean(context, "isFirst", true)) {
			return;
		}
		// Names the launch activity by its class name string, so the shortcut opens the splash
		// screen and not the caller.
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(context, "com.xm.yzw.SplashActivity");
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		// The "duplicate" extra set to false asks the launcher not to add a second icon with the
		// same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		context.sendBroadcast(shortcut);
	}

	/** 公共参数: token */
	public static void startPostData(Context context, RequestParams params) {
		// Adds the stored token as a query parameter; when logged out the stored value is read as
		// "" and an empty token is still sent.
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(context, "token", ""));
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 公共参数: token */
	public static void postData(Context context, RequestParams params) {
		// Does the same as startPostData for RequestParams callers.
		params.addQueryStringParameter("token", XSharedPreferencesUtils.getString(context, "token", ""));
	}

	/** 公共参数: token */
	public static void postData(Context context, Map<String, String> params) {
		// Uses put, so any token already in the map is replaced by the stored one.
		params.put("token", XSharedPreferencesUtils.getString(context, "token", ""));
	}

	/** 是否已登录 */
	public static boolean isLoging(Context context) {
		// Logged in means the stored token is non-empty; a missing key reads as "" and gives
		// false.
		return !XSharedPreferencesUtils.getString(context, "token", "").equals("");
	}

	/** 网页地址: 已登录时带上 token, platform, version, 网页据此识别用户 */
	public static String getUrl(Context context, String url) {
		// A null url or a logged-out user gets the url back unchanged, with no parameters added.
		if (url == null || !isLoging(context)) {
			return url;
		}
		// Picks "?" or "&" by whether a query already exists: with token T and version code 12,
		// "/goods" becomes "/goods?token=T&platform=Android&version=12" and "/goods?id=3" becomes
		// "/goods?id=3&token=T&platform=Android&version=12".
		return url + (url.indexOf('?') == -1 ? "?" : "&") + "token=" + XSharedPreferencesUtils.getString(context, "token", "")
				+ "&platform=Android&version=" + getVersionCode(context);
	}

	/** 本地保存的优币 */
	public static String getScore(Context context) {
		// Gives "0" only when the key was never written; after clearLoginInfo the key holds "", so
		// "" is returned.
		return XSharedPreferencesUtils.getString(context, "score", "0");
	}

	public static void refreshScore(Context context, String score) {
		XSharedPreferencesUtils.putString(context, "score", score);
	}

	/** 清除登录信息 */
	public static void clearLoginInfo(Context context) {
		// Blanks each login key rather than removing it, so readers that default to "" see the
		// logged-out state.
		XSharedPreferencesUtils.putString(context, "uid", "");
		XSharedPreferencesUtils.putString(context, "kind", "");
		XSharedPreferencesUtils.putString(context, "score", "");
		XSharedPreferencesUtils.putString(context, "username", "");
		XSharedPreferencesUtils.putString(context, "status", "");
		XSharedPreferencesUtils.putString(context, "token", "");
		XSharedPreferencesUtils.putString(context, "expired_time", "");
	}

	/**
	 * 当账号在别处登录时,提示重新登录
	 */
	public static void showDialogLogin(final Context context) {
		// The AlertDialogUtil constructor already shows the dialog; the setters below fill it in
		// while it is visible.
		final AlertDialogUtil alertDialogUtil = new AlertDialogUtil(context);
		alertDialogUtil.setTitle("提示");
		alertDialogUtil.setContent("您的账号在别处登录,请重新登录");
		// Mode 0 shows the text line and hides both input fields.
		alertDialogUtil.setIsText(0);
		alertDialogUtil.setConfirmClickListener("登录", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog, blanks the same login keys as clearLoginInfo, then opens the
				// login page.
				alertDialogUtil.cancel();
				XSharedPreferencesUtils.putString(context, "uid", "");
				XSharedPreferencesUtils.putString(context, "kind", "");
				XSharedPreferencesUtils.putString(context, "score", "");
				XSharedPreferencesUtils.putString(context, "username", "");
				XSharedPreferencesUtils.putString(context, "status", "");
				XSharedPreferencesUtils.putString(context, "token", "");
				XSharedPreferencesUtils.putString(context, "expired_time", "");
				Intent intent = new Intent(context, LoginActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity,
				// where Android requires it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		alertDialogUtil.setCancelClickListener("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel logs the user out the same way but stays on the current page instead of
				// opening the login page.
				alertDialogUtil.cancel();
				XSharedPreferencesUtils.putString(context, "uid", "");
				XSharedPreferencesUtils.putString(context, "kind", "");
				XSharedPreferencesUtils.putString(context, "score", "");
				XSharedPreferencesUtils.putString(context, "username", "");
				XSharedPreferencesUtils.putString(context, "status", "");
				XSharedPreferencesUtils.putString(context, "token", "");
				XSharedPreferencesUtils.putString(context, "expired_time", "");
			}
		});
		alertDialogUtil.show();
	}

	/**
	 * 描述：获取当天24时整的时间（秒）
	 * @return
	 */
	public static long getTimesnight() {
		Calendar cal = Calendar.getInstance();
		// Hour 24 is outside the range, and the default lenient Calendar rolls it into 00:00 of
		// the next day; for example, at 15:20 the result becomes the start of the following day.
		cal.set(Calendar.HOUR_OF_DAY, 24);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Minutes, seconds and milliseconds were zeroed above, so the value is exactly midnight;
		// dividing by 1000 turns milliseconds into seconds.
		return cal.getTimeInMillis() / 1000;
	}
}
