/*
 * Applies the transition effect of a tapped function list item to the workspace and marks the item
 * checked in the adapter, then notifies the launcher; a tapped section header only notifies.
 */
package com.obvitix.launcher.editmode;

import android.view.View;
import android.widget.AdapterView;

import com.obvitix.launcher.EditAdapter;
import com.obvitix.launcher.model.FunctionListItem;

class FunctionItemClickListener implements AdapterView.OnItemClickListener {
    final EditLayer editLayer;
    final EditAdapter adapter;

    FunctionItemClickListener(EditLayer editLayer, EditAdapter adapter) {
        this.editLayer = editLayer;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ignore clicks that follow each other within 600 ms
        if (System.currentTimeMillis() - editLayer.pendingTimestamp >= 600) {
            // pendingTimestamp lives on the edit layer; with taps at 1000 ms and 1400 ms, the
            // second is dropped and the stamp stays at 1000.
            editLayer.pendingTimestamp = System.currentTimeMillis();
        } else {
            return;
        }
        FunctionListItem itemInfo = (FunctionListItem) editLayer.horizontalList.getItemAtPosition(position);
        if (!itemInfo.isSection()) {
            editLayer.workspace.setTransitionEffect(itemInfo.getTransitionEffect());
            adapter.setItemChecked(view, position);
        }

        editLayer.launcher.onEditItemClick();
    }
}
