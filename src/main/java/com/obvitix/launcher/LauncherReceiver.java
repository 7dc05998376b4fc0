/*
 * Reacts to four broadcasts for the launcher: screen off, user present, a wallpaper-set action and
 * a start-application action. Each one updates launcher state or starts a component, and any other
 * action is ignored.
 */
package com.obvitix.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class LauncherReceiver extends BroadcastReceiver {
	final Launcher launcher;
	
	LauncherReceiver(final Launcher launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			// userPresent is set before onUserPresenceChanged is called, so the callback sees the
			// new value.
			launcher.userPresent = false;				
			launcher.hiddenBackground.clear();									

			launcher.onUserPresenceChanged();
			
			// All-apps takes priority: the drawer leaves edit mode only when all-apps is not
			// visible.
			if (launcher.isAllAppsVisible()) {
				launcher.floatingLayer.hideFloatingLayer(true, false);
			} else if (launcher.isDrawerVisible()) {
				launcher.drawerPanel.exitEditMode(false);
			}

		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			launcher.userPresent = true;

			launcher.onUserPresenceChanged();

		} else if ("lewa.intent.action.SET_WALLPAPER".equals(action)) {
			launcher.onWallpaperSet();
			
		} else if ("com.obvitix.perm.start_application".equals(action)) {
			final String packageName = intent.getStringExtra("packageName");
			final String className = intent.getStringExtra("className");

			// Both extras must be non-empty, or the broadcast is ignored instead of building a
			// ComponentName from missing parts.
			if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
		    	ComponentName name = new ComponentName(packageName, className);
		    	Launcher.startComponent(launcher, name);
			}
		}		
	}

}
