/*
 * Reads pending add info on a background thread. It then stores the result in
 * Launcher.pendingAddInfo on the main thread and notifies the launcher.
 */
package com.obvitix.launcher;

import android.os.AsyncTask;

class LoadDataTask extends AsyncTask<Void, Void, PendingAddInfo> {
	
	final Launcher launcher;
	
	LoadDataTask(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	protected PendingAddInfo doInBackground(Void... params) {
		
		// read pending add info
		PendingAddInfo info = new PendingAddInfo();
		Launcher.readPendingAddInfo(launcher, info);
		
		return info;
	}
	
	@Override
	protected void onPostExecute(PendingAddInfo pendingInfo) {
		
		// The result is stored before onPendingAddInfoLoaded runs, so that callback can read it.
		Launcher.pendingAddInfo = pendingInfo;

		launcher.onPendingAddInfoLoaded();
	}
}
