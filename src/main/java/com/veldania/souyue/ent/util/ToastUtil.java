package com.veldania.souyue.ent.util;

import android.content.Context;
import android.widget.Toast;

import com.veldania.souyue.ui.SouYueToast;

public class ToastUtil {

	public static void show(Context context, String text) {
		SouYueToast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
