/*
 * Handles the broadcasts that UpdateManager.register subscribes to, acting on the manager's shared
 * fields: a connectivity change pauses the download when Wi-Fi is not connected and then runs
 * autoUpdate, a date change schedules autoUpdate after a random delay, and the notification's
 * operate and cancel buttons toggle or stop the download.
 */
package com.obvitix.launcher.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.obvitix.home.R;

/** 监听网络、日期更改 */
class UpdateReceiver extends BroadcastReceiver {

	final UpdateManager owner;

	UpdateReceiver(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		UpdateLog.debug("onReceive --------------------> action:" + action);
		// 网络状态改变
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

			// The first connectivity broadcast, and any arriving while offline, only clear
			// connectivityChecked and return.
			if (!owner.updateHelper.isNetworkAvailable() || owner.connectivityChecked) {
				owner.connectivityChecked = false;
				return;
			}

			if (!owner.updateHelper.isWifiConnected()) {
				if (owner.downloadTask != null) {
					owner.downloadTask.pause();
				}
			} else if (owner.updateHelper.isWifiConnected()) {
			}
			owner.autoUpdate();

		} else if (Intent.ACTION_DATE_CHANGED.equals(action)) { // 时间改变
			// Posted on the manager's handler with a delay of up to an hour.
			owner.handler.postDelayed(new AutoUpdateTask(this), owner.getRandomDelay());
		} else if ("update_operate".equals(action)) {
			if (owner.downloadTask != null) {
				int btnId;
				// A running task is cancelled and the icon turns to pause; otherwise the old task
				// is cancelled and a new download starts through downloadUpdate(false), which also
				// clears manualCheck so the icon update below runs.
				if (owner.downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
					owner.downloadTask.cancel(true);
					btnId = R.drawable.update_download_pause;
				} else { // pause
					owner.downloadTask.cancel(true);
					btnId = R.drawable.update_download_start;
					owner.downloadUpdate(false);
				}
				if (owner.manualCheck || owner.notification == null
						|| owner.notificationManager == null)
					return;
				owner.notification.contentView.setImageViewResource(
						R.id.img_update_notification_operate, btnId);

				owner.notificationManager.notify(0,
						owner.notificationBuilder.getNotification());
			}

		} else if ("update_cancel".equals(action)) {
			UpdateLog
					.debug("onReceive ------------ download:  >>> cancel");
			if (owner.downloadTask != null) {
				owner.downloadTask.cancel(true);
			}
			// Removes notification 0 even when no task exists.
			owner.cancelNotification();
		}
	}
}
