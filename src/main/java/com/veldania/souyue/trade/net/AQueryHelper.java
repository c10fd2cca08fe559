package com.veldania.souyue.trade.net;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.util.Map;

public class AQueryHelper {

	/**
	 * Posts params to url, always from the network, and calls handler's method named callback with
	 * (String url, File result, AjaxStatus status). An empty callback calls nobody back.
	 */
	public static void loadOrHistoryData(AQuery aQuery, String url, Map<String, Object> params, Object handler,
			String callback, boolean fileCache) {
		AjaxCallback<File> cb = new AjaxCallback<File>();
		cb.url(url).type(File.class).params(params).fileCache(fileCache).refresh(true);
		if (StringUtils.isNotEmpty(callback)) {
			cb.weakHandler(handler, callback);
		}
		aQuery.ajax(cb);
	}
}
