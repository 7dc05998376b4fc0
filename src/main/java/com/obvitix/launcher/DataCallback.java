package com.obvitix.launcher;

/**
 * Delivers a result carried as an Alarm.
 */
interface DataCallback {
	void onResult(Alarm alarm);
}
