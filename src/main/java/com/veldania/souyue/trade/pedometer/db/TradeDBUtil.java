package com.veldania.souyue.trade.pedometer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veldania.souyue.MainApplication;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.utils.SYSharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The local store of step rows. Each row belongs to a key (flagtime): a counting day, or a sporting run.
 */
public class TradeDBUtil extends SQLiteOpenHelper {

	private static final String TABLE = "step_record";
	private static TradeDBUtil instance;

	private TradeDBUtil(Context context) {
		super(context, "trade_ped.db", null, 1);
	}

	public static synchronized TradeDBUtil getInstance() {
		if (instance == null) {
			instance = new TradeDBUtil(MainApplication.getInstance());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns 1 to 4 are read by position as steps, time, calories and distance.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, step INTEGER, time INTEGER,"
				+ " calory REAL, distance REAL, date TEXT, lat TEXT, lng TEXT, racetype INTEGER, flagtime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * type 0 adds the first row of the key flagTime; 1 updates the key's latest row with the running totals, and 2
	 * with its final totals.
	 */
	public synchronized void saveRecord(StepItem item, int type, String flagTime) {
		ContentValues values = new ContentValues();
		values.put("step", item.step);
		values.put("time", item.time);
		values.put("calory", item.calory);
		values.put("distance", item.distance);
		values.put("date", item.date);
		values.put("lat", item.lat);
		values.put("lng", item.lng);
		SQLiteDatabase db = getWritableDatabase();
		if (type == 0) {
			values.put("racetype", item.racetype);
			values.put("flagtime", flagTime);
			db.insert(TABLE, null, values);
		} else {
			db.update(TABLE, values, "_id = (SELECT MAX(_id) FROM " + TABLE + " WHERE flagtime = ?)",
					new String[] { flagTime });
		}
	}

	public synchronized boolean selectExistData(String flagTime, String racetype) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT _id FROM " + TABLE + " WHERE flagtime = ? AND racetype = ?", new String[] { flagTime, racetype });
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The rows of the current counting day, oldest first.
	 */
	public Cursor initCursor() {
		return initCursor(SYSharedPreferences.getInstance().getString("flagtime", "0"));
	}

	public Cursor initCursor(long flagTime) {
		return initCursor(String.valueOf(flagTime));
	}

	private synchronized Cursor initCursor(String flagTime) {
		return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " WHERE flagtime = ? ORDER BY _id",
				new String[] { flagTime });
	}

	/**
	 * Calendar days from one "yyyy-MM-dd HH:mm:ss" time to another.
	 */
	public int daysBetween(String start, String end) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long difference = format.parse(end).getTime() - format.parse(start).getTime();
		// Midnights can be 23 or 25 hours apart where clocks change, so the difference is rounded.
		return Math.round(difference / (24 * 3600 * 1000f));
	}
}
