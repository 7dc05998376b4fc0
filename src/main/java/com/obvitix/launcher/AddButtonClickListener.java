/*
 * Handles a row's add button: the special third-party-widgets entry only closes the widget
 * chooser, and any other item is placed through the launcher using the adapter's drag source.
 */
package com.obvitix.launcher;

import android.view.View;

class AddButtonClickListener implements View.OnClickListener {
    final WidgetListAdapter adapter;
    final ShortcutItem item;

    AddButtonClickListener(WidgetListAdapter adapter, ShortcutItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.isThirdPartyWidget(item)) {
            adapter.launcher.dismissWidgetChooser();
        } else {
            adapter.launcher.addItemToCell(item, adapter.dragSource, null);
        }
    }
}
