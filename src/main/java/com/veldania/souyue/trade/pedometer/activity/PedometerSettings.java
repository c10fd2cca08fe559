package com.veldania.souyue.trade.pedometer.activity;

import com.veldania.souyue.trade.util.TradeSharedPreferences;

/**
 * The stored step settings, with their defaults.
 */
public class PedometerSettings {

	private final TradeSharedPreferences mSettings;

	public PedometerSettings(TradeSharedPreferences settings) {
		mSettings = settings;
	}

	public float getStepLength() {
		return Float.valueOf(mSettings.getString("step_length", "70"));
	}

	public float getBodyWeight() {
		return Float.valueOf(mSettings.getString("body_weight", "60"));
	}

	/**
	 * Whether the wake lock is taken anew each time the screen turns off.
	 */
	public boolean wakeAggressively() {
		return mSettings.getBoolean("wake_aggressively", false);
	}
}
