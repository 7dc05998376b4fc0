package com.obvitix.launcher;

import android.os.Looper;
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
        // Toast needs a Looper on the calling thread, so this worker prepares one before showing
        // the success toast.
        Looper.prepare();
        if (DimenUtils.uninstallPackage(this.owner.dialog.activity, this.owner.dialog.packageName))
            Toast.makeText(this.owner.dialog.activity, this.owner.dialog.activity.getString(R.string.uninstall_done, new Object[] { this.owner.dialog.appLabel }), 1).show();
        else
            this.owner.dialog.handler.post(this.postRunnable);
        // Keeps the thread alive pumping messages so the toast can display; this call does not
        // return unless the looper is quit.
        Looper.loop();
    }
}
