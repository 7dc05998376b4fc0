package com.obvitix.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.List;
import java.util.Vector;

/**
 * Retains a pool of bitmaps, one per launchable app, created up front.
 * 
 *
 */
public class AppBitmapPool {
	
	/** the bitmaps that are available for use. when in use, they are not part of this pool */
	private Vector<Bitmap> bitmaps = new Vector<Bitmap>();
	
	/**
	 * Creates a pool of the specified bitmaps.
	 * @param context the application context needed to query for installed intents.
	 * @param width width of each bitmap
	 * @param height height of each bitmap
	 */
	AppBitmapPool(Context context, int width, int height) {
		
		long msTime = System.currentTimeMillis();
		
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    
	    final PackageManager manager = context.getPackageManager();
	    // Lists every activity that shows in the launcher; excluded ones get no bitmap.
	    final List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
	    
	    // create a bitmap for every launchable app that is not excluded
	    for (ResolveInfo info : apps) {
	    	if (!ModelUtils.isExcluded(context, info)) {
	    		// ARGB_8888 uses 4 bytes per pixel, so a 96x96 bitmap takes 36,864 bytes, all
	    		// allocated here up front.
	    		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    		bitmaps.add(bitmap);
	    	}
	    }

	    // Logs how long building the pool took, in milliseconds.
	    Log.d("dalvikvm", "time:" + (System.currentTimeMillis() - msTime));
	}
	
	/**
	 * Returns the number of bitmaps backing this pool.
	 * @return the number of bitmaps backing this pool
	 */
	public int getCount() {
		// Shrinks by one each time a bitmap is taken.
		return bitmaps.size();
	}
	
	/**
	 * Returns a bitmap object from the pool if one is available.
	 * @return bitmap from the object pool.
	 */
	public Bitmap takeBitmap() {
		
		// Returns null when the pool is empty. Each bitmap is handed out once, taken from the
		// head.
		Bitmap bitmap = null;
		
		if (!bitmaps.isEmpty()) {
			bitmap = bitmaps.get(0);
			if (bitmap != null) {
				bitmaps.remove(0);
			}
		}
		
		return bitmap;
	}
}
