/*
 * Listens to each effects item's enter animation. It acts only when the adapter is no longer
 * animating and the animator that ended belongs to the highest animated position. It then gives
 * the edit layer's horizontal list wrap-content width and full height, turns off its hardware
 * layer, and refreshes the adapter.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.LinearLayout;

import com.obvitix.imageloader.AppNameUtils;

class EditAnimationEndListener extends AnimatorListenerAdapter {
    final EditAdapter adapter;
    private int position;

    public EditAnimationEndListener(EditAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AppNameUtils.log("EditGridAdapter", "isAnimExcute: " + adapter.animating + " position: " + position + " lastAnimPos: " + adapter.lastAnimatedPosition);
        if (!adapter.animating && position == adapter.lastAnimatedPosition) {
            AppNameUtils.log("EditGridAdapter","AnimatorListener set layout after animation");
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT); 
            adapter.launcher.getEditLayer().setHorizontalListParams(params1);
            adapter.launcher.getEditLayer().setHwLayerEnabled(false);
            // The refresh rebinds items with animating already false, so it starts no new enter
            // animators.
            adapter.notifyDataSetChanged();
        }
    }
}
