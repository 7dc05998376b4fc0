/*
 * When a batch animation ends, it reads the icon stored in each selected wrapper view's tag and
 * passes it to a FloatingLayer helper. It gathers every icon's ShortcutInfo and saves them in one
 * model update, then clears the selection and marks the container dirty.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

class FloatingLayerBatchListener extends AnimatorListenerAdapter {
	final FloatingLayer layer;

	FloatingLayerBatchListener(FloatingLayer flayer) {
		super();
		layer = flayer;
	}

    @Override
    public void onAnimationEnd(Animator animation) {
        ArrayList<ShortcutInfo> icons = new ArrayList<ShortcutInfo>();
        Iterator<View> iter = layer.selectedViews.iterator();
        while (iter.hasNext()) {
            View view = iter.next();
            View icon = (View) view.getTag();
            FloatingLayer.access$1700(icon);
            icons.add((ShortcutInfo)icon.getTag());
        }
        layer.workspace.model.updateShortcuts(icons);
        layer.selectedViews.clear();
        layer.container.dirty = true;
    }

}
