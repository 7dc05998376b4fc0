/*
 * Handler that answers message 291 from CategoryCheckTask by closing the dialog's progress dialog
 * and showing a timeout toast; it ignores every other message code.
 */
package com.obvitix.launcher.preference;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obvitix.home.R;

class TimeoutHandler extends Handler {
    final SortAppDialog dialog;

    TimeoutHandler(SortAppDialog dialog){
        this.dialog = dialog;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        // category loading timed out
        case 291:
            // The isShowing check keeps a late message from toasting once the progress dialog has
            // already closed.
            if(dialog.progressDialog.isShowing()) {
                dialog.progressDialog.dismiss();
                Toast.makeText(dialog.context, R.string.sort_app_message_timeout, Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }
};
