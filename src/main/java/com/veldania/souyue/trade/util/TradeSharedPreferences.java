package com.veldania.souyue.trade.util;

import com.veldania.souyue.utils.SYSharedPreferences;

/**
 * The trade module's settings file.
 */
public class TradeSharedPreferences extends SYSharedPreferences {

	private static TradeSharedPreferences instance;

	private TradeSharedPreferences() {
		super("trade");
	}

	public static synchronized TradeSharedPreferences getInstance() {
		if (instance == null) {
			instance = new TradeSharedPreferences();
		}
		return instance;
	}
}
