/*
 * Turns a JSON version description into a VersionInfo. Each field is read through lenient helpers
 * that print the stack trace and fall back to null, 0 or false when a key is missing or has the
 * wrong type. A size string such as "1.2K" is converted into bytes. Null or blank input returns
 * null, while JSON that fails to parse still returns a VersionInfo whose fields were never
 * assigned.
 */
package com.obvitix.launcher.update;

import android.util.Log;

import org.json.JSONObject;

public class VersionParser {
	public static VersionInfo parseVersion(String jsonData) {
		Log.d("VersionUpdate", "parseVersion ------------> jsonDate:" + jsonData);
		VersionInfo versionInfo = null;
		// Blank means only whitespace after trim, so "  " also yields null.
		if (jsonData != null && jsonData.trim().length() != 0) {
			versionInfo = new VersionInfo();
			try {
				JSONObject json = new JSONObject(jsonData);
				versionInfo.name = optString(json, "name");
				versionInfo.versionName = optString(json, "version_name");
				versionInfo.versionCode = optInt(json, "version_code");
				versionInfo.title = optString(json, "title");
				versionInfo.description = optString(json, "description");
				// A missing size reaches parseSize as null and becomes 0 bytes.
				versionInfo.size = parseSize(optString(json, "size"));
				versionInfo.forceUpdate = optBoolean(json, "force_update");
				versionInfo.url = optString(json, "url");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d("VersionUpdate", "parseVersion ------------> end versionInfo:" + versionInfo);
		}
		return versionInfo;
	}

	private static String optString(JSONObject json, String key) {
		String res = null;
		try {
			res = json.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	private static int optInt(JSONObject json, String key) {
		int res = 0;
		try {
			res = json.getInt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	private static boolean optBoolean(JSONObject json, String key) {
		boolean res = false;
		try {
			res = json.getBoolean(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * @param size (100G | 102m | 1.2K | 1B | 1.2T)
	 * @return the byte size
	 */
	private static long parseSize(String size) {
		long sizes = 0L;
		if (size != null) {
			size = size.toLowerCase();
			int index = -1;
			double factor = 1;
			// Only the first letter found in the order t, g, m, k, b counts, and it must have at
			// least one character before it; e.g. "1.2K" lowercases to "1.2k", k sits at index 3,
			// so "1.2" times 1024 gives 1228 after truncation.
			if ((index = size.indexOf('t')) > 0) {
				// The long literal keeps 1024^4 from overflowing int; 1024^3 still fits.
				factor = 1024L * 1024 * 1024 * 1024;
			} else if ((index = size.indexOf('g')) > 0) {
				factor = 1024 * 1024 * 1024;
			} else if ((index = size.indexOf('m')) > 0) {
				factor = 1024 * 1024;
			} else if ((index = size.indexOf('k')) > 0) {
				factor = 1024;
			} else if ((index = size.indexOf('b')) > 0) {
				factor = 1;
			}
			index = (index < 0) ? size.length() : index ;
			size = size.substring(0, index);
			double s = 0;
			try {
				s = Double.valueOf(size);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sizes = (long) (s * factor);
		}
		return sizes;
	}
}
