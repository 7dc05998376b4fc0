package com.obvitix.launcher;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot timer: start(delay) calls its callback once the delay has passed, unless it is
 * stopped first.
 */
class Alarm implements Runnable {
    /**
     * The main looper runs the callback on the main thread, whichever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnAlarmListener callback;
    private boolean running;

    void setCallback(OnAlarmListener callback) {
        this.callback = callback;
    }

    void start(int delay) {
        // A pending run is removed first, so a restart replaces the delay instead of firing twice.
        handler.removeCallbacks(this);
        running = true;
        handler.postDelayed(this, delay);
    }

    void stop() {
        handler.removeCallbacks(this);
        running = false;
    }

    boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // running is cleared before the callback, so the callback can start the alarm again.
        running = false;
        if (callback != null) {
            callback.onAlarm(this);
        }
    }
}
