package com.veldania.souyue.trade.pedometer.notifier;

public interface StepListener {
	void onStep();
}
