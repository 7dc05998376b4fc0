/*
 * Long-press handler that drops the pressed view through the edit layer unless it was built for
 * editing; it always reports the press as consumed.
 */
package com.obvitix.launcher.editmode;

import android.view.View;

class EditLayerLongClickListener implements View.OnLongClickListener {
    final EditLayer editLayer;
    final boolean editing;

    EditLayerLongClickListener(EditLayer editLayer, boolean editing) {
        this.editLayer = editLayer;
        this.editing = editing;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!editing) {
            editLayer.dropWidget(v);
        }
        return true;
    }
}
