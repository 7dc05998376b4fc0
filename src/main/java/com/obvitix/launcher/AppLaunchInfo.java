/*
 * Holds what is needed to start an app: its intent, a label and an extra intent.
 */
package com.obvitix.launcher;

import android.content.Intent;

class AppLaunchInfo {
	Intent extraIntent, intent;
	String label;
	
	public AppLaunchInfo(Intent intent, String label, Intent extraIntent) {
		this.intent = intent;
		this.label = label;
		this.extraIntent = extraIntent;
	}
}
