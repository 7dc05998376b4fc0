package com.obvitix.launcher;

/**
 * Told when an Alarm goes off.
 */
interface OnAlarmListener {
	/**
	 * Gets the alarm that went off, so one listener can serve several alarms.
	 */
	void onAlarm(Alarm alarm);
}
