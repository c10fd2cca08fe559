package com.veldania.souyue.trade.pedometer.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.hyzhgnmw.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.trade.pedometer.service.StepService;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYSharedPreferences;

/**
 * 计步首页: today's steps and walking time, counting on and off, and the way to the races and the calibration.
 */
public class PedHomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The race type of the plain counting flow.
	 */
	public static int racetype = 0;

	private TextView steps;
	private TextView time;
	private Button switchButton;
	private SYSharedPreferences sysp = SYSharedPreferences.getInstance();
	private boolean bound;

	private StepService.ICallback callback = new StepService.ICallback() {
		public void stepsChanged(int value) {
			runOnUiThread(new Runnable() {
				public void run() {
					showSteps();
				}
			});
		}

		public void timeChanged(final float value) {
			runOnUiThread(new Runnable() {
				public void run() {
					time.setText("行走时间：" + PedUtils.getFormatTime((long) value, 1));
				}
			});
		}
	};

	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			((StepService.StepBinder) service).getService().registerCallback(callback);
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_ped_home);
		((TextView) findView(R.id.activity_bar_title)).setText("计步");
		steps = (TextView) findView(R.id.ped_steps);
		time = (TextView) findView(R.id.ped_time);
		switchButton = (Button) findView(R.id.ped_switch);
		switchButton.setOnClickListener(this);
		findView(R.id.ped_races).setOnClickListener(this);
		findView(R.id.ped_calibrate).setOnClickListener(this);
		showSteps();
		if (sysp.getBoolean("stepDetectorState", false)) {
			bind();
		}
		showSwitch();
	}

	/**
	 * Today's steps as the notification counts them.
	 */
	private void showSteps() {
		steps.setText("今日步数：" + (StepService.overStep + StepService.initSteps));
	}

	private void showSwitch() {
		switchButton.setText(bound ? "停止计步" : "开始计步");
	}

	private void bind() {
		bound = bindService(new Intent(this, StepService.class), connection, Context.BIND_AUTO_CREATE);
	}

	private void unbind() {
		if (bound) {
			unbindService(connection);
			bound = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ped_switch:
			if (bound) {
				sysp.putBoolean("stepDetectorState", false);
				unbind();
				stopService(new Intent(this, StepService.class));
			} else {
				sysp.putBoolean("stepDetectorState", true);
				startService(new Intent(this, StepService.class));
				bind();
			}
			showSwitch();
			break;
		case R.id.ped_races:
			IntentUtil.startActivityWithAnim(this, "", RaceListActivity.class);
			break;
		case R.id.ped_calibrate:
			IntentUtil.startActivityWithAnim(this, "", SettingStepParamsActivity.class, "计步返回");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		unbind();
		super.onDestroy();
	}
}
