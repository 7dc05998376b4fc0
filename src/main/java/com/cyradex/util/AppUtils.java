/*
 * Reads SIM, network and manifest data and keeps a few flags in the shared preferences. The
 * SIM-change check compares the current subscriber id with the one stored under "first_imsi" by
 * saveFirstImsi, so saveFirstImsi must have run before a change can be reported. The "second_imsi"
 * values read 0 until their mark methods store 1.
 */
package com.cyradex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyradex.core.SessionReporter;

public final class AppUtils {
	private static String logTag = "AppUtil";

	/**
	 * 检查卡状态 0:卡不可用 1:没有保存过的卡信息 2:与保存的卡相同 3:卡已更换
	 */
	public static int checkSimChange(Context context) {
		int state = 0;
		if (context == null) {
			return state;
		}
		if (AppUtils.isSimReady(context)) {
			String new_imsi = readImsi(context);
			String old_imsi = getOldSimInfo(context);
			if (TextUtils.isEmpty(old_imsi)) {
				state = 1;
				SessionReporter.logDebugWithTag(logTag, "old sim string == null , code = 1 ");
			} else {
				// Both values come from readImsi, which falls back to the SIM operator code, so a
				// stored operator code is compared just like a subscriber id.
				if (new_imsi.equals(old_imsi)) {
					
					SessionReporter.logDebugWithTag(logTag, "old sim string == new sim string" + "  " + "code = 2"+old_imsi+"=="+new_imsi);
					state = 2;
				} else {
					state = 3;
					SessionReporter.logDebugWithTag(logTag, "old sim string != new sim string" + "  " + "code =3");
				}
			}
		}else{
			SessionReporter.logDebugWithTag(logTag, "sim is not ok");
		}
		return state;
	}

	/**
	 * Returns null when there is no connectivity service, no connected active network, or a caught
	 * exception; a connected network that is neither Wi-Fi nor mobile gives "unknown".
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) (context
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		if (manager != null) {
			try {
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					switch (info.getType()) {
					case ConnectivityManager.TYPE_WIFI:
						return "WiFi";
					case ConnectivityManager.TYPE_MOBILE:
						// GPRS, CDMA and EDGE map to "2G" and LTE to "4G". Every other mobile subtype
						// is reported as "3G".
						if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
								|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
								|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
							return "2G";
						} else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE)
							return "4G";
						else {
							// 其他网络，3G或者待定的
							return "3G";
						}
					default:
						return "unknown";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取App在 <application>中设定的元数据
	 * 
	 * @param context
	 * @param key
	 *            元数据的键
	 * @return 元数据的值
	 */
	public static String getMetaData(Context context, String key) {
		// Returns null for a null context, an empty key, a package that is not found, or a key
		// absent from the meta-data.
		if (context == null || (TextUtils.isEmpty(key))) {
			return null;
		}
		String msg = null;
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			ApplicationInfo info = null;
			try {
				info = pm.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (info != null && (info.metaData != null)
					&& info.metaData.containsKey(key)) {
				msg = info.metaData.getString(key);
			}
		}
		return msg;
	}

	/**
	 * 保存当前SIM卡的IMSI作为first_imsi
	 */
	public static void saveFirstImsi(Context context) {
		if (context == null) {
			return;
		}
		if (AppUtils.isSimReady(context)) {
			String new_imsi = AppUtils.readImsi(context);
			SessionReporter.logDebugWithTag("TJStatistics", "保存 first_imsi 信息"+ new_imsi);
			// commit writes synchronously, so the value is stored before the method returns; it
			// overwrites any earlier first_imsi.
			PreferencesHolder.getPreferences(context).edit()
					.putString("first_imsi", new_imsi).commit();
		}
	}

	/**
	 * Returns "" for a null context or when nothing is stored, which checkSimChange treats as no
	 * saved SIM.
	 */
	private static String getOldSimInfo(Context context) {
		if (context == null) {
			return "";
		}
		SessionReporter.logDebugWithTag("TJStatistics", "获取 first_imsi==" + PreferencesHolder.getPreferences(context).getString("first_imsi", ""));
		return PreferencesHolder.getPreferences(context).getString(
				"first_imsi", "");
	}

	/**
	 * ADD时间和激活之间是否已经历了指定的天数
	 */
	public static boolean hasElapsedDays(long addStamp, long activateStamp,
			int days) {
		SessionReporter.logErrorWithTag(logTag, "addStamp:" + addStamp + 
				"\t activateStamp:" + activateStamp + "\t days:" + days);
		// The stamps are compared as seconds: days = 2 needs a difference of at least 2*86400 =
		// 172800.
		return activateStamp - addStamp >= days * 24 * 60 * 60;
	}

	/**
	 * Reports true as soon as any listed network is in the CONNECTED state; a SecurityException
	 * gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo[] nis = cm.getAllNetworkInfo();
				if (nis != null) {
					for (int i = 0; i < nis.length; i++) {
						if (nis[i] != null
								&& nis[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (SecurityException e) {
			return false;
		}
		return false;
	}

	public static int getSecondImsiAddCount(Context context) {
		return PreferencesHolder.getPreferences(context)
				.getInt("second_imsi_add", 0);
	}

	/**
	 * Tries the subscriber id, then the SIM operator code. If both are empty, it builds a random
	 * id: "@" plus 14 characters when the SIM is ready, "#" otherwise, and any exception also
	 * yields a "#" id. The random id is new on each such call and is not stored.
	 */
	public static String getImsiOrSimId(Context context) {
		String str = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				str = telephonyManager.getSubscriberId();
				if ((str == null) || ("".equals(str)))
					str = telephonyManager.getSimOperator();
				if ((str == null) || ("".equals(str)))
					if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
						str = DeviceInfoUtils.createPrefixedId("@", 14);
					} else {
						str = DeviceInfoUtils.createPrefixedId("#", 14);
					}
			}
		} catch (Exception e) {
			str = DeviceInfoUtils.createPrefixedId("#", 14);
			e.printStackTrace();
		}
		return str;
	}

	public static void markSecondImsiAdded(Context context) {
		PreferencesHolder.getPreferences(context).edit()
				.putInt("second_imsi_add", 1).commit();
	}

	/**
	 * "Ready" here means readImsi returned a non-empty subscriber id or operator code, not a check
	 * of the SIM state.
	 */
	public static boolean isSimReady(Context context) {
		String str = readImsi(context);
		SessionReporter.logDebugWithTag("TJStatistics","isSimReady: imsi:"+readImsi(context));
		return (!TextUtils.isEmpty(str));
	}

	public static int getSecondImsiActivateCount(Context context) {
		return PreferencesHolder.getPreferences(context)
				.getInt("second_imsi_activate", 0);
	}

	/**
	 * Returns "" when an exception is caught before any value is assigned, such as when the
	 * telephony service is missing.
	 */
	private static String readImsi(Context context) {
		String str = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			str = telephonyManager.getSubscriberId();
			if ((str == null) || ("".equals(str)))
				str = telephonyManager.getSimOperator();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Stores 1, so getSecondImsiActivateCount reads 1 from then on; calling it again changes
	 * nothing.
	 */
	public static void markSecondImsiActivated(Context context) {
		PreferencesHolder.getPreferences(context).edit()
				.putInt("second_imsi_activate", 1).commit();
	}

}
