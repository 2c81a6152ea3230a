/*
 * Callback through which a request's result reaches a page, tagged with its trade code.
 */
package cn.ellator.film.zygj.net;

/**
 * 页面数据回调：state为0表示成功
 */
public interface PageDataHandler<T> {
	void pageHandler(int tradeId, int state, T data);
}
