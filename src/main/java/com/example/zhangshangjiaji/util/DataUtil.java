/*
 * Reformats server timestamp strings into shorter display patterns through one shared instance.
 */
package com.example.zhangshangjiaji.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期格式转换：服务器的日期为"yyyy-MM-dd HH:mm:ss"
 */
public class DataUtil {
	private static DataUtil dataUtil = new DataUtil();

	public static DataUtil getDataUtil() {
		return dataUtil;
	}

	/**
	 * Parses with the server pattern, then formats with the given one; input that fails to parse,
	 * such as a date without a time part, is returned unchanged instead of throwing.
	 */
	private String format(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA)
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** 03月12日 */
	public String getmmddData(String date) {
		return format(date, "MM月dd日");
	}

	/** 03月12日 10:20 */
	public String getmmddhhmmData(String date) {
		return format(date, "MM月dd日 HH:mm");
	}

	/** 2015年03月12日 */
	public String getyyyymmddData(String date) {
		return format(date, "yyyy年MM月dd日");
	}

	/** 2015-03-12 */
	public String getyyyy_mm_ddData(String date) {
		return format(date, "yyyy-MM-dd");
	}
}
