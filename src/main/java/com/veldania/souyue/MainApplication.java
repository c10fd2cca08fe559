package com.veldania.souyue;

import android.app.Application;

/**
 * Keeps the application context for the app-wide singletons.
 */
public class MainApplication extends Application {

	private static MainApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MainApplication getInstance() {
		return instance;
	}
}
