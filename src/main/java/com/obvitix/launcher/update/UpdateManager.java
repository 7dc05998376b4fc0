/*
 * Drives the update flow. A version check goes out through the RequestManager and returns in
 * onResponse, which parses latestVersion, saves the raw result and version code in preferences and
 * may start a DownloadTask; the task reports back through the DownloadListener methods, which
 * forward to the registered UpdateCallbacks and to one ongoing notification with id 0. Each dialog
 * showing records the time and advances a cycle index, spacing later showings by 0, 2, 4, 7 or 15
 * days. register must run before UpdateReceiver gets broadcasts; the receiver shares downloadTask,
 * manualCheck, the notification objects and the handler.
 */
package com.obvitix.launcher.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.home.R;
import com.obvitix.launcher.network.RequestListener;
import com.obvitix.launcher.network.RequestManager;
import com.obvitix.launcher.preference.LauncherPreferences;
import com.obvitix.style.widget.AlertDialog;
import com.obvitix.style.widget.AlertDialogBuilder;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UpdateManager implements RequestListener, DownloadListener {

	/**
	 * Built once when the class loads, from the external storage path; downloads, the existence
	 * check and the install intent all use files in this directory.
	 */
	static final String updateDirectory = Environment
			.getExternalStorageDirectory().getPath() + File.separator + "LEWA"
			+ File.separator + "update" + File.separator + "app";

	private Context context;

	/**
	 * Last parsed server version; null until a response arrives or showUpdateDialog loads the
	 * saved one, and startDownload, manualCancel and the progress notification do nothing while it
	 * is null.
	 */
	private VersionInfo latestVersion;
	UpdateHelper updateHelper;
	Notification notification;
	NotificationCompat.Builder notificationBuilder;
	NotificationManager notificationManager;

	/**
	 * Starts true so the receiver ignores the first connectivity broadcast; the receiver clears it
	 * on that broadcast or whenever the network is unavailable.
	 */
	boolean connectivityChecked = true;

	private RequestManager requestManager;
	/**
	 * Created on the thread that builds the manager; the delayed checks run on that thread's
	 * looper.
	 */
	Handler handler = new Handler();

	private UpdateReceiver receiver;
	private SharedPreferences preferences;
	private List<UpdateCallback> listeners;
	private boolean firstLaunch = true;
	/**
	 * When true, the no-update toast and the download notification are skipped and onResponse may
	 * start a download on Wi-Fi by itself; checkVersion sets it and downloadUpdate clears it.
	 */
	boolean manualCheck;
	private DecimalFormat sizeFormat;

	/** 弹窗提醒的间隔时间: 0 2 4 7 15天 */
	private int[] notifyCycleDays = { 0, 2, 4, 7, 15 };
	private WindowManager windowManager;
	/**
	 * Current or last download; the receiver pauses, cancels and restarts it, and startDownload
	 * cancels any previous one before replacing it.
	 */
	DownloadTask downloadTask;

	public UpdateManager(Context context) {
		this.context = context;
		sizeFormat = new DecimalFormat("0.00");
		listeners = new ArrayList<UpdateCallback>();
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		// notification must exist before initNotification, which writes its content views and
		// flags.
		notification = new Notification();
		updateHelper = new UpdateHelper(context);
		requestManager = RequestManager.getInstance();
		receiver = new UpdateReceiver(this);
		preferences = LauncherPreferences.getPreferences(context);
		initNotification();
	}

	/** 获取下次该弹窗时间 */
	private int getNextNotifyCycleIndex() {
		// Returns the stored index plus one, capped at the last slot; e.g. stored 3 gives 4, and
		// stored 4 stays 4, the 15-day cycle.
		int length = notifyCycleDays.length;
		int curIndex = preferences.getInt("notify_cycle_index", 0);
		UpdateLog.debug("getNextNotifyCycleIndex ----------------------> curIndex:"
				+ curIndex);
		if (curIndex >= length - 1) {
			return length - 1;
		}

		return curIndex + 1;
	}

	/** 获取一个随机延迟时间 */
	final long getRandomDelay() {
		// Uniform in [0, 3,600,000) ms, so delayed checks run within an hour.
		long delay = (long) (Math.random() * (60 * 60 * 1000));
		UpdateLog.debug("getRandomDelay --------------------> delay:" + delay);
		return delay;
	}

	/**
	 * Does nothing without latestVersion. Any previous task is cancelled first; if free external
	 * space is under twice the package size listeners get status 6, otherwise the directory is
	 * created, pruned to its three newest files before the new file appears, and a new task starts
	 * with the notification shown.
	 */
	private synchronized void startDownload(boolean wifi) {
		if (latestVersion != null) {
			if (downloadTask != null) {
				downloadTask.cancel(true);
			}
			if (!updateHelper.hasEnoughSpace(latestVersion.size)) {
				for (UpdateCallback cb : listeners) {
					cb.onStatusChanged(6);
				}
			} else {
				updateHelper.ensureDirectory(updateDirectory);
				updateHelper.cleanOldFiles(updateDirectory);
				downloadTask = new DownloadTask(context, latestVersion, this);
				downloadTask.setListener(this);
				downloadTask.execute();

				updateNotificationStart();
			}

		}

	}

	/** 当前时间点是否处于可弹窗时间 */
	private boolean isInShowTimeWindow() {
		// Minutes since midnight, e.g. 19:30 gives 1170.
		int curMinute = Calendar.getInstance().get(Calendar.MINUTE);
		int curTotalMinute = curMinute
				+ Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60;

		// A random offset in (-60, 60) minutes shifts both bounds of the 18:00 to 22:00 window
		// alike; e.g. offset -30 makes it 17:30 to 21:30, so 21:45 (1305) falls outside. A new
		// offset is drawn on each call.
		int randomMinute = (int) (Math.random() * 60d * (Math.random() * 2d > 1 ? 1
				: -1));

		UpdateLog.debug("onResumeShowUpdateDialog --------------------> curTotalMinute:"
				+ curTotalMinute + ", randomMinute:" + randomMinute);

		if (curTotalMinute >= 60 * 18 + randomMinute) {
			if (curTotalMinute < 60 * 22 + randomMinute)
				return true;
		}

		return false;
	}

	/**
	 * Offline with manual false only shows a toast; any other call, including manual true while
	 * offline, records the flag in manualCheck and sends the request, whose result comes back in
	 * onResponse with this manager as listener.
	 */
	synchronized void checkVersion(boolean manual) {

		if (!updateHelper.isNetworkAvailable() && !manual) {
			Toast.makeText(context,
					context.getString(R.string.update_toast_no_net),
					Toast.LENGTH_SHORT).show();
		} else {
			manualCheck = manual;
			String urlString = "https://api.updates.example/upgrade/check/" + "launcher"
					+ updateHelper.buildCheckUrl();
			UpdateLog.debug("checkVersion ------------> url:" + urlString);
			requestManager.request(context, urlString, this);
		}
	}

	private boolean isAlreadyDownloaded() {
		// Looks for the APK named after the stored latest_version_code, 0 when none is stored.
		int versionCode = preferences.getInt("latest_version_code", 0);
		UpdateLog.debug("isAlreadyDownload --------------------> versionCode:"
				+ versionCode);
		boolean packageExist = updateHelper.fileExists(updateDirectory
				+ File.separator
				+ updateHelper.getApkFileName(versionCode));
		// isApkValid runs only when the file exists and deletes it if invalid, so a bad package is
		// removed by this check.
		boolean packageValid = packageExist ? updateHelper
				.isApkValid(updateDirectory + File.separator
						+ updateHelper.getApkFileName(versionCode)) : false;
		return packageExist && packageValid;
	}

	/**
	 * True once more than notifyCycleDays[index] days have passed since cancel_operate_time; e.g.
	 * index 2 means 4 days, 345,600,000 ms. With nothing stored, time 0 and index 0 make it true.
	 */
	private boolean isCancelExpired() {
		int notifyCycleIndex = preferences.getInt("notify_cycle_index", 0);
		long lastCancelTime = preferences.getLong("cancel_operate_time", 0L);
		long cycleDay = notifyCycleDays[notifyCycleIndex];

		long cycleTime = cycleDay * 3600000l * 24;
		if (System.currentTimeMillis() > lastCancelTime + cycleTime) {
			return true;
		}

		return false;
	}

	/** 每天弹窗 */
	final void autoUpdate() {
		// Skipped when the stored is_close_auto_update switch is on; otherwise runs
		// checkVersion(true), the path that may download on Wi-Fi without toasts.
		boolean closeAutoUpdate = preferences.getBoolean(
				"is_close_auto_update", false);
		UpdateLog.debug("autoUpdate ------------------> isCloseAuto:"
				+ closeAutoUpdate);
		if (closeAutoUpdate)
			return;
		checkVersion(true);

	}

	public void manualInstall() {
		UpdateLog.debug("manualInstall -----------------> isAlreadyDownload:"
				+ isAlreadyDownloaded());
		// isAlreadyDownloaded runs again here and re-validates the file; the path then uses
		// latestVersion.versionCode, which onResponse also stores as latest_version_code.
		if (isAlreadyDownloaded()) {
			UpdateLog.debug("manualInstall -----------------> start install");
			// Opens the package installer on the downloaded file; FLAG_ACTIVITY_NEW_TASK is needed
			// because the context may not be an Activity.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(updateDirectory
					+ File.separator
					+ updateHelper.getApkFileName(latestVersion.versionCode))),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			UpdateLog.debug("manualInstall -----------------> no file");
		}
	}

	@Override
	public void onNetworkChanged(int type) {
		UpdateLog.debug("onNetworkChanged ---------------------> networkType:"
				+ type);
	}

	@Override
	public void onResponse(long requestId, String result, long expiredTime) {
		// A null or empty result is treated as having no newer version.
		if (result != null && !"".equals(result)) {
			latestVersion = VersionParser.parseVersion(result);
			if (latestVersion != null) {
				// A server code not above the own code ends here: a toast when manualCheck is
				// false, and no listener is told.
				if (latestVersion.versionCode <= updateHelper
						.getVersionCode()) {
					UpdateLog.debug("onResponse ---------------------> no latest");
					if (!manualCheck) {
						Toast.makeText(
								context,
								context.getString(R.string.update_toast_latest_versioncode),
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						return;
					}
				}
				// 记录最新version信息
				preferences.edit().putString("latest_version_info", result)
						.commit();

				// 如果之前记录的最新版本号小于这次获取的版本号
				// 那么此时记录本次获取的版本信息的时间作为操作时间(取消或者下载)
				if (preferences.getInt("latest_version_code", 0) < latestVersion.versionCode) {
					// 记录最近一次的操作时间
					preferences.edit()
							.putLong("cancel_operate_time",
									System.currentTimeMillis()).commit();
					// 重新计算弹窗周期
					preferences.edit().putInt("notify_cycle_index", 0).commit();
				}

				// Written after the comparison above, so the cancel time and cycle index reset
				// only once per newer version code.
				preferences.edit()
						.putInt("latest_version_code",
								latestVersion.versionCode).commit();
				// The stored code was just updated, so isAlreadyDownloaded checks the new
				// version's file; e.g. server code 100103 downloads only if
				// com.obvitix.home100103.apk is not already valid on disk.
				if (manualCheck && updateHelper.isWifiConnected() && !isAlreadyDownloaded()) {
					startDownload(false);
				}
				
				if (listeners != null) {
					UpdateLog.debug("onResponse ---------------------> latest versionCode:"
							+ latestVersion.versionCode);

					for (UpdateCallback cb : listeners) {
						// latestVersion is non-null here, so listeners always receive its code.
						cb.onLatestVersion(latestVersion == null ? 0
								: latestVersion.versionCode);
					}
				}
			}

		} else {
			UpdateLog.debug("onResponse ---------------------> no latest");
			// On an empty result listeners are told only when manualCheck is false, with the
			// previous latestVersion's code or 0.
			if (!manualCheck) {
				Toast.makeText(
						context,
						context.getString(R.string.update_toast_latest_versioncode),
						Toast.LENGTH_SHORT).show();
				if (listeners != null) {
					for (UpdateCallback cb : listeners) {
						cb.onLatestVersion(latestVersion == null ? 0
								: latestVersion.versionCode);
					}
				}
			}
		}
	}

	/**
	 * Falls back to the saved raw result when no response has arrived in this run, and returns
	 * silently if that too is missing or unparsable.
	 */
	public void showUpdateDialog(final Context context) {
		VersionInfo latestVersion = this.latestVersion;
		if (latestVersion == null) {
			String versionInfo = preferences.getString("latest_version_info",
					null);
			latestVersion = this.latestVersion = VersionParser.parseVersion(versionInfo);
			if (latestVersion == null) {
				return;
			}
		}

		final String title = latestVersion.title;
		final String desc = latestVersion.description;

		AlertDialogBuilder ab = new AlertDialogBuilder(context);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.update_dialog, null);

		View titleView = LayoutInflater.from(context).inflate(
				R.layout.update_dialog_title, null);
		ab.setView(contentView);
		ab.setCustomTitle(titleView);
		final AlertDialog alertDialog = ab.create();
		TextView tvTitle = (TextView) titleView.findViewById(R.id.update_title);
		TextView tvContentCode = (TextView) contentView
				.findViewById(R.id.update_version_code);
		TextView tvContentSize = (TextView) contentView
				.findViewById(R.id.update_version_size);
		Button btnUpdate = (Button) contentView.findViewById(R.id.btn_update);
		TextView tvDescription = (TextView) contentView
				.findViewById(R.id.update_description);

		// The version code and size views are filled below but stay hidden.
		tvContentCode.setVisibility(View.GONE);
		tvContentSize.setVisibility(View.GONE);

		// Strings come from the manager's own context, while the layouts are inflated with the
		// context passed in.
		tvTitle.setText(this.context.getString(R.string.update_dialog_title) + " " + latestVersion.versionName);
		tvDescription.setMaxLines(15);
		tvDescription.setMovementMethod(null);
		if (latestVersion != null) {

			// Bytes to megabytes with two decimals, e.g. 5,242,880 bytes gives "5.00MB".
			String sizeStr = sizeFormat.format(latestVersion.size / 1048576d)
					+ "MB";

			tvContentCode.setText(this.context
					.getString(R.string.update_dialog_version_code)
					+ latestVersion.versionName);
			tvContentSize.setText(this.context
					.getString(R.string.update_dialog_version_size) + sizeStr);
			tvDescription.setText(Html.fromHtml(desc));
		}

		// Captured once when the dialog opens; the button acts on this snapshot even if a download
		// finishes while the dialog is shown.
		final boolean alreadyDown = isAlreadyDownloaded();

		btnUpdate.setOnClickListener(new UpdateDialogClickListener(this, alreadyDown, alertDialog));

		alertDialog.show();

		// Read before the index is saved, so the log shows the upcoming cycle.
		UpdateLog.debug(" -----------------> next notify "
				+ notifyCycleDays[getNextNotifyCycleIndex()] + " day");
		// Each showing counts as an operation: now becomes the new cancel time and the index
		// advances, e.g. from 1 to 2, so isCancelExpired next turns true 4 days from now.
		preferences.edit().putLong("cancel_operate_time", System.currentTimeMillis()).commit();
		preferences.edit().putInt("notify_cycle_index", getNextNotifyCycleIndex()).commit();
	}

	public void addListener(UpdateCallback callback) {
		// Null callbacks are ignored; a callback added twice is notified twice.
		if (callback != null && listeners != null) {
			listeners.add(callback);
		}
	}

	public void downloadUpdate(boolean wifi) {
		// Clearing manualCheck lets updateNotificationStart and the progress updates show the
		// notification for this download.
		manualCheck = false;
		startDownload(wifi);
	}

	public boolean isDownloading() {
		return downloadTask != null
				&& downloadTask.getStatus() == AsyncTask.Status.RUNNING;
	}

	public boolean isManualCheck() {
		return manualCheck;
	}

	public void checkForUpdate() {
		// Runs checkVersion(false): offline shows a toast, and a response with no newer version
		// also toasts.
		checkVersion(false);
	}

	@Override
	public void onDownloadFinished(int result) {
		UpdateLog.debug("notifyStatus ----------------------> status:" + result);
		if (result == 1) {
			for (UpdateCallback cb : listeners) {
				cb.onDownloadFinished();
			}
			cancelNotification();
		} else if (result == 2) {
			for (UpdateCallback cb : listeners) {
				cb.onStatusChanged(2);
			}
		} else if (result == 3) {
			for (UpdateCallback cb : listeners) {
				cb.onStatusChanged(3);
			}
		} else if (result == 4) {
			for (UpdateCallback cb : listeners) {
				cb.onStatusChanged(4);
			}
		}
	}

	public void showUpdateIfDue(Context context) {
		// The system setting first_install_home is 0 until the first showing, which then opens the
		// dialog at once; afterwards it opens only inside the time window with an expired cancel
		// cycle.
		int firstStart = Settings.System.getInt(this.context
				.getContentResolver(), "first_install_home", 0);
		if (firstStart != 0) {
			boolean inTimeWindow = isInShowTimeWindow();
			if (!(inTimeWindow && isCancelExpired())) {
				return;
			}
		}
		// Writing 1 here also stops scheduleFirstStartCheck from posting its delayed check later.
		Settings.System.putInt(this.context.getContentResolver(),
				"first_install_home", 1);
		showUpdateDialog(context);
	}

	public void removeListener(UpdateCallback callback) {
		if (listeners != null) {
			listeners.remove(callback);
		}
	}

	public void scheduleFirstStartCheck() {
		int firstStart = Settings.System.getInt(context.getContentResolver(),
				"first_install_home", 0);
		UpdateLog.debug("firstStartCheckUpdate ----------------->  firstStart:"
				+ firstStart);

		// Only before the first dialog showing: posts CheckVersionTask after up to an hour.
		if (firstStart == 0) {
			handler.postDelayed(new CheckVersionTask(this), getRandomDelay());
		}
	}

	@Override
	public void onProgressChanged(int progress) {
		UpdateLog.debug("downloadProgress --------------------> progress:"
				+ progress + ", " + listeners.size());
		// Listeners get every progress value; the notification updates only when manualCheck is
		// false and latestVersion is known.
		for (UpdateCallback cb : listeners) {
			cb.onProgress(progress);
		}

		if (manualCheck || notificationManager == null || notification == null
				|| latestVersion == null) {
			return;
		}
		String size = sizeFormat.format(latestVersion.size / 1048576d) + "MB";
		// progress is a percentage: e.g. size 10,485,760 bytes at progress 50 gives 10,485,760 ×
		// 50 / 104,857,600 = 5.00, shown as "5.00MB / 10.00MB".
		String downloaded = sizeFormat
				.format(latestVersion.size * progress
						/ (1024 * 1024d * 100)) + "MB";
		String textSize = context
				.getString(R.string.update_notification_size)
				+ " : " + downloaded + " / " + size;

		// notification.contentView is the same RemoteViews set on the builder in initNotification,
		// so this edit appears in the notification the builder creates.
		notification.contentView.setTextViewText(
				R.id.txt_update_notification_size, textSize);
		notificationManager.notify(0, notificationBuilder.getNotification());
	}

	public void manualCancel() {
		UpdateLog.debug("manualCancel -----------------> ");
		// Nothing happens without latestVersion, since the partial file name depends on its
		// version code.
		if (latestVersion == null)
			return;
		if (downloadTask != null) {
			downloadTask.cancel();
		}
		// The partial download is named com.obvitix.home<versionCode>.download in the update
		// directory; it is deleted and listeners get status 5.
		File file = new File(updateDirectory + File.separator
				+ "com.obvitix.home" + latestVersion.versionCode + ".download");
		if (file != null && file.exists()) {
			file.delete();
		}
		for (UpdateCallback cb : listeners) {
			cb.onStatusChanged(5);
		}
	}

	public void updateNotificationStart() {
		// Skipped on the manualCheck path; otherwise resets the operate button icon to start and
		// posts notification 0.
		if (manualCheck || notificationManager == null
				|| notificationBuilder == null) {
			return;
		}
		notification.contentView.setImageViewResource(
				R.id.img_update_notification_operate,
				R.drawable.update_download_start);
		notificationManager.notify(0, notificationBuilder.getNotification());

	}

	public void cancelNotification() {
		if (notificationManager == null) {
			return;
		}
		notificationManager.cancel(0);
	}

	public void initNotification() {
		String update_operate = "update_operate";
		// The operate and cancel buttons send broadcasts whose actions match those register adds
		// to the receiver's filter; both PendingIntents use request code 0 but differ by action,
		// so they stay distinct.
		Intent operateIntent = new Intent(update_operate);
		PendingIntent operatePendingIntent = PendingIntent.getBroadcast(context, 0, operateIntent, PendingIntent.FLAG_IMMUTABLE);

		String update_cancel = "update_cancel";
		Intent cancelIntent = new Intent(update_cancel);
		PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE);

		notificationBuilder = new NotificationCompat.Builder(context);

		RemoteViews updateView = new RemoteViews("com.obvitix.home",
				R.layout.update_download_notification);

		notificationBuilder.setSmallIcon(R.drawable.update_notification_ticker);
		notificationBuilder.setContentText("ContentText");
		notificationBuilder.setContentTitle("ContentTitle");
		notificationBuilder.setAutoCancel(false);
		notificationBuilder.setOngoing(true);
		notificationBuilder.setTicker(context
				.getString(R.string.update_notification_ticker));

		notification.icon = R.drawable.ic_launcher_home;
		// The same RemoteViews becomes notification.contentView and, at the end, the builder's
		// content, which is how later edits through notification.contentView reach the posted
		// notification.
		notification.contentView = updateView;
		notification.bigContentView = updateView;

		notification.contentView.setImageViewResource(
				R.id.img_update_notification_operate,
				R.drawable.update_download_start);
		notification.contentView.setImageViewResource(
				R.id.img_update_notification_cancel,
				R.drawable.update_download_cancel);

		notification.flags = Notification.FLAG_ONGOING_EVENT;
		updateView.setOnClickPendingIntent(R.id.img_update_notification_operate,
				operatePendingIntent);
		updateView.setOnClickPendingIntent(R.id.img_update_notification_cancel,
				cancelPendingIntent);
		notificationBuilder.setContent(updateView);
	}

	/** 注册日期、网络及通知栏操作的广播监听 */
	public void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		// The filter covers date changes, connectivity changes and the two notification button
		// actions; the flag overload is used from API 26 on.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("update_operate");
		filter.addAction("update_cancel");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
		requestManager.addListener(this);
	}

	public void unregister() {
		// Assumes register ran earlier; unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		context.unregisterReceiver(receiver);
		requestManager.removeListener(this);
	}
}
