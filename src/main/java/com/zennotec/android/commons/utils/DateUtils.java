/*
 * Formats Dates to strings with fixed SimpleDateFormat patterns, parses the default pattern back,
 * and turns a recent date into a relative label. A new SimpleDateFormat is built on every call, so
 * no formatter instance is shared between calls.
 */
package com.zennotec.android.commons.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class DateUtils {

	/**
	 * 默认日期格式
	 */
	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	
	public static final String DATE_FORMAT_WITHOUT_SECONDS = "yyyy-MM-dd HH:mm";

	public static final String CH_DATE_FORMAT = "yyyy年M月d日 H:mm";

	/**
	 * 日期格式化
	 * 
	 * @param date
	 * @return
	 */
	public static String convertToString(final Date date) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(DEFAULT_DATE_FORMAT).format(date);
	}

	/**
	 * 日期格式化
	 * 
	 * @param date
	 * @param format
	 *            日期格式，如：yyyy-MM-dd, yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String convertToString(final Date date, String format) {
		if (date == null) {
			return null;
		}
		if (StringUtils.isBlank(format)) {
			format = DEFAULT_DATE_FORMAT;
		}
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 解析日期字符串并转换为Date
	 * 
	 * @param dateStr
	 * @return
	 * @throws ParseException
	 */
	public static Date convertFromString(String dateStr) throws ParseException {
		if (dateStr == null) {
			return null;
		}
		// Text that does not match the default pattern from its start throws ParseException to the
		// caller.
		return new SimpleDateFormat(DEFAULT_DATE_FORMAT).parse(dateStr);
	}

	/**
	 * 格式化日期用于显示
	 * 
	 * @param date
	 * @return
	 */
	public static String convertForDisplay(final Date date) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(CH_DATE_FORMAT).format(date);
	}

	public static String converForRead(final Date date) {
		if (date == null) {
			return "";
		}

		long time = date.getTime();

		long current = System.currentTimeMillis();

		// Age in milliseconds. Thresholds are checked from largest down, so the first match wins.
		// For example, 40 minutes (2,400,000 ms) passes the 30-minute check but not the 1-hour
		// one, so it gets the 30-minute label. Anything older than 2 hours falls back to the full
		// default format. A future date gives a negative offset and the "just now" label.
		long offset = current - time;

		if (offset > 2 * 60 * 60 * 1000) {// 2小时
			return convertToString(date);
		}

		if (offset > 60 * 60 * 1000) {// 1小时
			return "1小时前";
		}

		if (offset > 30 * 60 * 1000) {// 半小时
			return "30分钟前";
		}

		if (offset > 15 * 60 * 1000) {// 15分钟
			return "15分钟前";
		}

		return "刚刚";
	}

}
