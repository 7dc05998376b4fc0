/*
 * Completes the fly-to-cell animation that ButtonClickListener starts. The tapped view is disabled
 * while the copy flies; at the end the copy is removed from the edit layer, the item is added at
 * the given cell and the view is enabled again.
 */
package com.obvitix.launcher.editmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.obvitix.launcher.CellTag;
import com.obvitix.launcher.ShortcutItem;

class WidgetAddAnimatorListener extends AnimatorListenerAdapter {
    final ButtonClickListener buttonHost;
    final View view;
    final ImageView flyingIcon;
    final ShortcutItem itemInfo;
    final CellTag cellInfo;

    WidgetAddAnimatorListener(ButtonClickListener buttonHost, View view, ImageView flyingIcon,
                              ShortcutItem itemInfo, CellTag cellInfo) {
        this.buttonHost = buttonHost;
        this.view = view;
        this.flyingIcon = flyingIcon;
        this.itemInfo = itemInfo;
        this.cellInfo = cellInfo;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        buttonHost.editLayer.removeView(flyingIcon);
        // cellInfo is the drop layout's tag as it was at tap time.
        buttonHost.editLayer.launcher.addItemToCell(itemInfo, cellInfo, null);
        view.setEnabled(true);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setEnabled(false);
    }
}
