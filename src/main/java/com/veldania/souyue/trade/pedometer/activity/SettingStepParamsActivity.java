/*
 * Calibrates the step detector's upper threshold from the accelerometer and saves it. The save
 * button's label serves as the state. A label containing "开始" starts a run that registers the
 * StepDetector and a watchdog, "校准中" marks a run in progress, and "保存" writes the threshold to
 * preferences and leaves. The detector reports through StepParamListener either a final outcome,
 * which goes to restore, or a timestamp that drives an on-screen countdown. restore re-enables the
 * button and unregisters the sensor listener.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.hyzhgnmw.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.im.download.ThreadPoolUtil;
import com.veldania.souyue.trade.pedometer.notifier.StepDetector;
import com.veldania.souyue.trade.pedometer.notifier.StepParamListener;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.IntentUtil;

/**
 * 设置步数校准参数
 * 
 */
public class SettingStepParamsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Timestamp of the first report in the current run, or -1 before that report; it is reset on
	 * each start.
	 */
	private long startTimeStamp = -1;
	private TextView title;

	private TradeSharedPreferences preferences;
	private Button param_save;
	private TextView param_text;
	private SensorManager mSensorManager;
	private Sensor sensor;
	StepDetector stepDetector;
	String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting_step_params);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		preferences = TradeSharedPreferences.getInstance();
		keyword = getIntent().getStringExtra("keyword");
		title = (TextView) findView(R.id.activity_bar_title);
		title.setVisibility(View.VISIBLE);
		title.setText("校准参数");
		param_text = (TextView) findView(R.id.param_text);
		param_save = (Button) findView(R.id.param_save);
		param_save.setOnClickListener(this);

		stepDetector = new StepDetector();
		stepDetector.setParamListener(new StepParamListener() {
			
			@Override
			public void currentParam(String param) {
				if (param.equals("保存") || param.equals("重新开始")) {
					restore(param);
				} else if (param.equals("失败")) {
					SouYueToast.makeText(mContext, "校准异常", 100).show();
					param_text.setText("0");
					mSensorManager.unregisterListener(
							stepDetector, sensor);
				} else {
					// Any other report is parsed as a millisecond timestamp; a non-numeric string
					// would throw NumberFormatException here.
					long currentTimeStamp = Long.parseLong(param);
					if (startTimeStamp == -1) {
						startTimeStamp = currentTimeStamp;
					}
					// Countdown from 3. The long division truncates before floor, so 2500 ms
					// elapsed gives 3 - 2 = 1, while 4000 ms would give -1 and is clamped to 0.
					int num  = (int) (3 - Math.floor((currentTimeStamp - startTimeStamp) / 1000));
					if (num < 0) {
						num = 0;
					}
					
					param_text.setText("" + num);
				}
			}
		});
	}
	
	/**
	 * Ends a run under the given label. A non-save outcome with a nonzero threshold is reported as
	 * a failure. A zero threshold, whatever the outcome, is replaced by 10.5 and the label is
	 * forced to "保存", so the next tap saves that value. Otherwise calibration succeeded.
	 */
	private void restore(String param) {
		param_save.setText(param);
		param_save.setEnabled(true);
		if (!param.equals("保存") && stepDetector.UPPERTHRESHOLDVALUE != 0) {
			SouYueToast.makeText(mContext, "校准失败，请重试", 100).show();
		} else if (stepDetector.UPPERTHRESHOLDVALUE == 0) {
			// 未得到阈值时使用默认值
			stepDetector.UPPERTHRESHOLDVALUE = 10.5;
			SouYueToast.makeText(mContext, "校准异常", 100).show();
			param_save.setText("保存");
		} else {
			SouYueToast.makeText(mContext, "校准完成", 100).show();
		}
		param_text.setText("0");
		mSensorManager.unregisterListener(stepDetector, sensor);
	}
	
	public static final String IS_FRIST_SET="is_frist_set";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		case R.id.param_save: {// 保存参数
			if (param_save.getText().toString().equals("保存")) {
				// Stored as a string, for example "10.5", under a key not scoped to the user,
				// while the first-set flag is scoped through getPerenceWithUserName.
				preferences.putString("UPPERTHRESHOLDVALUE", "" + stepDetector.UPPERTHRESHOLDVALUE);
				preferences.putBoolean(PedUtils.getPerenceWithUserName(IS_FRIST_SET), false);
				redirectAndSave(v);
				param_save.setEnabled(true);
			} else if (param_save.getText().toString().contains("开始")) {
				// Resetting startTimeStamp keeps the countdown relative to this run, and disabling
				// the button before registering blocks a second start.
				startTimeStamp = -1;
				param_save.setText("校准中");
				param_save.setEnabled(false);
				
				stepDetector.initValues();
				mSensorManager.registerListener(stepDetector,
						sensor, SensorManager.SENSOR_DELAY_GAME);
				// If no outcome changes the label within 6 s, the watchdog ends the run through
				// restore("重新开始").
				startTimer();
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * The number of the latest run's watchdog, used on the main thread only.
	 */
	int timerRun = 0;
	/**
	 * Watchdog: a run still labelled "校准中" when its own message arrives is ended as a failure;
	 * a message left from an earlier run is ignored.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == timerRun && param_save.getText().toString().equals("校准中")) {
				SouYueToast.makeText(mContext, "校准异常", 1000).show();
				restore("重新开始");
			}
		}
	};
	
	private void startTimer() {
		// Each run gets its own 6 s watchdog, numbered so that its message names the run.
		final int run = ++timerRun;
		ThreadPoolUtil.getSingleInstance().push(new Runnable() {
			
			@Override
			public void run() {
				SystemClock.sleep(6*1000);
				handler.sendEmptyMessage(run);
			}
		});
	}
	
	/**
	 * 判断跳转到哪个activity保存就回到哪个activity
	 * @param v
	 */
	private void redirectAndSave(View v) {
		// A missing or empty keyword means no redirect, so the screen just closes.
		if (keyword==null||keyword.length()==0) {
			finish();
			return;
		}
		if ("计步返回".equals(keyword)) {
			IntentUtil.startActivityWithAnim(this, "",
					PedHomeActivity.class, keyword);
		} else {
			IntentUtil.startActivityWithAnim(this, "",
					PedHomeActivity.class);
		}
		
		// Closes each non-null activity recorded in HeightSettingActivity.activityStack, then
		// closes this one 150 ms later through the view's message queue.
		for(Activity activity : HeightSettingActivity.activityStack){
			if(activity!=null)
				activity.finish();
		}
		v.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 150);

	}
}
