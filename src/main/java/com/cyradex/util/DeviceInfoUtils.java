/*
 * Collects device and app identifiers; most are stored in the shared preferences after the first
 * non-empty read, and later calls return the stored value. getUid combines them into one
 * persistent id, falling back from IMEI to Wi-Fi MAC to a random id. The random-id helpers build
 * strings from the tail characters of the text of Math.random.
 */
package com.cyradex.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class DeviceInfoUtils {

	/**
	 * 1:系统App,2:下载的App,3:context为空
	 */
	public static int getAppType(Context context) {
		if (context == null) {
			return 3;
		}

		// Stays 1 when the package manager or package name is null or the package is not found;
		// only a missing package info, missing application info, or no FLAG_SYSTEM bit gives 2.
		int type = 1;
		String appPackageName = context.getPackageName();

		// 判断是否为系统App
		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null && appPackageName != null) {
				PackageInfo pkgInfo = pm.getPackageInfo(appPackageName, 0);
				if (pkgInfo == null
						|| pkgInfo.applicationInfo == null
						|| (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					type = 2;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return type;
	}

	public static String createRandomId() {
		// Keeps the last 10 characters of the random double's text: "0.12345678901234" (16 chars)
		// becomes "#5678901234", while a short text such as "0.5" is kept whole as "#0.5".
		String strReturn = String.valueOf(Math.random());
		if (strReturn != null && strReturn.length() > 10) {
			strReturn = strReturn.substring(strReturn.length() - 10, strReturn
					.length());
		}
		return "#" + strReturn;
	}

	/**
	 * 获取IMEI编码，需要"android.permission.READ_PHONE_STATE"权限。
	 * 
	 * @param context
	 *            Context
	 * @return String 返回手机的IMEI，出错的话返回""
	 */
	public static String getImei(Context context) {
		String strReturn = "";
		if (context == null) {
			return strReturn;
		}

		// 从配置文件中读取
		SharedPreferences sp = PreferencesHolder.getPreferences(context);
		if (sp.contains("tj_imei")) {
			strReturn = sp.getString("tj_imei", "");
		}

		// An empty stored value also triggers a fresh device-id read, and only non-empty ids are
		// cached, so a failed read is tried again on later calls.
		if (TextUtils.isEmpty(strReturn)) {
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				strReturn = tm.getDeviceId();
				if (!TextUtils.isEmpty(strReturn)) {
					sp.edit().putString("tj_imei", strReturn).commit();
				} else {
					strReturn = "";
				}
			} catch (SecurityException e) {
				strReturn = "";
			} catch (Exception e) {
				strReturn = "";
			}
		}
		return strReturn;
	}

	public static String createPrefixedId(String prefix, int count) {
		// Same scheme as createRandomId with a chosen prefix and length: with "#" and count 14,
		// the text "0.12345678901234" gives "#12345678901234".
		String strReturn = String.valueOf(Math.random());
		if (strReturn != null && strReturn.length() > count) {
			strReturn = strReturn.substring(strReturn.length() - count,
					strReturn.length());
		}
		return prefix + strReturn;
	}

	public static String getTimeStamp() {
		// The text of a long is never empty, so the random-id branch does not run.
		String strReturn = String.valueOf(System.currentTimeMillis());
		if (TextUtils.isEmpty(strReturn)) {
			strReturn = createRandomId();
		}
		return strReturn;
	}

	/**
	 * 获取SIM卡序列号（ICCID），读取成功后缓存到配置文件中
	 */
	public static String getSimIccid(Context context) {
		if (context == null) {
			return "";
		}
		SharedPreferences sp = PreferencesHolder.getPreferences(context);
		String strReturn = "";
		if (sp.contains("tj_sim_iccid")) {
			strReturn = sp.getString("tj_sim_iccid", "");
		}

		if (TextUtils.isEmpty(strReturn)) {
			try {
				TelephonyManager phone = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Only a non-empty serial is cached; otherwise the read repeats on the next call.
				strReturn = phone.getSimSerialNumber();
				if (!TextUtils.isEmpty(strReturn)) {
					sp.edit().putString("tj_sim_iccid", strReturn).commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strReturn;
	}

	/**
	 * 获取MAC地址（去掉冒号），读取成功后缓存到配置文件中
	 */
	public static String getMacAddress(Context context) {
		SharedPreferences sp = PreferencesHolder.getPreferences(context);
		String strReturn = sp.getString("MAC", "");
		try {
			if (TextUtils.isEmpty(strReturn)) {
				//需要android.permission.ACCESS_WIFI_STATE权限
				WifiManager wifiMgr = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				if (wifiInfo != null)
					strReturn = wifiInfo.getMacAddress();
				// Any non-null address, even an empty one, is stored with colons removed, so
				// "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". An empty stored value leads to a new
				// read next time.
				if (strReturn != null) {
					strReturn = strReturn.replaceAll(":", "");
					sp.edit().putString("MAC", strReturn).commit();
				} else
					strReturn = "";
			}
		} catch (Exception e) {
			strReturn = "";
		}
		return strReturn;
	}

	/**
	 * 获取用户唯一标识
	 */
	public static String getUid(Context context) {
		String strReturn = "";
		if (context == null) {
			return strReturn;
		}

		// 首先从配置文件中读取
		SharedPreferences sp = PreferencesHolder.getPreferences(context);
		if (sp != null && sp.contains("uid")) {
			strReturn = sp.getString("uid", "");
		}
		// The first non-empty id is stored under "uid" and returned from then on, so even a random
		// fallback id stays the same across calls.
		if (TextUtils.isEmpty(strReturn)) {
			// 获取IMEI
			strReturn = getImei(context);
			if (TextUtils.isEmpty(strReturn)) {
				strReturn = getMacAddress(context);// 获取WIFi的Mac地址
				if (TextUtils.isEmpty(strReturn)) {
					strReturn = createPrefixedId("#", 14);
				}
			}
			// 保存用户信息
			if (!TextUtils.isEmpty(strReturn) && sp != null) {
				sp.edit().putString("uid", strReturn).commit();
			}
		}
		return strReturn;
	}

	public static String getAndroidId(Context context) {
		if (context == null) {
			return "";
		}
		String androidId = "";

		try {
			// ANDROID_ID is read fresh on each call and not cached; a caught exception leaves "".
			androidId = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return androidId;
	}

	public static String getResolution(Context mContext) {
		// 读取分辨率
		String resolution = null;
		if (mContext == null) {
			return "*";
		}
		SharedPreferences sp = PreferencesHolder.getPreferences(mContext);
		if (sp != null && sp.contains("resolution")) {
			resolution = sp.getString("resolution", null);
		}

		if (TextUtils.isEmpty(resolution)) {
			// Only an Activity gives access to its window's display here, so other contexts return
			// "*" without caching anything; a result looks like "1080*1920".
			if (mContext instanceof Activity) {
				Activity activity = (Activity) mContext;
				if (activity.getWindowManager() != null
						&& activity.getWindowManager().getDefaultDisplay() != null) {
					DisplayMetrics dm = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay()
							.getMetrics(dm);
					int screenWidth = dm.widthPixels;
					int screenHeight = dm.heightPixels;
					resolution = screenWidth + "*" + screenHeight;
					sp.edit().putString("resolution", resolution).commit();
				}
			}
		}

		if (resolution == null) {
			return "*";
		}

		return resolution;
	}
}
