/*
 * Takes SettingStepParamsActivity through three calibration runs in one test, feeding
 * accelerometer readings through Phone. In the steady run the button turns to 保存, and clicking it
 * stores the mean as UPPERTHRESHOLDVALUE, sets is_frist_setwalker to false and finishes the
 * activity. A run of alternating 5 and 15 ends in 重新开始 with a failure toast. A run with no
 * readings is ended later and shows 校准异常.
 */
package com.veldania.souyue.trade.pedometer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.hyzhgnmw.R;
import com.veldania.souyue.Phone;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.SYSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingStepParamsActivityTest {

	/**
	 * Repeats the cycle across 151 entries, so readings(9.8, 9.9) gives 9.8, 9.9, and so on,
	 * ending on 9.8 at index 150.
	 */
	private static double[] readings(double... cycle) {
		double[] readings = new double[151];
		for (int i = 0; i < readings.length; i++) {
			readings[i] = cycle[i % cycle.length];
		}
		return readings;
	}

	@Test
	public void calibratesSavesAndEndsFailedRuns() throws Exception {
		Phone.addAccelerometer();
		SYSharedPreferences.getInstance().putString("userName", "walker");
		SettingStepParamsActivity activity = Robolectric.buildActivity(SettingStepParamsActivity.class).setup().get();
		final Button button = (Button) activity.findViewById(R.id.param_save);
		TextView countdown = (TextView) activity.findViewById(R.id.param_text);

		button.performClick();
		assertEquals("校准中", button.getText().toString());
		assertFalse(button.isEnabled());
		double[] steady = readings(9.8, 9.9);
		Phone.accelerate(steady[0]);
		assertEquals("3", countdown.getText().toString());
		Phone.accelerate(Arrays.copyOfRange(steady, 1, 60));
		assertTrue(countdown.getText().toString().matches("[12]"));
		Phone.accelerate(Arrays.copyOfRange(steady, 60, 151));
		assertEquals("保存", button.getText().toString());
		assertTrue(button.isEnabled());
		button.performClick();
		TradeSharedPreferences preferences = TradeSharedPreferences.getInstance();
		// Over all 151 readings (76 of 9.8 and 75 of 9.9) the mean is about 9.8497, which is
		// inside the 0.001 delta.
		assertEquals(9.85, Double.parseDouble(preferences.getString("UPPERTHRESHOLDVALUE", "")), 0.001);
		assertFalse(preferences.getBoolean("is_frist_setwalker", true));
		assertTrue(activity.isFinishing());

		activity = Robolectric.buildActivity(SettingStepParamsActivity.class).setup().get();
		final Button again = (Button) activity.findViewById(R.id.param_save);
		again.performClick();
		// These readings average 10, like a steady run, but swing 5 each way, and the test expects
		// the calibration to fail.
		Phone.accelerate(readings(5, 15));
		assertEquals("重新开始", again.getText().toString());
		assertEquals("校准失败，请重试", ShadowToast.getTextOfLatestToast());

		// a run that gets no readings is ended by its own watchdog; the earlier run's, queued
		// before this mark, leaves it alone
		final boolean[] earlier = new boolean[1];
		// The marker is posted before the click. Running tasks one at a time until the marker has
		// run drains only the work queued earlier, such as the first run's pending tasks, and the
		// new run must come through that still calibrating.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				earlier[0] = true;
			}
		});
		again.performClick();
		while (!earlier[0]) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals("校准中", again.getText().toString());
		Phone.until(new Callable<Boolean>() {
			public Boolean call() {
				return again.getText().toString().equals("重新开始");
			}
		});
		assertTrue(ShadowToast.showedToast("校准异常"));
	}
}
