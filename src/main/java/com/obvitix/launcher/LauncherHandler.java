/*
 * Handles launcher messages on the handler's thread. Message 1 schedules the advance of each
 * advanceable widget and re-arms itself for another round in 20 seconds. Message 2 toggles the
 * soft keyboard.
 */
package com.obvitix.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obvitix.props.PropertyMethodCache;

class LauncherHandler extends Handler {
	final Launcher launcher;

	LauncherHandler(final Launcher launcher) {
		this.launcher = launcher;
	}
	
    @Override
    public void handleMessage(Message message) {
    	if (message.what == 1)
    	{
    		// advance each advanceable widget, spacing them 250 ms apart by position
    		int index = 0;
    		
    		for (View view: launcher.widgetInfos.keySet()) {
    			final View advanceView = view.findViewById(launcher.widgetInfos.get(view).autoAdvanceViewId);
    			
    			// Delays grow with each widget's position. For example, the third widget in the
    			// map (index 2) is advanced 500 ms after this message, and the index counts every
    			// widget, advanceable or not.
    			final int delayTime = 250 * index; 

    			// Only views that are instances of the framework Advanceable interface, checked by
    			// class name, are scheduled; other views are skipped.
    			if(PropertyMethodCache.isInstance("android.widget.Advanceable", advanceView)) {
    				postDelayed(new AdvanceViewRunnable(this, advanceView), delayTime);
    			}
    			index++;
    		}
    		
    		// advance again in 20 seconds
        	Launcher.startAutoAdvance(launcher, 20000);
        	
        } else if (message.what == 2) {
        	((InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }    	
    }
}
