/*
 * Finds the cache folder, adds up the sizes in a file tree, formats byte counts and empties
 * folders recursively.
 */
package com.xm.myutil;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/** 缓存目录: 大小, 清除 */
public class FileUtils {

	/** 缓存目录: 有 SD 卡用外部缓存, 否则用内部缓存 */
	public static String getDiskCacheDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getPath();
	}

	public static long getDirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			// listFiles gives null for a plain file or a path it cannot list; a plain file then
			// counts its own length.
			return dir.isFile() ? dir.length() : 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getDirSize(f) : f.length();
		}
		return size;
	}

	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	/** 删除目录下的所有文件(保留目录), 有文件被删除时返回 true */
	public static boolean delFilesFromPath(File dir) {
		boolean deleted = false;
		File[] files = dir.listFiles();
		if (files == null) {
			return false;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleted |= delFilesFromPath(f);
			}
			// Each subfolder is emptied before its own delete is tried; the folder passed in is
			// kept.
			deleted |= f.delete();
		}
		return deleted;
	}
}
