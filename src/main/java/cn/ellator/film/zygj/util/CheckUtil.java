/*
 * Validates user input with whole-string regex matches; null is always rejected.
 */
package cn.ellator.film.zygj.util;

/**
 * 输入校验工具类
 */
public final class CheckUtil {

	/**
	 * 11位手机号
	 */
	public static boolean isMobileNumber(String mobile) {
		// A 1, then 3 to 9, then nine digits: 13912345678 passes, 12912345678 fails.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 数字短信验证码
	 */
	public static boolean isVerifyCode(String code) {
		return code != null && code.matches("\\d{4,8}");
	}
}
