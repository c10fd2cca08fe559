package com.veldania.souyue.trade.net;

/**
 * The trade server's addresses. The host comes from the system property "trade.host"; by default it is the stub
 * trade server on this machine.
 */
public class TradeUrlConfig {

	public static final String HOST = System.getProperty("trade.host", "http://127.0.0.1:8765/");
	public static final String TRADE_PED_RACELIST = HOST + "ped/raceList";
	public static final String TRADE_PED_UPDATELATLNG = HOST + "ped/updateLatLng";
}
