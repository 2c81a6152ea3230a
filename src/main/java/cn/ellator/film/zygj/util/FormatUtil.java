/*
 * String helpers for time, digest, decimal and pixel formatting; each method builds its own
 * SimpleDateFormat or MessageDigest per call, so no formatter state is shared between calls.
 */
package cn.ellator.film.zygj.util;

import android.content.Context;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 格式化工具类
 */
public final class FormatUtil {

	/**
	 * 当前时间
	 * @param pattern 如 yyyyMMddHHmmss
	 */
	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/**
	 * MD5摘要,32位小写十六进制
	 */
	public static String StringToMD5(String str) {
		try {
			// A null str throws NullPointerException here, which the catch wraps in a
			// RuntimeException like any digest failure.
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff and padding to two digits turns each of the 16 digest bytes
				// into exactly two hex characters, 32 in all; a byte of 10 becomes 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 保留两位小数,如 12.5 -> "12.50"
	 */
	public static String formatFloat(double value) {
		// Locale.US keeps a dot as the decimal separator whatever the device locale.
		return String.format(Locale.US, "%.2f", value);
	}

	/**
	 * 时间格式转换,无法解析时返回原字符串
	 */
	public static String formatTime(String src, String inPattern, String outPattern) {
		if (src == null) {
			return null;
		}
		try {
			Date date = new SimpleDateFormat(inPattern, Locale.CHINA).parse(src);
			return new SimpleDateFormat(outPattern, Locale.CHINA).format(date);
		} catch (Exception e) {
			// Unparseable input comes back unchanged, so callers may still receive the source
			// format.
			return src;
		}
	}

	/**
	 * dip转像素
	 */
	public static float dipToPx(Context context, float dip) {
		// The 0.5 is added but the result stays a float: 10 dip at density 1.5 gives 15.5, and a
		// caller casting to int gets 15.
		return dip * context.getResources().getDisplayMetrics().density + 0.5f;
	}
}
