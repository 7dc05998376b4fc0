/*
 * Opens the intent it was built with, through the widget's launcher, when the date view is
 * clicked.
 */
package com.obvitix.launcher.widget;

import android.content.Intent;
import android.view.View;

class DateClickListener implements View.OnClickListener {
    final TimeDateWidget timeDateWidget;
    final Intent intent;

    DateClickListener(TimeDateWidget timeDateWidget, Intent intent) {
        this.timeDateWidget = timeDateWidget;
        this.intent = intent;
    }

    public void onClick(View v) {
        timeDateWidget.launcher.startActivity(intent);
    }
}
