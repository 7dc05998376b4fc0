/*
 * Timer task scheduled by a retry click; if the preferences still hold no category fetch time, it
 * posts message 291 to the dialog's timeout handler.
 */
package com.obvitix.launcher.preference;

import android.content.SharedPreferences;

import java.util.TimerTask;

class CategoryCheckTask extends TimerTask {
    final RetryClickListener retryListener;

    CategoryCheckTask(RetryClickListener retryListener){
          this.retryListener = retryListener;  
    }
    
    @Override
    public void run() {
        SharedPreferences preferences = 
                LauncherPreferences.getPreferences(this.retryListener.dialog.context);
        if(preferences.getLong("last_get_category_time", 0) == 0) {
            // sendEmptyMessage moves the work off the timer thread onto the handler's looper.
            this.retryListener.dialog.timeoutHandler.sendEmptyMessage(291);
        }
    }
    
};
