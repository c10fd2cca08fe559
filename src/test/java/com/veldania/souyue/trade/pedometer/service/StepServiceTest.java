/*
 * Drives StepService under Robolectric, alone or alongside the home or sporting screen, feeding it
 * accelerometer readings and location fixes. The service and the screens pass results through
 * static step counts, the step database, broadcasts and shared preferences, so each test checks
 * those after the service has handled its input. walk gives readings that swing around 9.8, track
 * delivers fixes 31 s apart, and notification reads the step notification.
 */
package com.veldania.souyue.trade.pedometer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.veldania.hyzhgnmw.R;
import com.veldania.souyue.Phone;
import com.sun.net.httpserver.HttpServer;
import com.veldania.souyue.trade.pedometer.activity.PedHomeActivity;
import com.veldania.souyue.trade.pedometer.activity.SportingActivity;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.SYSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.text.ParseException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import tradeserver.TradeServer;

@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {

	private Application app;
	private SYSharedPreferences sysp;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sysp = SYSharedPreferences.getInstance();
		sysp.putString("userName", "walker");
		sysp.putString("name", "小王");
		sysp.putString("image", "a.png");
		Phone.addAccelerometer();
		// A static field keeps its value from one test to the next, so it is cleared before each
		// test.
		ReflectionHelpers.setStaticField(StepService.class, "mNotificationManager", null);
	}

	private static double[] walk(int readings) {
		double[] walk = new double[readings];
		for (int i = 0; i < readings; i++) {
			// A sine of amplitude 4 around 9.8 with a period of 24 readings. Values run from 5.8
			// to 13.8, and walk(150) covers 6.25 swings.
			walk[i] = 9.8 + 4 * Math.sin(2 * Math.PI * i / 24);
		}
		return walk;
	}

	/**
	 * One fix at each latitude, 31 s apart, as the service's 30 s updates bring them.
	 */
	private void track(double... latitudes) {
		for (double latitude : latitudes) {
			Location fix = new Location(LocationManager.NETWORK_PROVIDER);
			fix.setLatitude(latitude);
			fix.setLongitude(116.4);
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		}
	}

	private Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(22);
	}

	@Test
	public void countsFromTheHomeScreen() throws Exception {
		// This goal is the figure the notification counts down from: the text expects 10000 -
		// steps.
		TradeSharedPreferences.getInstance().putInt("walkertrade_ped", 10000);
		PedHomeActivity home = Robolectric.buildActivity(PedHomeActivity.class).setup().get();
		ServiceController<StepService> service = Phone.createService(StepService.class);
		home.findViewById(R.id.ped_switch).performClick();
		assertTrue(sysp.getBoolean("stepDetectorState", false));
		Phone.start(service);
		// Readings are sent only after flagtime has moved off its default of 0.
		Phone.until(new Callable<Boolean>() {
			public Boolean call() {
				return !sysp.getString("flagtime", "0").equals("0");
			}
		});
		Phone.accelerate(walk(150));
		shadowOf(Looper.getMainLooper()).idle();
		// The count shown is the sum of the two static fields, and 6.25 swings of walk(150) must
		// yield more than two steps.
		final int steps = StepService.overStep + StepService.initSteps;
		assertTrue(steps > 2);
		assertEquals("今日步数：" + steps, ((TextView) home.findViewById(R.id.ped_steps)).getText().toString());
		assertEquals("今日行走步数：" + steps, notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("距离目标还差" + (10000 - steps) + "步，继续保持！",
				notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The database row can lag the screen, so the test polls until column 1 of the last row
		// holds the same count.
		Phone.until(new Callable<Boolean>() {
			public Boolean call() {
				Cursor rows = TradeDBUtil.getInstance().initCursor();
				rows.moveToLast();
				int saved = rows.getInt(1);
				rows.close();
				return saved == steps;
			}
		});

		home.findViewById(R.id.ped_switch).performClick();
		assertFalse(sysp.getBoolean("stepDetectorState", true));
		// Turning the switch off issues a stop for StepService, and destroy then ends the
		// controller's instance.
		assertEquals(StepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
	}

	@Test
	public void sportingRunUploadsEachFix() throws Exception {
		HttpServer server = TradeServer.start(8765);
		// memberID m1 keys both the server's reports and the m1saved preference. lasttime 5000
		// comes back in column 2 of the saved row.
		Intent open = new Intent(app, SportingActivity.class).putExtra("teamName", "飞毛腿").putExtra("activeID", "7")
				.putExtra("teamID", "3").putExtra("memberID", "m1").putExtra("lasttime", 5000L);
		Robolectric.buildActivity(SportingActivity.class, open).setup();
		ServiceController<StepService> service = Phone.createService(StepService.class);
		Phone.start(service);
		Phone.accelerate(walk(150));
		track(39.98);
		Phone.until(new Callable<Boolean>() {
			public Boolean call() {
				return TradeServer.positions.containsKey("m1");
			}
		});
		server.stop(0);
		Map<String, String> report = TradeServer.positions.get("m1").get(0);
		// The report carries the fix, the stored name and image, and the team, race and member
		// extras, with flag expected as 2.
		assertEquals("39.98 116.4 小王 飞毛腿 3 7 2 a.png", report.get("X") + " " + report.get("Y") + " " + report.get("nick") + " "
				+ report.get("teamName") + " " + report.get("teamID") + " " + report.get("activeID") + " " + report.get("flag")
				+ " " + report.get("avatar"));
		Cursor rows = TradeDBUtil.getInstance().initCursor(Long.parseLong(SportingActivity.flagTime));
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals("39.98 1 5000", rows.getString(rows.getColumnIndex("lat")) + " " + rows.getInt(rows.getColumnIndex("racetype"))
				+ " " + rows.getLong(2));
		int steps = rows.getInt(1);
		rows.close();
		service.destroy();
		assertTrue(steps > 2);
		// m1saved is read after destroy and holds the distance and the calories for the final step
		// count, joined by a colon.
		assertEquals(StepService.getDistance(steps) + ":" + StepService.getCalories(steps),
				TradeSharedPreferences.getInstance().getString("m1saved", ""));
	}

	@Test
	public void aSecondStartCountsAndTracksAfresh() throws Exception {
		StepService service = Robolectric.buildService(StepService.class).create().startCommand(0, 1).get();
		track(39.1, 39.2, 39.3);
		Phone.accelerate(walk(150));
		// A second start, with start id 2, comes after 150 readings. Callbacks registered
		// afterwards must count from 1 again, so the earlier steps are not carried over.
		service.onStartCommand(new Intent(app, StepService.class), 0, 2);
		final List<Integer> heard = new ArrayList<Integer>();
		service.registerCallback(new StepService.ICallback() {
			public void stepsChanged(int value) {
				heard.add(value);
			}

			public void timeChanged(float time) {
			}
		});
		Phone.accelerate(walk(50));
		assertFalse(heard.isEmpty());
		for (int i = 0; i < heard.size(); i++) {
			assertEquals(i + 1, (int) heard.get(i));
		}
		track(39.4, 39.5, 39.6);
		int tracks = 0;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			tracks += "pedometer.send.ll".equals(sent.getAction()) ? 1 : 0;
		}
		// The six fixes, three on each side of the second start, must yield exactly two
		// pedometer.send.ll broadcasts.
		assertEquals(2, tracks);
	}

	@Test
	public void resumseDataRollsOverToANewDay() throws Exception {
		long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
		// A flagtime and a 500-step record, both a day old, set up resumseData to close that day
		// and open the current one.
		sysp.putString("flagtime", yesterday + "");
		StepItem item = new StepItem();
		item.step = 500;
		TradeDBUtil.getInstance().saveRecord(item, 0, yesterday + "");
		StepService service = Robolectric.buildService(StepService.class).create().startCommand(0, 1).get();
		service.resumseData();

		Cursor closed = TradeDBUtil.getInstance().initCursor(yesterday);
		closed.moveToLast();
		// The old row is closed at 23:59:59 of its own day and keeps its 500 steps.
		assertEquals(service.toYear(yesterday, "yyyy-MM-dd") + " 23:59:59 500",
				closed.getString(closed.getColumnIndex("date")) + " " + closed.getInt(1));
		closed.close();
		String today = sysp.getString("flagtime", "");
		assertEquals(0, TradeDBUtil.getInstance().daysBetween(service.toYear(Long.parseLong(today), "yyyy-MM-dd HH:mm:ss"),
				service.toYear(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")));
		Cursor opened = TradeDBUtil.getInstance().initCursor();
		// A single row exists for the current day, and it starts at 0 steps.
		assertEquals(1, opened.getCount());
		opened.moveToFirst();
		assertEquals(0, opened.getInt(1));
		opened.close();
		assertEquals("overDay", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void pauseStopsCountingAndContinueResumesIt() {
		Robolectric.buildService(StepService.class).create().startCommand(0, 1);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// One sensor listener is registered while the service runs. SEND_STOP_ACTION removes it
		// and SEND_CONTINUE_ACTION adds it back, each once the main looper has delivered the
		// broadcast.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		app.sendBroadcast(new Intent(StepService.SEND_STOP_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		app.sendBroadcast(new Intent(StepService.SEND_CONTINUE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void sumsFollowTheSettingsAndTheGoalIsReachedAtTheTarget() {
		TradeSharedPreferences.getInstance().putString("step_length", "75");
		TradeSharedPreferences.getInstance().putString("body_weight", "50");
		// The step length and weight are written before create and are the values the expected
		// results depend on: 1000 steps give 75 for distance and 2655 for calories.
		Robolectric.buildService(StepService.class).create();
		assertEquals(75f, StepService.getDistance(1000), 0.001);
		assertEquals(2655f, StepService.getCalories(1000), 0.01);
		StepService.stepNotifyCation(app, 10000, 10000);
		// A count equal to the target replaces the remaining-steps text with the goal message.
		assertEquals("今日目标已完成！", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void daysBetweenCountsCalendarDays() throws Exception {
		TradeDBUtil db = TradeDBUtil.getInstance();
		// Counts calendar days, not 24-hour spans. One second across midnight counts as 1, a whole
		// day within one date as 0, an earlier second argument gives a negative count, and text
		// that is not a date throws ParseException.
		assertEquals(1, db.daysBetween("2026-12-31 23:59:59", "2027-01-01 00:00:00"));
		assertEquals(0, db.daysBetween("2026-03-29 00:00:01", "2026-03-29 23:59:59"));
		assertEquals(-31, db.daysBetween("2026-02-01 08:00:00", "2026-01-01 08:00:00"));
		try {
			db.daysBetween("yesterday", "2026-01-01 08:00:00");
			fail();
		} catch (ParseException expected) {
		}
	}
}
