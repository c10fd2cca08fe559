package com.veldania.souyue.trade.pedometer.notifier;

import com.veldania.souyue.trade.pedometer.activity.PedometerSettings;

import java.util.ArrayList;

/**
 * Counts the detected steps from the value given to setSteps on, and tells its listeners.
 */
public class StepDisplayer implements StepListener {

	public interface Listener {
		void stepsChanged(int value);

		void passValue();
	}

	private int mCount = 0;
	private ArrayList<Listener> mListeners = new ArrayList<Listener>();

	/**
	 * The count does not depend on the settings; reloadSettings only tells the listeners again.
	 */
	public StepDisplayer(PedometerSettings settings) {
	}

	public void setSteps(int steps) {
		mCount = steps;
		notifyListener();
	}

	@Override
	public void onStep() {
		mCount++;
		notifyListener();
	}

	public void reloadSettings() {
		notifyListener();
	}

	public void addListener(Listener l) {
		mListeners.add(l);
	}

	private void notifyListener() {
		for (Listener listener : mListeners) {
			listener.stepsChanged(mCount);
		}
	}
}
