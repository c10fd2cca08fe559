package com.veldania.souyue.trade.pedometer.model;

public class StepItem {

	public int step;
	public long time;
	public float calory;
	public float distance;
	public String date;
	public String lat;
	public String lng;
	public int racetype;
}
