/*
 * Maps an HTTP status code to a user message; unlisted codes, such as 302, get a generic text
 * containing the number.
 */
package cn.ellator.film.zygj.net;

/**
 * Http状态码说明
 */
public class HttpStatusCode {
	public static String getMsg(int httpCode) {
		switch (httpCode) {
		case 400:
			return "请求错误!";
		case 401:
		case 403:
			return "没有访问权限!";
		case 404:
			return "请求的地址不存在!";
		case 408:
			return "请求超时!";
		case 500:
			return "服务器内部错误!";
		case 502:
		case 503:
		case 504:
			return "服务器暂时不可用!";
		default:
			return "网络请求失败(" + httpCode + ")!";
		}
	}
}
