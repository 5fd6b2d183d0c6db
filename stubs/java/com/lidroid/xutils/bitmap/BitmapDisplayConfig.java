/*
 * Stand-in for xUtils 2's BitmapDisplayConfig (com.lidroid.xutils.bitmap), a library no registry serves.
 * The app only receives it in BitmapLoadCallBack methods; the settings themselves live in BitmapUtils.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
