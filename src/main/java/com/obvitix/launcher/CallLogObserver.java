/*
 * Counts missed calls that are still marked new in the system call log, and broadcasts that count
 * whenever the log changes. onChange calls countMissedCalls, which scans every row through the
 * context's content resolver. It then sends an UPDATE_REQUEST broadcast carrying type 0 and the
 * count. Because the observer is built with a handler, onChange runs on that handler's thread.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

/**
 * 
 * 功能：当系统通话记录发生改变的时候，发广播通知未接电话数
 */

public class CallLogObserver extends ContentObserver {

	private Context context;

	public CallLogObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
	}

	public int countMissedCalls() {

		int count = 0;
		Cursor cursor = context.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, new String[] { Calls.NUMBER,
						Calls.TYPE, Calls.NEW }, null, null, "date DESC");
		if (cursor != null) {
			int callType = cursor.getColumnIndex(Calls.TYPE);
			int callNew = cursor.getColumnIndex(Calls.NEW);
			while (cursor.moveToNext()) {
				switch (cursor.getInt(callType)) {
				case Calls.MISSED_TYPE:
					// A missed call counts only while its NEW flag is 1, meaning the user has not
					// yet acknowledged it.
					if (cursor.getInt(callNew) == 1) {
						count++;
					}
					break;
				default:
					break;
				}
			}
			cursor.close();
		}
		return count;
	}

	@Override
	public void onChange(boolean selfChange) {
		int count = countMissedCalls();
		Intent intent = new Intent();
		intent.setAction("android.intent.action.UPDATE_REQUEST");
		intent.putExtra("type", 0);
		intent.putExtra("count", count);
		context.sendBroadcast(intent);
	}

}
