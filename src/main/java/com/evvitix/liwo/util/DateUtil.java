/*
 * Formats the current time as a year-month-day hour:minute:second string, with US locale digits.
 */
package com.evvitix.liwo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {
	/** 现在的时间，格式yyyy-MM-dd HH:mm:ss */
	public static String getStringDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
