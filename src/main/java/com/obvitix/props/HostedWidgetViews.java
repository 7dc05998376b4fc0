package com.obvitix.props;

import android.view.View;
import android.widget.Advanceable;

/**
 * Calls the launcher makes on the views of hosted widgets.
 */
public class HostedWidgetViews {

    /**
     * Shows the next item of an Advanceable widget view (a flipper or stack).
     */
    public static void advance(View view) {
        ((Advanceable) view).advance();
    }
}
