package com.veldania.souyue.trade.pedometer.net.http;

public interface AjaxCallBack<T> {

	/**
	 * current of count bytes have arrived.
	 */
	void onLoading(long count, long current);

	void onSuccess(T t);
}
