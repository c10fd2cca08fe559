/*
 * Stand-in for UpYun's Base64 helper, which no package registry serves: hands on to the platform's Base64.
 */
package com.upyun.api.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Coder {

	public static String decodeString(String s) {
		return new String(Base64.decode(s, Base64.DEFAULT), Charset.forName("UTF-8"));
	}
}
