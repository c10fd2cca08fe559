package com.veldania.souyue.trade.pedometer.notifier;

/**
 * Holds the walking time and tells its listener each new value.
 */
public class TimerNotifier {

	public interface Listener {
		void valueChanged(long value);

		void passValue();
	}

	private long mValue;
	private Listener mListener;

	public TimerNotifier(long value, Listener listener) {
		mValue = value;
		mListener = listener;
	}

	public void setValues(long value) {
		mValue = value;
		mListener.valueChanged(mValue);
	}
}
