/*
 * Small on-disk string cache. Each key maps to one file in a subdirectory of the app cache
 * directory, and the file is named by the key's hashCode. put writes the value as UTF-8 and
 * replaces any earlier file for that name. The read methods return null when the file is missing
 * or reading throws; getAsJSONObject also returns null when the text is not valid JSON.
 */
package com.xm.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 文件缓存: 每个键一个文件, 存放在应用缓存目录下的 cacheName 目录中 */
public class ACache {
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context context, String cacheName) {
		File dir = new File(context.getCacheDir(), cacheName);
		// The result is ignored because the directory may already exist from an earlier call.
		dir.mkdirs();
		return new ACache(dir);
	}

	public void put(String key, String value) {
		try {
			// The file name is the key's decimal hashCode, e.g. key "a" is stored in file "97".
			OutputStream out = new FileOutputStream(new File(cacheDir, String.valueOf(key.hashCode())));
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void put(String key, JSONObject value) {
		put(key, value.toString());
	}

	/** 缓存的字符串, 没有时为 null */
	public String getJSONString(String key) {
		File file = new File(cacheDir, String.valueOf(key.hashCode()));
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			// The buffer is sized to the whole file, and the read loops because a single read may
			// return fewer bytes than requested.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			in.close();
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public JSONObject getAsJSONObject(String key) {
		String json = getJSONString(key);
		try {
			return json == null ? null : new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}
}
