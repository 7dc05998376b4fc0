/*
 * Manages one SQLite database holding a launch-info row per session, with start, end and total
 * times and a flag for whether the start was sent. getInstance hands out one shared helper. The
 * framework calls onCreate on first open and onUpgrade when the stored version is below 5.
 */
package com.cyradex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class StatisticsDbHelper extends SQLiteOpenHelper {

	private static StatisticsDbHelper mInstance;

	private static final String DATABASE_NAME = "tj2345.db";
	private static final int DATABASE_VERSION = 5;

	private StatisticsDbHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so concurrent first calls build only one helper; the first caller's context is
	 * the one kept.
	 */
	public synchronized static StatisticsDbHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new StatisticsDbHelper(context);

		}
		return mInstance;
	}

	public void onCreate(SQLiteDatabase db) {
		StringBuffer buff = new StringBuffer();
		buff.append("CREATE TABLE IF NOT EXISTS ");
		buff.append("TJLaunchInfoColumns");
		buff.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT");
		buff.append(", tj_start text default 0");
		buff.append(", tj_start_sended text default 0");
		buff.append(", tj_end text default 0");
		// UNIQUE makes SQLite reject a second row with an already stored session id.
		buff.append(", tj_session text NOT NULL UNIQUE");
		buff.append(", tj_total_time text default 0");
		buff.append(")");

		db.execSQL(buff.toString());
	}

	/**
	 * Any version change drops the table and rebuilds it, so stored rows are lost rather than
	 * migrated.
	 */
	public void onUpgrade(SQLiteDatabase db,
			int oldVersion, int newVersion) {
		StringBuffer buff = new StringBuffer();
		buff.append("DROP TABLE IF EXISTS ");
		buff.append("TJLaunchInfoColumns");
		db.execSQL(buff.toString());
		onCreate(db);
	}

}
