/*
 * Date helpers built on SimpleDateFormat and Calendar in the device's default time zone: day
 * strings relative to today, a reminder check for one to three days ahead, and a check of whether
 * an ad's deadline has passed.
 */
package com.branelio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	public static final String DAY_FORMAT = "yyyy-MM-dd", TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	// 今天之后第n天的日期，如 2013-03-22
	public static String getNextDay(int n) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, n);
		return new SimpleDateFormat(DAY_FORMAT).format(calendar.getTime());
	}

	// 开标日期在1到3天之后时提醒，与SCCINDatabaseAdapter.fetchNextDayNotice一致
	public static boolean isTimeToNotice(String endTime) {
		for (int i = 1; i <= 3; i++) {
			// Matching is by string prefix, so endTime must begin with yyyy-MM-dd. A null endTime,
			// or one that falls today or four days out, gives false.
			if (endTime != null && endTime.startsWith(getNextDay(i))) {
				return true;
			}
		}
		return false;
	}

	// 广告的截止时间已过
	public static boolean isEndTime(String adEndTime) throws ParseException {
		return new SimpleDateFormat(TIME_FORMAT).parse(adEndTime).before(new Date());
	}
}
