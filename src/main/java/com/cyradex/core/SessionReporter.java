/*
 * Records app session timing and event counters in SharedPreferences and a SQLite table, and
 * reports them to a stats server with a device header. updateAppStamp runs for each session id:
 * when the id changes, it takes a snapshot of the previous session's stamps, resets the app-use
 * preference file, and hands the snapshot to a SendDataThread. sendSessionData collects pending
 * launches, terminations with a positive duration, the action and other counters, and the
 * buildHeader output. It XORs that JSON with the MD5 hex of the app_key and posts it. On a
 * response whose status is true, it updates activation values, may start a SessionSender, then
 * wipes the stored rows and counters; instance fields only carry rows built by loadLaunchInfos.
 */
package com.cyradex.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cyradex.database.StatisticsDbHelper;
import com.cyradex.upload.SendDataThread;
import com.cyradex.net.HttpPoster;
import com.cyradex.util.AppUtils;
import com.cyradex.util.ChannelReader;
import com.cyradex.util.DeviceInfoUtils;
import com.cyradex.util.PreferencesHolder;
import com.cyradex.util.StatConfig;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储统计相关的简单对象
 */
public class SessionReporter {

	/**
	 * Reassigned by every getAppPreferences call to the app-use preference file it returns.
	 */
	private static SharedPreferences preferences;
	public String sessionId;
	/**
	 * Milliseconds, derived in loadLaunchInfos from the stored start, end and total;
	 * sendSessionData divides it by 1000 before reporting.
	 */
	public int duration;
	public long startTime;
	public long endTime;
	/**
	 * Copied from the tj_start_sended column; sendSessionData adds a launch entry for the row only
	 * when this is 0.
	 */
	public int startSended;

	/**
	 * 获取app新增时间戳
	 * 
	 * @param ctx
	 * @return
	 */
	public static long getNewAddTimestamp(Context ctx) {
		// Returns 0 when nothing was stored; saveNewAddDate stores seconds truncated to a day
		// start, so the value is in seconds, not milliseconds.
		return PreferencesHolder.getPreferences(ctx).getLong("app_new_add_timestamp", 0);
	}

	/**
	 * 设置app新增时间戳
	 * 
	 * @param ctx
	 * @param stamp
	 */
	public static void setNewAddTimestamp(Context ctx, long stamp) {
		PreferencesHolder.getPreferences(ctx).edit().putLong("app_new_add_timestamp", stamp)
				.commit();
	}
	
	/**
	 * 将保存的start_sended参数值置为1
	 * @param context
	 */
	public static void markStartSended(Context context,String sessionId) {
		// The stored session id must equal the given one, so a late success for an older session
		// cannot flag the launch of a newer session as sent.
		SharedPreferences sp = getAppPreferences(context);
		String oldSession = sp.getString("app_session_id", null);
		if (oldSession != null && oldSession.equals(sessionId)) {
			sp.edit().putInt("TJ_IS_START_SENDED", 1).commit();
			SessionReporter.logErrorWithTag("TJStatistics", "启动数据发送成功后,将TJ_IS_START_SENDED设置为1");
		}
	}

	/**
	 * The SessionSender most recently started by sendSessionData; when it is non-null, most
	 * branches call SessionSender.cancel() before replacing it.
	 */
	private static SessionSender sen;

	/**
	 * Called with the current session id: it keeps start, end and accumulated total stamps for
	 * that session in preferences, and starts a SendDataThread when the previous session must be
	 * reported.
	 */
	public static void updateAppStamp(Context context, String sessionId,
			boolean isForeground) {
		// A null context or an empty id leaves the stored stamps untouched and sends nothing.
		if (context == null || TextUtils.isEmpty(sessionId)) {
			return;
		}
		SharedPreferences sp = getAppPreferences(context);
		SharedPreferences.Editor edit = sp.edit();

		boolean sendStamp = false;
		long start = 0;
		long end = 0;
		long total = 0;
		int hasSendStart = 0;

		String oldSession = sp.getString("app_session_id", null);
		logErrorWithTag("TJStatistics", "updateAppStamp:" + oldSession);
		// There are three cases. Same id as stored: only the stamps below are updated. Different
		// id: the old values are read first, then the file is cleared. No stored id: the file is
		// cleared and a send is still requested.
		if (!TextUtils.isEmpty(oldSession)) {
			if (!sessionId.equals(oldSession)) {
				logDebugWithTag("TJStatistics", "!sessionId.equals(oldSession)");
				start = sp.getLong("app_start_stamp", 0);
				end = sp.getLong("app_end_stamp", 0);
				total = sp.getLong("app_total_stamp", 0);
				hasSendStart = sp.getInt("TJ_IS_START_SENDED", 0);
				// Clearing happens before the new id is written, so the reads below see defaults
				// and the new session starts fresh.
				edit.clear().commit();
				logDebugWithTag("TJStatistics", "oldstart:" + start + "\t oldend:" + end);

				// 上次会话的时间戳有效时才发送
				if (start > 0 && end >= start) {
					sendStamp = true;
				}
			}
		} else {
			// On the first run there is no previous session, yet the thread is still started, with
			// oldSession null and start, end, total and hasSendStart all 0.
			edit.clear().commit();
			sendStamp = true;
		}

		long current = System.currentTimeMillis();
		edit.putString("app_session_id", sessionId);

		// A start stamp is written only when none exists, which after a clear means the new
		// session starts at the current time; later calls in the same session keep the first
		// start.
		if (sp.getLong("app_start_stamp", 0) == 0) {
			if (current > 0) {
				edit.putLong("app_start_stamp", current);
			}
		}
		// When there is no end stamp, current is the default, so the total grows by 0. Example in
		// the same session: stored end 1000 and current 1500 add 500 to total and move end to
		// 1500. A clock earlier than the stored end changes neither value.
		long endTime = sp.getLong("app_end_stamp", current);
		if (current >= endTime) {
			edit.putLong("app_total_stamp", sp.getLong("app_total_stamp", 0)
					+ (current - endTime));
			edit.putLong("app_end_stamp", current);
		}

		edit.commit();

		// The thread gets the snapshot taken before the clear, plus the new session id, so the
		// reported values are those of the previous session.
		if (sendStamp) {
			(new SendDataThread(context, oldSession, start, end, total,
					hasSendStart, sessionId, isForeground)).start();
		}
	}

	/**
	 * 返回App的SharedPreferences
	 */
	private static synchronized SharedPreferences getAppPreferences(
			Context context) {
		// Mode 0 is Context.MODE_PRIVATE; this file holds the session id, the start, end and total
		// stamps, and TJ_IS_START_SENDED.
		return preferences = context.getSharedPreferences(
				"tongji2345_app_use", 0);
	}

	/**
	 * 获取action数据
	 * 
	 * @param context
	 * @return
	 */
	public static JSONArray getActionEvents(Context context) {
		// Returns null when context is null or the event file is empty; otherwise each key becomes
		// an {actionID, count} object.
		JSONArray array = null;
		if (context != null) {
			final SharedPreferences sp = getPreferences(context,
					"tj2345_event");
			Map<String, ?> allEntries = sp.getAll();
			if (allEntries != null && allEntries.size() > 0) {
				array = new JSONArray();
				for (Entry<String, ?> entry : allEntries.entrySet()) {
					JSONObject obj = new JSONObject();
					try {
						if (!TextUtils.isEmpty(entry.getKey())
								&& (Integer) entry.getValue() < 1000000) {
							obj.put("actionID", entry.getKey());
							obj.put("count", entry.getValue());
							array.put(obj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}
		return array;
	}

	/**
	 * 获取other数据
	 * 
	 * @param context
	 * @return
	 */
	public static JSONObject getOtherEvents(Context context) {
		// Returns null when context is null or the file is empty; otherwise each key maps to an
		// array holding one object {key: value, date: now}.
		JSONObject object = null;
		if (context != null) {
			final SharedPreferences sp = getPreferences(context,
					"tj2345_other");
			Map<String, ?> allEntries = sp.getAll();
			if (allEntries != null && allEntries.size() > 0) {
				object = new JSONObject();
				for (Entry<String, ?> entry : allEntries.entrySet()) {
					JSONArray array = new JSONArray();
					JSONObject obj = new JSONObject();
					try {
						String key = entry.getKey();
						int value = (Integer) entry.getValue();
						// A zero value still puts the key into the result, but with an empty
						// array, because object.put runs outside this check.
						if (!TextUtils.isEmpty(key) && value != 0) {
							obj.put(key, value);
							obj.put("date",
									formatDate(System.currentTimeMillis(),
											"yyyy-MM-dd HH:mm"));
							array.put(obj);
						}
						object.put(key, array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}
		return object;
	}

	/**
	 * 根据格式返回格式化后的时间字符串
	 * 
	 * @param time
	 *            :毫秒
	 * @param pattern
	 * @return
	 */
	public static String formatDate(long time, String pattern) {
		// The zone is fixed at GMT+8, so a given millisecond value gives the same string whatever
		// the device's own time zone is.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.SIMPLIFIED_CHINESE);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Date d = new Date(time);
		return sdf.format(d);

	}

	private static synchronized SharedPreferences getPreferences(Context ctx,
			String fileName) {
		return ctx.getSharedPreferences(fileName, 0);
	}

	/**
	 * 加密data数据
	 * 
	 * @param key
	 * @param data
	 * @return
	 */
	public static String xorEncode(String key, String data) {
		// Each data byte is XORed with a character of the 32-character MD5 hex string of the key,
		// cycling with i % 32. The result is Base64-encoded.
		String startEncrypt = md5(key);
		byte[] dataBytes = data.getBytes();
		int lenStartEncrypt = startEncrypt.length();
		int lenData = dataBytes.length;

		byte[] xor = new byte[dataBytes.length];
		for (int i = 0; i < lenData; i++) {
			// Example: a data byte 0x41 at index 0 with hex char '0' (0x30) gives 0x71, and index
			// 32 reuses the first hex char again.
			xor[i] = (byte) (startEncrypt.charAt(i % lenStartEncrypt) ^ dataBytes[i]);
		}

		try {
			// Base64.DEFAULT adds line breaks to the output, so the returned text contains
			// newlines.
			data = new String(Base64.encode(xor, Base64.DEFAULT), "utf-8");
		} catch (UnsupportedEncodingException e) {
			data = null;
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * md5加密
	 * 
	 * @param content
	 * @return
	 */
	public static String md5(String content) {
		try {
			// Builds a lowercase hex string with two characters per digest byte.
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(content.getBytes());
			byte[] digest = messageDigest.digest();
			// 字符串拼接
			StringBuffer sBuffer = new StringBuffer("");
			for (int i = 0; i < digest.length; i++) {
				int j = digest[i];
				// Java bytes are signed, so -3 becomes 253 and is written as "fd", and a byte 5
				// gets a leading zero and is written as "05".
				if (j < 0) {
					j += 256;
				}
				if (j < 16) {
					sBuffer.append("0");
				}
				sBuffer.append(Integer.toHexString(j));
			}
			return sBuffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取请求头的相关信息
	 * 
	 * @return
	 */
	public static JSONObject buildHeader(Context context) {
		// Builds the header object from Build fields, package info, DeviceInfoUtils, AppUtils,
		// ChannelReader and the stored activate and start codes.
		String model = Build.MODEL;// 设备名称，如HUAWEIH881L
		String os = "Android";
		String osVersion = Build.VERSION.RELEASE;// Android版本，如4.4.4
		String resolution = DeviceInfoUtils.getResolution(context);// 设备分辨率，如1280*720
		String acc = AppUtils.getNetworkType(context);
		String packageName = context.getPackageName();
		String appVersion = "";
		String version_code = "";
		// If the package lookup throws, app_version and version_code both stay empty strings.
		try {
			appVersion = context.getPackageManager().getPackageInfo(
					packageName, 0).versionName;
			version_code = context.getPackageManager().getPackageInfo(
					packageName, 0).versionCode
					+ "";
		} catch (Exception e) {
			appVersion = "";
		}
		// The channel falls back to the UMENG_CHANNEL meta-data value when ChannelReader returns
		// an empty value.
		String channel_id = ChannelReader.getChannel(context);
		if (TextUtils.isEmpty(channel_id))
			channel_id = AppUtils.getMetaData(context, "UMENG_CHANNEL");// 渠道id

		String sdkVersion = "2.8.1";// sdk版本
		String project_name = AppUtils.getMetaData(context, "project_name");
		// project_name falls back to the package name when the meta-data entry is missing or
		// empty.
		if(TextUtils.isEmpty(project_name)){
			project_name = context.getPackageName();
		}
		JSONObject header = new JSONObject();
		try {
			header.put("device_model", model);
			header.put("os", os);
			header.put("os_version", osVersion);
			header.put("resolution", resolution);
			header.put("access", acc);
			header.put("package", packageName);
			header.put("app_version", appVersion);
			header.put("version_code", version_code);
			header.put("channel", channel_id);
			header.put("sdk_version", sdkVersion);
			header.put("project_name", project_name);
			// These are the values stored by setActivate and setRespCode; both default to 0 when
			// never set.
			int activate = getActivate(context);
			int respCode = getRespCode(context);
			 
			header.put("activate", activate);
			header.put("start", respCode);
			header.put("sys_can_uninstall", DeviceInfoUtils.getAppType(context));
			JSONObject local_id = new JSONObject();
			local_id.put("imei", DeviceInfoUtils.getImei(context));
			local_id.put("wmac", DeviceInfoUtils.getMacAddress(context));
			String simSerial = DeviceInfoUtils.getSimIccid(context);
			String imsi = AppUtils.getImsiOrSimId(context);
			local_id.put("iccid", simSerial);
			local_id.put("imsi", imsi);

			header.put("local_id", local_id);
			header.put("uid", DeviceInfoUtils.getUid(context));
			header.put("android_id", DeviceInfoUtils.getAndroidId(context));

			header.put("brand", Build.BRAND);
			header.put("build_date", (Build.TIME / 1000));
			header.put("battery", BatteryReceiver.batteryLevel);

			// 开机运行的时间，包含深度休眠(秒)
			header.put("total_time", SystemClock.elapsedRealtime() / 1000);
			header.put("incremental", Build.VERSION.INCREMENTAL);
			header.put("manufacturer", Build.MANUFACTURER);

			// Build.SERIAL is used only when SDK_INT is above 10; otherwise a fixed placeholder
			// string is sent.
			if (android.os.Build.VERSION.SDK_INT > 10) {
				header.put("serial", Build.SERIAL);
			} else {
				header.put("serial", "未知");
			}		

		} catch (Exception e) {
			// If any put or lookup throws, the header is still returned, holding only the fields
			// added before the failure.
			e.printStackTrace();
		}
		return header;
	}

	/**
	 * 获取是否激活 当前 激活状态 (0：未激活，1：激活)
	 */
	public static int getActivate(Context context) {
		// Defaults to 0. In sendSessionData a value other than 1 makes a successful response
		// overwrite the stored activation date and act.
		SharedPreferences pref = PreferencesHolder.getPreferences(context);
		return pref.getInt("PARAM_ACTIVATE", 0);
	}

	/**
	 * 设置是否激活
	 * 
	 * @param context
	 * @param value
	 */
	public static void setActivate(Context context, int value) {
		SharedPreferences pref = PreferencesHolder.getPreferences(context);
		pref.edit().putInt("PARAM_ACTIVATE", value).commit();
	}

	/**
	 * 获取当前的 app_start（响应编码）
	 * 
	 * @param context
	 * @return
	 */
	public static int getRespCode(Context context) {
		SharedPreferences pref = PreferencesHolder.getPreferences(context);
		// Defaults to 0. In sendSessionData, 0 starts a SessionSender of type 0, and 1 leads to
		// the activation check.
		return pref.getInt("PARAM_RESPCODE", 0);
	}

	/**
	 * 设置当前的 app_start（响应编码）
	 * 
	 * @param context
	 * @param value
	 */
	public static void setRespCode(Context context, int value) {
		SharedPreferences pref = PreferencesHolder.getPreferences(context);
		pref.edit().putInt("PARAM_RESPCODE", value).commit();
	}

	/**
	 * 获取app激活时间戳
	 * 
	 * @param context
	 * @return
	 */
	public static long getNewActivateTimestamp(Context context) {
		return PreferencesHolder.getPreferences(context).getLong(
				"app_new_activate_timestamp", 0);
	}

	/**
	 * 设置app激活时间戳
	 * 
	 * @param ctx
	 * @param stamp
	 */
	public static void setNewActivateTimestamp(Context ctx, long stamp) {
		PreferencesHolder.getPreferences(ctx)
				.edit()
				.putLong("app_new_activate_timestamp",
						stamp).commit();
	}

	/**
	 * 保存格式化后的最新激活时间戳
	 * 
	 * @param context
	 * @param timeStamp
	 *            :秒
	 */
	public static void saveNewActivateDate(final Context context,
			long timeStamp) {
		// Input is in seconds. Formatting and re-parsing with "yyyy-MM-dd" in the device's default
		// zone drops the time of day. For example, a stamp at 15:30 local time is stored as that
		// day's 00:00, which is 55800 seconds less.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(timeStamp * 1000);
			String time = sdf.format(date);
			Date formatTime = sdf.parse(time);
			long formatAppNewActivateTimeStamp = formatTime.getTime() / 1000;
			setNewActivateTimestamp(context, formatAppNewActivateTimeStamp);
			logDebugWithTag("TJStatistics", "formatAppNewActivateTimeStamp=="
					+ formatAppNewActivateTimeStamp);
		} catch (ParseException e) {
			// If parsing fails, the untruncated seconds value is stored instead.
			setNewActivateTimestamp(context, timeStamp);
		}
	}

	/**
	 * 保存格式化后的最新新增时间戳
	 * 
	 * @param context
	 * @param timeStamp
	 *            :秒
	 */
	public static void saveNewAddDate(final Context context, long timeStamp) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(timeStamp * 1000);
			String time = sdf.format(date);
			Date formatTime = sdf.parse(time);
			long formatAppNewAddTimeStamp = formatTime.getTime() / 1000;
			SessionReporter.setNewAddTimestamp(context,
					formatAppNewAddTimeStamp);
		} catch (ParseException e) {
			e.printStackTrace();
			SessionReporter.setNewAddTimestamp(context, timeStamp);
		}
	}

	/**
	 * 获取最后会话结束时间，没有结束时间时返回开始时间
	 * 
	 * @param context
	 * @return
	 */
	public static long getLastSessionEnd(Context context) {
		// Returns 0 when no end stamp was ever written. A stored end of 0 falls back to the start
		// stamp, which may itself be 0.
		SharedPreferences sp = getAppPreferences(context);
		if (sp.contains("app_end_stamp")) {
			long lastSessionEnd = sp.getLong("app_end_stamp", 0);
			if (lastSessionEnd == 0) {
				lastSessionEnd = sp.getLong("app_start_stamp", 0);
			}
			return lastSessionEnd;
		}
		return 0;
	}

	/**
	 * 获取上次回执中获取到的act字段
	 * 
	 * @param context
	 * @return
	 */
	public static int getAct(Context context) {
		SharedPreferences pref = PreferencesHolder.getPreferences(context);
		// Passed to AppUtils.hasElapsedDays in sendSessionData; setAct stores the act value from a
		// successful response.
		return pref.getInt("act", 5);// 默认设置为5
	}

	/**
	 * 设置上次回执中获取到的act字段
	 */
	public static void setAct(Context context, int value) {
		SharedPreferences pref = PreferencesHolder.getPreferences(context);
		pref.edit().putInt("act", value).commit();
	}

	/**
	 * 添加启动详情信息到tableLaunchInfo
	 * 
	 * @param values
	 *            需要存储到数据库中的launchInfo信息
	 * @return 返回新建或更新数据的rowID
	 */
	public static synchronized long insertLaunchInfo(Context context,
			ContentValues values) {
		// Returns -1 when getting the database or the replace call throws; the class-level lock
		// serializes it with loadLaunchInfos.
		long rowID = -1;
		SQLiteDatabase db = null;
		try {
			db = StatisticsDbHelper.getInstance(context).getWritableDatabase();

			// replace inserts the row, or deletes a conflicting row and inserts this one, so a
			// repeated unique key leaves one row.
			rowID = db.replace("TJLaunchInfoColumns", null, values);

			SessionReporter.logError("insertLaunchInfo新增数据id：" + rowID);
		} catch (Exception e) {
			rowID = -1;
			e.printStackTrace();
		} finally {
			// The database is closed after every insert, even when the insert failed.
			if (db != null)
				db.close();
		}

		return rowID;
	}

	/**
	 * 从数据库中加载已存的launchInfos
	 * 
	 * @return 返回一个存储launchInfos的SessionReporter类型链表
	 */
	public static synchronized List<SessionReporter> loadLaunchInfos(
			Context context) {
		// Returns null, not an empty list, when the table has no rows; rows that fail the validity
		// check are skipped silently.
		ArrayList<SessionReporter> launchInfos = null;
		SQLiteDatabase db = StatisticsDbHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query("TJLaunchInfoColumns", null, null,
				null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			int nameSessionId = cursor.getColumnIndex("tj_session");
			int nameStartTime = cursor.getColumnIndex("tj_start");
			int nameEndTime = cursor.getColumnIndex("tj_end");
			int nameTotalTime = cursor.getColumnIndex("tj_total_time");
			int nameStartSended = cursor.getColumnIndex("tj_start_sended");

			launchInfos = new ArrayList<SessionReporter>();
			while (cursor.moveToNext()) {
				String sessionId = cursor.getString(nameSessionId);
				long dbStartTime = cursor.getLong(nameStartTime);
				long dbEndTime = cursor.getLong(nameEndTime);
				int dbTotalTime = cursor.getInt(nameTotalTime);
				int dbStartSended = cursor.getInt(nameStartSended);
				SessionReporter.logDebugWithTag(
						"devlog",
						"session:" + sessionId + "--start:" + dbStartTime
								+ "--end:" + dbEndTime);
				// A row is kept only with a non-empty session, start and end above 0, end after
				// start, and a positive total.
				if (!TextUtils.isEmpty(sessionId) && dbStartTime > 0
						&& dbEndTime > 0 && dbEndTime > dbStartTime
						&& dbTotalTime > 0) {// 数据存储正确
					// 判断totalTime与(dbEndTime - dbStartTime)的差值，相差三小时以上时取两者中较小的
					int duration = 0;

					// 10800000 ms is 3 hours. Example: start 1000 and end 11001000 give a span of
					// 11000000. With a total of 5000000 the gap is 6000000, so the span is used.
					// With a total of 100000 the gap is 10900000, so min gives 100000.
					boolean isBetweenTheDefinedRange = (Math
							.abs((dbEndTime - dbStartTime) - dbTotalTime) < 10800000L);
					if (isBetweenTheDefinedRange) {
						duration = (int) (dbEndTime - dbStartTime);
					} else {
						duration = (int) Math.min(dbEndTime - dbStartTime,
								dbTotalTime);
					}

					SessionReporter sessionReportItem = new SessionReporter();
					sessionReportItem.sessionId = sessionId;
					sessionReportItem.duration = duration;
					sessionReportItem.startTime = dbStartTime;
					sessionReportItem.endTime = dbEndTime;
					sessionReportItem.startSended = dbStartSended;
					launchInfos.add(sessionReportItem);// 增加到链表
				}
			}
		}
		// Both the cursor and the database are closed before returning, so the returned objects
		// are plain copies.
		if (cursor != null)
			cursor.close();
		db.close();
		return launchInfos;
	}

	/**
	 * 以当前的session_id为依据发送上次数据
	 * 
	 * @param context
	 * @param sessionId
	 * @param isForeground
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean sendSessionData(Context context, String sessionId,
			boolean isForeground) {
		// Returns false without sending when context is null or there is no network. It returns
		// true only after a response with status true, once the stored data has been cleared.
		if (context != null && AppUtils.isNetworkConnected(context)) {
			try {
				List<SessionReporter> launchInfos = SessionReporter
						.loadLaunchInfos(context);

				JSONArray startArray = new JSONArray();
				JSONArray endArray = new JSONArray();

				SharedPreferences sp = getAppPreferences(context);
				String oldSession = sp.getString("app_session_id", null);
				long start = 0L;
				// The current session's start is reported only when the stored id matches the
				// given one and TJ_IS_START_SENDED is still 0.
				if (oldSession != null && oldSession.equals(sessionId)) {
					start = sp.getLong("app_start_stamp", 0);
				}
				int hasSendStart = getAppPreferences(context).getInt(
						"TJ_IS_START_SENDED", 0);
				if (start > 0 && hasSendStart == 0) {
					JSONObject oj = new JSONObject();
					oj.put("session_id", sessionId);
					oj.put("date",
							SessionReporter.formatDate(start, "yyyy-MM-dd"));
					oj.put("time",
							SessionReporter.formatDate(start, "HH:mm:ss"));
					startArray.put(oj);
					SessionReporter.logDebugWithTag("TJStatistics",
							"将preference中的session添加到要发送的数据中");
				}
				// 循环遍历launchInfos
				if (launchInfos != null && launchInfos.size() > 0) {
					// Every valid stored row gives a launch entry when its startSended is 0, and a
					// terminate entry when its whole-second duration is positive.
					for (int i = 0; i < launchInfos.size(); i++) {
						SessionReporter baseModel = launchInfos.get(i);

						if (null != baseModel) {
							if (baseModel.startSended == 0) {

								SessionReporter
										.logErrorWithTag("TJStatistics",
												"baseModel.start_sended == 0要发送这次启动");
								// time转换成格式化后的时间戳
								JSONObject oj = new JSONObject();
								oj.put("session_id", baseModel.sessionId);
								oj.put("date", SessionReporter.formatDate(
										baseModel.startTime, "yyyy-MM-dd"));
								oj.put("time", SessionReporter.formatDate(
										baseModel.startTime, "HH:mm:ss"));
								startArray.put(oj);
							} else {
								SessionReporter
										.logDebugWithTag(
												"TJStatistics",
												"baseModel.start_sended == "
														+ baseModel.startSended
														+ "不发送这次启动");
							}

							// Integer division: 4500 ms becomes 4 and gives an entry, while 900 ms
							// becomes 0 and gives none.
							int duration = baseModel.duration / 1000;
							if (duration > 0) {
								JSONObject terminateObj = new JSONObject();
								terminateObj.put("session_id",
										baseModel.sessionId);
								terminateObj.put(
										"date",
										SessionReporter.formatDate(
												baseModel.endTime, "yyyy-MM-dd"));
								terminateObj.put("time",
										SessionReporter.formatDate(
												baseModel.endTime, "HH:mm:ss"));
								terminateObj.put("duration", duration);
								SessionReporter.logDebugWithTag("TJStatistics",
										"duration=" + duration);
								endArray.put(terminateObj);
							}
						}
					}

				}

				JSONObject body = new JSONObject();
				JSONArray actionEvents = getActionEvents(context);// 获取action数据
				JSONObject otherEvents = getOtherEvents(context);// 获取other数据

				JSONObject result = new JSONObject();
				// Empty arrays are left out of the body, and empty action or null other data is
				// left out of the result.
				if (endArray.length() > 0)
					body.put("terminate", endArray);
				if (startArray.length() > 0)
					body.put("launch", startArray);
				JSONObject head = SessionReporter.buildHeader(context);
				if (otherEvents != null) {
					result.put("other", otherEvents);
				}
				if (actionEvents != null && actionEvents.length() > 0) {
					result.put("action", actionEvents);
				}
				result.put("header", head);
				result.put("body", body);
				String appkey = AppUtils.getMetaData(context,
						"app_key");
				String projectName = StatConfig.getProjectName(context);
				// The project name is appended to the JSON text before XOR, so the decoded payload
				// is the JSON followed directly by that name.
				String dataInString = result.toString() + projectName;
				SessionReporter.logDebugWithTag("TJStatistics", "发送启动的数据："
						+ dataInString);
				if (dataInString != null) {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("project", projectName));
					dataInString = SessionReporter.xorEncode(appkey,
							dataInString);
					values.add(new BasicNameValuePair("data", dataInString));

					String reqUrl = "http://app.stats.example/index.php?action=session";
					// Any exception, including a response that cannot be parsed as JSON, jumps to
					// the catch block and returns false with all stored data kept.
					String response = HttpPoster.getInstance().post(reqUrl,
							StatConfig.serverUrl, dataInString, context);
					JSONObject obj = new JSONObject(response);
					SessionReporter.logDebugWithTag("TJLogDataService",
							"obj:" + obj.toString());
					// A status of false falls through to return false, so the rows and counters
					// stay stored for the next attempt.
					if (obj.getBoolean("status")) {
						// The first successful response, while activate is not 1, stores the
						// day-truncated st seconds and act.
						if (SessionReporter.getActivate(context) != 1) {
							SessionReporter.logDebugWithTag("TJStatistics",
									"更新 激活时间：");
							SessionReporter.saveNewActivateDate(context,
									obj.getInt("st"));
							SessionReporter.setAct(context, obj.getInt("act"));
						}
						// With no second-IMSI activation recorded and checkSimChange equal to 3,
						// st and act are stored again.
						if (AppUtils.getSecondImsiActivateCount(context) == 0) {
							if (AppUtils.checkSimChange(context) == 3) {
								SessionReporter.saveNewActivateDate(context,
										obj.getInt("st"));
								SessionReporter.setAct(context,
										obj.getInt("act"));
							}
						}
						// Only foreground calls may start a SessionSender; the branch depends on
						// checkSimChange returning 1, 3 or 2 and on the stored start code.
						if (context != null && isForeground) {
							int code = SessionReporter.getRespCode(context);
							int activate = SessionReporter
									.getActivate(context);
							SessionReporter.logErrorWithTag("TJStatistics",
									"sendActivateData app_start:" + code
											+ "activate:" + activate);
							// Result 1: code 0 starts a type 0 sender at stage 1. Code 1 starts a
							// type 1 sender at stage 11, using the activate interval, only when
							// activate is 0 and hasElapsedDays is true.
							if (AppUtils.checkSimChange(context) == 1) {
								if (code == 0) {
									if (sen != null)
										SessionSender.cancel();
									Context ctx = context;
									int interval = SessionTracker
											.getStartInterval(ctx);
									int type = 0;
									int stage = 1;
									sen = new SessionSender(context,
											interval, type, stage);
									sen.start();
								} else if (code == 1) {// 新增已发送
									SessionReporter.logDebugWithTag(
											"TJStatistics", "新增已发送");
									SessionReporter
											.logDebugWithTag(
													"TJStatistics",
													"时间间隔：code = 1"
															+ AppUtils
																	.hasElapsedDays(
																			SessionReporter
																					.getNewAddTimestamp(context),
																			SessionReporter
																					.getNewActivateTimestamp(context),
																			SessionReporter
																					.getAct(context)));
									// This branch does not cancel an existing sen before replacing
									// it, unlike the code 0 branch.
									if ((activate == 0)
											&& (AppUtils
													.hasElapsedDays(
															SessionReporter
																	.getNewAddTimestamp(context),
															SessionReporter
																	.getNewActivateTimestamp(context),
															SessionReporter
																	.getAct(context)))) {
										Context ctx = context;
										int interval = SessionTracker
												.getActivateInterval(ctx);
										int type = 1;
										int stage = 11;
										sen = new SessionSender(context,
												interval, type, stage);
										sen.start();
									} else {
										SessionReporter.logDebugWithTag(
												"TJLogDataService", "激活已发送");
									}
								}
							} else if (AppUtils.checkSimChange(context) == 3) {
								// Result 3: a second-IMSI add count of 0 starts a type 0 sender at
								// stage 20. A count of 1 with no second-IMSI activation and
								// elapsed days starts a type 1 sender at stage 22.
								if (AppUtils.getSecondImsiAddCount(context) == 0) {
									if (sen != null)
										SessionSender.cancel();
									Context ctx = context;
									int interval = SessionTracker
											.getStartInterval(ctx);
									int type = 0;
									int stage = 20;
									sen = new SessionSender(context,
											interval, type, stage);
									sen.start();
								} else if (1 == AppUtils
										.getSecondImsiAddCount(context)) {
									SessionReporter
											.logDebugWithTag(
													"TJStatistics",
													"时间间隔 code = 3 ："
															+ AppUtils
																	.hasElapsedDays(
																			SessionReporter
																					.getNewAddTimestamp(context),
																			SessionReporter
																					.getNewActivateTimestamp(context),
																			SessionReporter
																					.getAct(context)));
									if ((AppUtils
											.getSecondImsiActivateCount(context) == 0)
											&& (AppUtils
													.hasElapsedDays(
															SessionReporter
																	.getNewAddTimestamp(context),
															SessionReporter
																	.getNewActivateTimestamp(context),
															SessionReporter
																	.getAct(context)))) {
										if (sen != null) {
											SessionSender.cancel();
										}
										Context ctx = context;
										int interval = SessionTracker
												.getActivateInterval(ctx);
										int type = 1;
										int stage = 22;
										sen = new SessionSender(context,
												interval, type, stage);
										sen.start();
									}

								}
							} else if (AppUtils.checkSimChange(context) == 2) {
								// Result 2 mirrors result 1: code 0 starts type 0 at stage 1, and
								// code 1 with activate 0 and elapsed days starts type 1 at stage
								// 11.
								if (code == 0) {
									if (sen != null)
										SessionSender.cancel();
									SessionReporter
											.logDebug("begin send app start , code == 2");
									Context ctx = context;
									int interval = SessionTracker
											.getStartInterval(ctx);
									int type = 0;
									int stage = 1;
									sen = new SessionSender(context,
											interval, type, stage);
									sen.start();

								} else if (code == 1) {// 新增已发送
									SessionReporter.logDebugWithTag(
											"TJStatistics", "新增已发送");
									SessionReporter
											.logDebugWithTag(
													"TJStatistics",
													"时间间隔 code = 2 ："
															+ AppUtils
																	.hasElapsedDays(
																			SessionReporter
																					.getNewAddTimestamp(context),
																			SessionReporter
																					.getNewActivateTimestamp(context),
																			SessionReporter
																					.getAct(context)));

									if ((activate == 0)
											&& (AppUtils
													.hasElapsedDays(
															SessionReporter
																	.getNewAddTimestamp(context),
															SessionReporter
																	.getNewActivateTimestamp(context),
															SessionReporter
																	.getAct(context)))) {
										Context ctx = context;
										int interval = SessionTracker
												.getActivateInterval(ctx);
										int type = 1;
										int stage = 11;
										sen = new SessionSender(context,
												interval, type, stage);
										sen.start();
									} else {
										SessionReporter.logDebugWithTag(
												"TJLogDataService", "激活已发送");
									}
								}
							}

						}
						// Deletes every row in the table, including rows that were skipped as
						// invalid and so never sent.
						SQLiteDatabase db = StatisticsDbHelper.getInstance(context)
								.getWritableDatabase();
						int count = db.delete(
								"TJLaunchInfoColumns", null, null);
						db.close();
						SessionReporter.logError("deleteAllData删除所有数据：" + count);

						// Clears both counter files so the same actions and other counts are not
						// reported again.
						if (context != null)
							SessionReporter
									.getPreferences(context,
											"tj2345_event").edit()
									.clear().commit();
						// 清除tj_other数据
						if (context != null)
							SessionReporter
									.getPreferences(context,
											"tj2345_other").edit()
									.clear().commit();
						SessionReporter.logErrorWithTag("TJStatistics", "发送成功");
						return true;
					}
				}
			} catch (Exception e) {
				// Any failure while building, sending or applying the response ends here and
				// returns false.
				SessionReporter.logErrorWithTag("TJStatistics", "发送失败");
				e.printStackTrace();
			}

		}
		return false;
	}

	/**
	 * Each log helper writes only when SessionTracker.isDebugMode() returns true; logDebug and
	 * logError use the fixed tag TJStatistics.
	 */
	public static void logDebug(String message) {
		if (SessionTracker.isDebugMode()) {
			Log.d("TJStatistics", message);
		}
	}

	public static void logDebugWithTag(String tag, String message) {
		if (SessionTracker.isDebugMode()) {

			Log.d(tag, message);
		}
	}

	public static void logError(String message) {
		if (SessionTracker.isDebugMode()) {

			Log.e("TJStatistics", message);
		}
	}

	public static void logErrorWithTag(String tag, String message) {
		if (SessionTracker.isDebugMode()) {

			Log.e(tag, message);
		}
	}

}
