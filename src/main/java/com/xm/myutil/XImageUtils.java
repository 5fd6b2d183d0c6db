/*
 * Downloads and decodes one image in the calling thread, after toServer may swap its host. It must
 * run off the main thread, since Android rejects network calls there.
 */
package com.xm.myutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 图片下载 */
public class XImageUtils {

	public static Bitmap loadBitMapFormUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.toServer(url)).openConnection();
		try {
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data that is not an image.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} finally {
			conn.disconnect();
		}
	}
}
