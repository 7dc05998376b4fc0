package com.cyradex.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the "level" extra from the most recent battery broadcast; it stays 0 until the first one
 * arrives.
 */
public final class BatteryReceiver extends BroadcastReceiver {
    public static int batteryLevel = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        batteryLevel = intent.getExtras().getInt("level");
    }
}
