/*
 * Reads the active network from ConnectivityManager; both checks return false when there is no
 * service or no active network.
 */
package com.xm.myutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 网络状态 */
public class ConnectionUtils {

	public static boolean isConnected(Context context) {
		NetworkInfo info = getInfo(context);
		return info != null && info.isConnected();
	}

	/** 是否移动网络 */
	public static boolean isMobile(Context context) {
		NetworkInfo info = getInfo(context);
		// Checks the network type only, not whether it is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static NetworkInfo getInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
