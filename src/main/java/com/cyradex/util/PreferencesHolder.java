/*
 * Lazily opens one private preferences file named "tongji2345" and returns it on each call; the
 * first caller's context is used and later contexts are ignored.
 */
package com.cyradex.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesHolder {
	private static SharedPreferences preferences = null;

	public static synchronized SharedPreferences getPreferences(Context ctx) {
		if (preferences == null) {
			preferences = ctx.getSharedPreferences("tongji2345", 0);
		}
		return preferences;
	}
}
