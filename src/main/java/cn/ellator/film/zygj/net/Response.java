/*
 * Holds the result of one HTTP exchange together with the Request it answers, the read buffer and
 * the decoded reply text.
 */
package cn.ellator.film.zygj.net;

/**
 * 响应信息
 */
public class Response {
	public Request request;
	public String url;
	public int isZip;
	public int mode;
	public int errCode;
	public String errMsg;
	/** 读取缓冲 */
	public byte[] transportData;
	/** 本次读取的长度 */
	public int readCount;
	/** 返回的报文(UTF-8) */
	public String data;
}
