/*
 * At animation end, adds the widget views once per layer, if items were given, and then turns off
 * hardware layers.
 */
package com.obvitix.launcher.editmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.List;

class WidgetsAnimatorListener extends AnimatorListenerAdapter {
    final EditLayer editLayer;
    final List items;

    WidgetsAnimatorListener(EditLayer editLayer, List items) {
        this.editLayer = editLayer;
        this.items = items;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // widgetsLoaded makes later runs skip the add; 10 items pass 6 and 10, while 4 items pass
        // 4 and 4.
        if (!editLayer.widgetsLoaded && items != null) {
            // add at most the first 6 items right away
            editLayer.addWidgetViews(items, Math.min(items.size(), 6),
                    items.size());
            editLayer.widgetsLoaded = true;
        }
        editLayer.setHwLayerEnabled(false);
    }
}
