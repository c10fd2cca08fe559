package com.veldania.souyue.trade.pedometer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.hyzhgnmw.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.trade.pedometer.service.StepService;

/**
 * A team's sporting run: starts StepService with the team extras this screen was opened with.
 */
public class SportingActivity extends BaseActivity {

	/**
	 * The key of this run's rows: the time it started.
	 */
	public static String flagTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_ped_titlebar);
		((TextView) findView(R.id.activity_bar_title)).setText(getIntent().getStringExtra("teamName"));
		flagTime = System.currentTimeMillis() + "";
		Intent intent = new Intent(getIntent());
		intent.setClass(this, StepService.class);
		intent.putExtra("from", "isFromSporting");
		startService(intent);
	}
}
