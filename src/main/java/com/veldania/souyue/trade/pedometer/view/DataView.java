package com.veldania.souyue.trade.pedometer.view;

public class DataView {

	/**
	 * The span a step chart covers.
	 */
	public enum StepType {
		day, week, month, year
	}
}
