/*
 * Small text helpers: blank checks, error toasts for failed responses, formatted labels and
 * character clean-up.
 */
package cn.ellator.film.zygj.util;

import android.content.Context;
import android.widget.TextView;

import cn.ellator.film.zygj.content.message.JMessage;

/**
 * 文本工具类
 */
public final class TextUtil {

	/**
	 * 是否为null或空串
	 */
	public static boolean isStrEmpty(String str) {
		// Trimmed first, so a string of only spaces also counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 提示交易错误信息;data为null(网络错误)时提示网络问题
	 */
	public static void showErrorMsg(Context context, JMessage data) {
		// A message whose head is missing gets the network text too, not only a null message.
		if (data != null && data.getHead() != null) {
			DialogUtil.showToastMsg(context, data.getHead().getErrMsg());
		} else {
			DialogUtil.showToastMsg(context, "获取数据失败,请检查网络!");
		}
	}

	/**
	 * 用格式字符串设置文本
	 */
	public static void setTextStr(Context context, int strRes, String value, TextView view) {
		// A null value is passed as an empty string so the formatted label never shows null.
		view.setText(context.getString(strRes, value == null ? "" : value));
	}

	/**
	 * 全角转半角
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 替换中文标点并去掉特殊字符
	 */
	public static String StringFilter(String str) {
		// Brackets and the exclamation mark are swapped first, then the corner quotes are removed
		// and surrounding whitespace is trimmed.
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");
		return str.replaceAll("[『』]", "").trim();
	}
}
