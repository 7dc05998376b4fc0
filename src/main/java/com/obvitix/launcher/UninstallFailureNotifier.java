/*
 * Shows a long toast with the uninstall-failed message for the label on the owning listener's
 * dialog, using that dialog's context.
 */
package com.obvitix.launcher;

import android.widget.Toast;

import com.obvitix.home.R;

class UninstallFailureNotifier implements Runnable {
    final UninstallClickListener owner;

    UninstallFailureNotifier(UninstallClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.dialog.context, this.owner.dialog.context.getString(R.string.uninstall_failed_msg, new Object[] { this.owner.dialog.label }), Toast.LENGTH_LONG).show();
    }
}
