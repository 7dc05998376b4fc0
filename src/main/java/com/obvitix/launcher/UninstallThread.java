/*
 * Uninstalls the dialog's package through DimenUtils off the calling thread, using the context and
 * package name held by the owning listener's dialog. On success it formats a done message here and
 * posts a long toast to the dialog's handler; on failure it posts the runnable passed to the
 * constructor instead.
 */
package com.obvitix.launcher;

import android.widget.Toast;

import com.obvitix.home.R;

class UninstallThread extends Thread {
    final UninstallClickListener owner;
    final Runnable postRunnable;

    UninstallThread(UninstallClickListener listener, Runnable failureRunnable) {
        this.owner = listener;
        this.postRunnable = failureRunnable;
    }

    @Override
    public void run() {
        // Both toasts are shown on the thread of the dialog's handler.
        if (DimenUtils.uninstallPackage(this.owner.dialog.context, this.owner.dialog.packageName)) {
            // The message is built on this thread, so the posted runnable only captures the
            // finished string.
            final String done = this.owner.dialog.context.getString(R.string.uninstall_done, new Object[] { this.owner.dialog.label });
            this.owner.dialog.handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(UninstallThread.this.owner.dialog.context, done, Toast.LENGTH_LONG).show();
                }
            });
        } else
            this.owner.dialog.handler.post(this.postRunnable);
    }
}
