/*
 * Orders widget providers, resolved activities or package names by the installed package behind
 * each: packages for which DimenUtils.isSystemPackage is true come first, then earlier first
 * install before later. Both items go through getPackageInfo, which takes a package name from the
 * item's type, asks the package manager and caches the answer keyed by the item itself. Lookups
 * that throw, or that have no usable name, are not cached and are retried on the next comparison.
 */
package com.obvitix.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.Comparator;
import java.util.HashMap;

public  class InstallTimeComparator implements Comparator<Object> {
    /**
     * Multiplier applied to every result; 1 keeps this ascending order, while -1 would reverse
     * every comparison, including where missing items go.
     */
    int sortOrder = 1;
	private final PackageManager packageManager;
	/**
	 * Keyed by the original item rather than the package name, so a ResolveInfo and a String for
	 * the same package are cached separately.
	 */
	private final HashMap<Object, PackageInfo> packageInfoCache;
	
	InstallTimeComparator(PackageManager pm){
		this.packageManager = pm;
		this.packageInfoCache = new HashMap<Object,PackageInfo>();
	}
	
    /**
     * Returns the package info from an item. The item may either be an
     * AppWidgetProviderInfo, a ResolveInfo, or a String (a package name)
     */
    private PackageInfo getPackageInfo(Object item) {
    	if(item == null) 
    		return null;
        // Only lookups that returned without throwing were stored, so a hit here skips the package
        // manager entirely.
        if (packageInfoCache.containsKey(item)) {
            return packageInfoCache.get(item);
        }
        String pkgName;
        if (item instanceof AppWidgetProviderInfo) {
            AppWidgetProviderInfo info = (AppWidgetProviderInfo) item;
            pkgName = info.provider.getPackageName();
        } else if (item instanceof ResolveInfo) {
            ResolveInfo info = (ResolveInfo) item;
            pkgName = info.activityInfo.packageName;
        } else if (item instanceof String) {
            pkgName = (String) item;
        } else {
            Log.e("Launcher.Utilities", "can't get PackageInfo for :" + item.getClass().getName());
            return null;
        }

        PackageInfo packageInfo;
        try { 
        	// An empty or null name returns before any lookup, so nothing is cached for it.
        	if(pkgName == null || pkgName.isEmpty() || pkgName.equals(""))
        		return null;
        	packageInfo = this.packageManager.getPackageInfo(pkgName, 0);
            packageInfoCache.put(item, packageInfo);
        } catch (Exception e) {
        	e.printStackTrace();
            packageInfo = null;
        }
        
        return packageInfo;
    }
    
	@Override
	public final int compare(Object first, Object second ){
        int comp = 0;
        PackageInfo infoA = getPackageInfo(first);
        PackageInfo infoB = getPackageInfo(second);
        // Items with no package info come after all others and equal to each other.
        if (infoA == null || infoB == null) {
            // If only the first item lacks info this gives 1, so it sorts after the second; if
            // only the second lacks it, -1.
            comp = infoA == infoB ? 0 : (infoA == null ? 1 : -1);
        } else if (DimenUtils.isSystemPackage(infoA) && !DimenUtils.isSystemPackage(infoB)) {
        	comp = -1;
        } else if (!DimenUtils.isSystemPackage(infoA) && DimenUtils.isSystemPackage(infoB)) {
        	comp = 1;
        } else {
        	// Reached when both are system or both are not; install times of 1000 and 2000 give
        	// -1, so the earlier install comes first.
        	comp = infoA.firstInstallTime > infoB.firstInstallTime ? 1 : (infoA.firstInstallTime < infoB.firstInstallTime ? -1 : 0);
        }
        return comp * this.sortOrder;
	}
}
