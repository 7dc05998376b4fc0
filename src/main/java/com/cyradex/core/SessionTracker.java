package com.cyradex.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyradex.util.DeviceInfoUtils;
import com.cyradex.util.PreferencesHolder;

public class SessionTracker {
    private static boolean debugMode = false;
    private static String sessionId = "";
    private static int startInterval = 10;
    private static int activateInterval = 30;

    private static BatteryReceiver batteryReceiver;
    private static boolean receiverRegistered = false;

    public static void startSession(Context context) {
        // 发送统计信息
        if (context != null) {
            // In debug mode no session is started or recorded.
            if (!debugMode) {
                boolean newSession = false;
                long curTimeStamp = System.currentTimeMillis();
                long lastEndTimStamp = SessionReporter.getLastSessionEnd(context);
                SessionReporter.logDebugWithTag("TJStatistics", "cur:" + curTimeStamp + "\t last+" + lastEndTimStamp);
                // A new session starts only when more than 60 s have passed since the last
                // recorded end. Otherwise the in-memory id is kept, and that id is "" after a
                // process restart.
                if (curTimeStamp - lastEndTimStamp > 60 * 1000L) {
                    sessionId = DeviceInfoUtils.getTimeStamp();
                    newSession = true;
                    SessionReporter.logErrorWithTag("TJStatistics", "新的SessionId:" + sessionId);
                    SessionReporter.logDebugWithTag("TJStatistics", "要发送老的数据+本次启动数据给服务器");
                    // The battery receiver is registered only for new sessions, and the flag
                    // records whether endSession must unregister it.
                    receiverRegistered = true;
                    batteryReceiver = new BatteryReceiver();
                    context.registerReceiver(batteryReceiver,
                            new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                } else {
                    receiverRegistered = false;
                    SessionReporter.logDebugWithTag("TJStatistics", "sessionid != null &&  间隔<1 mint");
                }
                // Runs for both new and continued sessions. The flag tells the reporter which case
                // this is.
                SessionReporter.updateAppStamp(context, sessionId, newSession);
            }
        }
    }

    public static int getActivateInterval(Context context) {
        return PreferencesHolder.getPreferences(context).getInt("appActivateInterval",
                activateInterval);
    }

    public static int getStartInterval(Context context) {
        return PreferencesHolder.getPreferences(context)
                .getInt("appStartInterval", startInterval);
    }

    public static void setActivateInterval(Context context, int interval) {
        // Null contexts and intervals of 0 or less are ignored. Unlike setStartInterval, this does
        // not update the in-memory default.
        if (context != null && interval > 0) {
            PreferencesHolder.getPreferences(context).edit()
                    .putInt("appActivateInterval", interval)
                    .commit();
        }
    }

    public static void setStartInterval(Context context, int interval) {
        if (context != null && interval > 0) {
            SharedPreferences preferences = PreferencesHolder.getPreferences(context);
            startInterval = interval;
            preferences.edit()
                    .putInt("appStartInterval", interval)
                    .commit();
        }
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void endSession(Context context) {
        // This does nothing unless startSession has set a session id in this process.
        if (context != null && !debugMode && !TextUtils.isEmpty(sessionId)) {
            SessionReporter.updateAppStamp(context, sessionId, false);
            if (receiverRegistered) {
                try {
                    // Failures such as the receiver already being unregistered are swallowed.
                    context.unregisterReceiver(batteryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
