/*
 * Runs RefreshSource's loadData then applyData off the main thread, then on the main thread calls
 * refresh on the listener, if listenerRef is set and still resolves.
 */
package com.obvitix.launcher;

import android.os.AsyncTask;

class RefreshTask extends AsyncTask<Void, Void, Void> {
	final RefreshSource owner;

	RefreshTask(RefreshSource refreshSource) {
		owner = refreshSource;
	}

	@Override
	protected Void doInBackground(Void... params) {
		owner.loadData();
		owner.applyData();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (owner.listenerRef != null) {
			RefreshListener listener = owner.listenerRef.get();
			if (listener != null) {
				listener.refresh();
			}
		}
	}
}
