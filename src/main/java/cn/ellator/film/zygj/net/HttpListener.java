/*
 * Callback base for HttpConnector: response is called on status 200, onError otherwise.
 */
package cn.ellator.film.zygj.net;

public abstract class HttpListener {
	protected abstract void response(Response pResponse);
	protected abstract void onError(int tradeId, int errorCode, String errorMsg);
}
