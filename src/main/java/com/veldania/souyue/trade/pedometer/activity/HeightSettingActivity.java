package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;

import com.veldania.souyue.bases.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HeightSettingActivity extends BaseActivity {

	/**
	 * The earlier setup screens, closed once the step parameters are saved.
	 */
	public static List<Activity> activityStack = new ArrayList<Activity>();
}
