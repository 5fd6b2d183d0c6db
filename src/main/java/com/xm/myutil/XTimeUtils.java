/*
 * Formats server timestamps given in seconds. Each getStrTime method passes a pattern to format,
 * which multiplies by 1000 and formats with Locale.CHINA in the device time zone. subTimeToNow
 * turns an end time into a countdown.
 */
package com.xm.myutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 时间格式化: 参数为服务器的时间戳(秒) */
public class XTimeUtils {

	private static String format(String time, String pattern) {
		try {
			// Text that is not a whole number yields an empty string instead of an exception.
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(time.trim()) * 1000));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** HH:mm */
	public static String getStrTimeHour(String time) {
		return format(time, "HH:mm");
	}

	/** HH:mm:ss */
	public static String getStrTimeHourOrSecond(String time) {
		return format(time, "HH:mm:ss");
	}

	/** yyyy-MM-dd HH:mm */
	public static String getStrTimeTwo(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/** 日期与时间分两行 */
	public static String getStrTimeTwoLine(String time) {
		return format(time, "yyyy-MM-dd\nHH:mm:ss");
	}

	/** yyyy-MM-dd */
	public static String getStrTimeLine(String time) {
		return format(time, "yyyy-MM-dd");
	}

	/** MM月dd日 */
	public static String getStrTimeDay(String time) {
		return format(time, "MM月dd日");
	}

	/** MM月dd日 HH:mm */
	public static String getStrTimeCollect(String time) {
		return format(time, "MM月dd日 HH:mm");
	}

	/** yyyy年MM月dd日 HH:mm */
	public static String getStrTimeOne(String time) {
		return format(time, "yyyy年MM月dd日 HH:mm");
	}

	/** 距结束的剩余时间: 剩余D天HH时MM分, 已结束时为 已下架 */
	public static String subTimeToNow(String endTime) {
		long left;
		try {
			// Both sides are in seconds; integer division cuts the current millisecond time down
			// to seconds.
			left = Long.parseLong(endTime.trim()) - System.currentTimeMillis() / 1000;
		} catch (NumberFormatException e) {
			return "";
		}
		if (left <= 0) {
			return "已下架";
		}
		// 90061 seconds left is 1 day, 1 hour and 1 minute, shown as 剩余1天01时01分; leftover seconds
		// are dropped.
		return String.format(Locale.CHINA, "剩余%d天%02d时%02d分", left / 86400, left % 86400 / 3600, left % 3600 / 60);
	}
}
