/*
 * Computes the difference between two yyyy-MM-dd dates in whole seconds.
 */
package cn.ellator.film.zygj.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期计算工具类
 */
public final class DateCountUtil {

	/**
	 * 两个日期(yyyy-MM-dd)相差的秒数,end晚于start为正;无法解析时为0
	 */
	public static long getDistDates(String start, String end) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			// Dates one day apart give 86400, and reversed order gives -86400; a null or
			// unparseable date also yields 0, the same as equal dates.
			return (df.parse(end).getTime() - df.parse(start).getTime()) / 1000;
		} catch (Exception e) {
			return 0;
		}
	}
}
