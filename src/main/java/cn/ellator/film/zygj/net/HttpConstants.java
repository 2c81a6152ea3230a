/*
 * Holds the static endpoint URLs and key values that the networking code reads.
 */
package cn.ellator.film.zygj.net;

public class HttpConstants {

	/**
	 * HTTP请求服务器地址
	 */
	public static final String HTTP_DATA_ADDRESS="http://203.0.113.10:6610/External/Mobile/CinemaPlatWsThri.ashx?";
	
	/**
	 * 会员卡部分
	 */
	public static final String HTTP_USER_LOGIN_ADDRESS="http://203.0.113.10:6602/API/ApiDoing.aspx";
	
	/**
	 * 中影出券服务器地址
	 */
	public static final String CINEMA_CARD_ADDRESS="https://tickets.example/portal/mobile/biz.do?";
	
	/**
	 * 应用教研
	 */
	public final static String  USER_APP_KEY_VALUE="YOUR_USER_APP_KEY";
	/**
	 * These strings are compile-time constants, so they are inlined into each class that uses
	 * them, and changing one means recompiling those classes.
	 */
	public final static String  APP_KEY_VALUE="YOUR_APP_KEY";
	public final static String KEY = "YOUR_KEY";
	public final static String USER_KEY="YOUR_USER_KEY";

}
