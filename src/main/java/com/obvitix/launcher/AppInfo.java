/*
 * Holds one launchable activity: its component, a main/launcher start intent, icon bitmap, flag
 * bits and first install time. The PackageManager constructor builds the intent through
 * setActivity, reads the flags and install time from the package, then has the icon cache fill the
 * remaining display data. createHolder wraps the finished object in a ShortcutInfo.
 */
package com.obvitix.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

/**
 * Represents a launchable application.
 */
class AppInfo extends ItemInfo {
	AppInfo() {
		itemType = 1;
	}

	/**
	 * The component name of the package.
	 */
	ComponentName componentName;

	/**
	 * The intent used to start the application.
	 */
	Intent intent;

	/**
	 * A bitmap of the icon.
	 */
	Bitmap iconBitmap;

	// bit 1: not a system app, bit 2: updated system app
	int flags = 0;

	long installTime;


	/**
	 * This constructor does not chain to the no-argument one, so itemType comes only from
	 * setActivity and ends as 0.
	 */
	public AppInfo(PackageManager pm, ResolveInfo info,
						 IconCache iconCache, HashMap<Object, CharSequence> labelCache) {

		final String packageName = info.activityInfo.applicationInfo.packageName;

		this.componentName = new ComponentName(packageName, info.activityInfo.name);
		this.id = -1;
		setActivity(componentName, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		try {
			int appFlags = pm.getApplicationInfo(packageName, 0).flags;
			// Bit 2 is tested only inside this branch. A package without FLAG_SYSTEM gets flags 1,
			// or 3 when FLAG_UPDATED_SYSTEM_APP is also set.
			if ((appFlags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
				flags |= 1;

				if ((appFlags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
					flags |= 2;
				}
			}

			installTime = pm.getPackageInfo(packageName, 0).firstInstallTime;

		} catch (PackageManager.NameNotFoundException e) {
			// On a missing package, flags and installTime keep their default 0, and the icon cache
			// below still runs.
			Log.d("Launcher2.AppInfo", "PackageManager.getApplicationInfo failed for " + packageName);
		}

		iconCache.fillItemInfo(this, info, labelCache);
	}


	public ShortcutInfo createHolder() {
		return new ShortcutInfo(this);
	}

	String getLabel() {
		return ItemInfo.getLabelFromIntent(intent);
	}

	/**
	 * Replaces any earlier intent rather than changing it, so the flags passed here are the only
	 * ones set.
	 */
	final void setActivity(ComponentName className, int launchFlags) {
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
		itemType = 0;
	}

	@Override
	public String getItemType() {
		return "shortcut";
	}

	@Override
	public String toString() {
		// Needs title to be filled, which the icon cache does in the PackageManager constructor.
		return "AppInfo(title=" + title.toString() + ")";
	}
}
