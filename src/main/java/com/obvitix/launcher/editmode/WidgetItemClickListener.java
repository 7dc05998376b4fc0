/*
 * Handles a tap on a widget in an open group list by adding its ShortcutItem to the workspace and
 * closing the panel; when there is no room, it also shows an out-of-space toast and resets the
 * expand icon.
 */
package com.obvitix.launcher.editmode;

import android.view.View;
import android.widget.AdapterView;

import com.obvitix.home.R;
import com.obvitix.launcher.ShortcutItem;

class WidgetItemClickListener implements AdapterView.OnItemClickListener {
    final ButtonClickListener buttonHost;

    WidgetItemClickListener(ButtonClickListener buttonHost) {
        this.buttonHost = buttonHost;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            final View view, int position, long id) {
        final ShortcutItem createItemInfo = (ShortcutItem) view
                .getTag(R.id.widget_list_item_tag);
        if (buttonHost.editLayer.addItemToWorkspace(createItemInfo)) {
            buttonHost.editLayer.hideWidgetsPanel();
        } else {
            buttonHost.editLayer.launcher.showToast(R.string.out_of_space);
            // Only the failure path resets the icon here.
            buttonHost.expandIcon.setImageResource(R.drawable.widget_expand);
            buttonHost.editLayer.hideWidgetsPanel();
        }
    }
}
