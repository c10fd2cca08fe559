package com.veldania.souyue.trade.pedometer.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.veldania.hyzhgnmw.R;
import com.veldania.souyue.bases.BaseActivity;

/**
 * A race's screen, opened with the race's "id" and "active_bianhao".
 */
public class CompetitionActivityActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_ped_titlebar);
		((TextView) findView(R.id.activity_bar_title)).setText("竞赛 " + getIntent().getStringExtra("active_bianhao"));
	}
}
