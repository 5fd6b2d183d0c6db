package com.xm.myutil;

/** 倒计时文字 */
public class StringTimeUtil {

	/** endTime: 结束时间(毫秒), 返回 剩余D天HH时MM分 或 已下架 */
	public static String FixTime2(long endTime) {
		return XTimeUtils.subTimeToNow(String.valueOf(endTime / 1000));
	}
}
