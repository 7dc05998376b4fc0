/*
 * Update dialog button handler: installs an already downloaded package, or else cancels any
 * download and starts a fresh one, then closes the dialog.
 */
package com.obvitix.launcher.update;

import android.view.View;

import com.obvitix.style.widget.AlertDialog;

class UpdateDialogClickListener implements View.OnClickListener {

	final UpdateManager owner;
	final boolean alreadyDownloaded;
	final AlertDialog alreadyDialog;

	UpdateDialogClickListener(UpdateManager owner, boolean alreadyDownloaded,
			AlertDialog alreadyDialog) {
		this.owner = owner;
		this.alreadyDownloaded = alreadyDownloaded;
		this.alreadyDialog = alreadyDialog;
	}

	@Override
	public void onClick(View v) {
		if (alreadyDownloaded) {
			owner.manualInstall();
		} else {
			// Cancelling first removes the old partial file and reports status 5 before the new
			// download starts.
			owner.manualCancel();
			owner.downloadUpdate(false);
		}
		alreadyDialog.dismiss();

	}
}
