package com.veldania.souyue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.Callable;

/**
 * The phone's parts that tests work: its main looper, its accelerometer.
 */
public class Phone {

	/**
	 * Runs the main looper until done holds, waiting for background threads for up to 10 s.
	 */
	public static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	public static void addAccelerometer() {
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/**
	 * One reading of each magnitude, 21 ms apart.
	 */
	public static void accelerate(double... magnitudes) throws InterruptedException {
		Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (double magnitude : magnitudes) {
			Thread.sleep(21);
			shadowOf(sensors()).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(sensor, new float[] { 0, 0, (float) magnitude }).build());
		}
	}

	/**
	 * Creates the service as the system would for the app, and hands its binder to whoever binds to it.
	 */
	public static <T extends Service> ServiceController<T> createService(Class<T> type) {
		ServiceController<T> service = Robolectric.buildService(type).create();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.get().onBind(null));
		return service;
	}

	/**
	 * Runs the service's start with the intent that the app last started it with.
	 */
	public static <T extends Service> T start(ServiceController<T> service) {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return service.withIntent(started).startCommand(0, 1).get();
	}
}
