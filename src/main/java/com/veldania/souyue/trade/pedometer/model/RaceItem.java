package com.veldania.souyue.trade.pedometer.model;

import org.json.JSONObject;

public class RaceItem {

	public String id;
	public String active_bianhao;
	public String title;
	public int state;

	public static RaceItem newInstanceWithStr(JSONObject json) {
		RaceItem item = new RaceItem();
		item.id = json.optString("id");
		item.active_bianhao = json.optString("active_bianhao");
		item.title = json.optString("title");
		item.state = json.optInt("state");
		return item;
	}
}
