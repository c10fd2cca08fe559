package com.veldania.souyue.trade.pedometer.notifier;

/**
 * What StepDetector reports during calibration: each collected reading's time, then "保存", "重新开始" or "失败".
 */
public interface StepParamListener {
	void currentParam(String param);
}
