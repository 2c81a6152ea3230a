/*
 * Describes one outgoing call: the constructor looks up the URL configuration for the trade code,
 * optionally swaps the host, and serializes head plus body into UTF-8 bytes, so a Request is ready
 * to send as soon as it is built.
 */
package cn.ellator.film.zygj.net;

import cn.ellator.film.zygj.content.message.JMessageHelper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 请求信息：交易码、参数、地址和发送的报文
 */
public class Request {
	public int tradeId;
	public HashMap<String, String> params;
	public HttpListener listener;
	/** 队列优先级 */
	public int mode;
	public int isZip;
	public String url;
	public byte[] data;
	public HttpURLConnection conn;
	/** 用户是否已取消 */
	public volatile boolean isCancel;

	public Request(int tradeId, HashMap<String, String> params, HttpListener listener, int mode, int isChkSession) {
		this.tradeId = tradeId;
		this.params = params;
		this.listener = listener;
		this.mode = mode;
		HashMap<String, String> cfg = JMessageHelper.getHttpUrl(tradeId);
		// The URL comes from the per-trade configuration map; without an httpUrl entry url stays
		// null and the host swap below is skipped.
		url = cfg.get("httpUrl");
		// 系统属性server.host可替换服务器地址
		String host = System.getProperty("server.host");
		if (url != null && host != null) {
			// Replaces every occurrence of the fixed address literal in the URL with the property
			// value.
			url = url.replace("203.0.113.10", host);
		}
		try {
			data = JMessageHelper.getRequestMsg(JMessageHelper.getRequestHead(tradeId, cfg),
					JMessageHelper.getRequestBody(params)).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the platform, so this fallback is not expected to run.
			data = new byte[0];
		}
	}
}
