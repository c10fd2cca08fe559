package com.veldania.souyue.trade.pedometer.net;

import android.os.Handler;
import android.os.Looper;

import com.veldania.souyue.im.download.ThreadPoolUtil;
import com.veldania.souyue.trade.pedometer.net.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Fetches url into the file target off the main thread. The callback hears, on the main thread, the progress as
	 * bytes arrive and the file at the end; a failed download prints its error and ends there.
	 */
	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		ThreadPoolUtil.getSingleInstance().push(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = new File(target);
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					final long total = connection.getContentLength();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						long current = 0;
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							current += len;
							final long arrived = current;
							handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.onLoading(total, arrived);
								}
							});
						}
					} finally {
						out.close();
						in.close();
						connection.disconnect();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
