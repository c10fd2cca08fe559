package com.veldania.souyue.trade.pedometer.notifier;

/**
 * Tells its listener each new walking time.
 */
public class TimerNotifier {

	public interface Listener {
		void valueChanged(long value);

		void passValue();
	}

	private Listener mListener;

	/**
	 * The listener hears values from setValues on; the starting value is the caller's own.
	 */
	public TimerNotifier(long value, Listener listener) {
		mListener = listener;
	}

	public void setValues(long value) {
		mListener.valueChanged(value);
	}
}
