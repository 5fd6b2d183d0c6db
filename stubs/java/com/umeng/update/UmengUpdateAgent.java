/*
 * Stand-in for UMeng's UmengUpdateAgent (com.umeng.update), a proprietary SDK no registry serves.
 * The update service is not rebuilt: there is never a newer version to offer.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void forceUpdate(Context context) {
	}
}
