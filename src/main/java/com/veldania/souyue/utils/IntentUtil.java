package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Intent;

public class IntentUtil {

	public static void startActivityWithAnim(Activity activity, String title, Class<?> cls) {
		startActivityWithAnim(activity, title, cls, null);
	}

	/**
	 * Starts cls with a slide-in transition; the keyword goes under the extra "keyword".
	 */
	public static void startActivityWithAnim(Activity activity, String title, Class<?> cls, String keyword) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("keyword", keyword);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}
}
