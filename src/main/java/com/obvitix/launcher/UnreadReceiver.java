package com.obvitix.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the unread counts that CallLogObserver broadcasts; type 0 is the number of new missed
 * calls, which the dialer's icon shows.
 */
class UnreadReceiver extends BroadcastReceiver {
	final Launcher launcher;

	UnreadReceiver(final Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// A missing type reads as -1 and is ignored; a missing count shows as 0.
		if (intent.getIntExtra("type", -1) == 0) {
			launcher.showMissedCalls(intent.getIntExtra("count", 0));
		}
	}
}
