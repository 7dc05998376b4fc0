/*
 * Starts dragging an item out of the floating layer on long press. The pressed view's tag holds
 * the item view, and that view's tag holds its ItemInfo, whose cell, span and screen are copied
 * into a CellTag. The pressed view shrinks to half size and shifts 10 density units up and left.
 * The item view moves into the floating cell layout, and beginDragItem starts the drag.
 */
package com.obvitix.launcher;

import android.view.View;

class FloatingLayerLongClickListener implements View.OnLongClickListener {
	final FloatingLayer layer;

	FloatingLayerLongClickListener(FloatingLayer fLayer) {
		layer = fLayer;
	}

    @Override
    public boolean onLongClick(View view) {
        // Consuming the press while animating or with a folder open keeps a drag from starting.
        if (layer.isAnimating() || layer.restSeatLayout.folderOpen)
        return true;
        
        View v = (View) view.getTag();
        if (v == null)
            return false;
        
        ItemInfo info = (ItemInfo) v.getTag();
        if (info == null)
            return false;
        
        CellTag cellTag = new CellTag();
        cellTag.view = v;
        cellTag.cellX = info.cellX;
        cellTag.cellY = info.cellY;
        cellTag.spanX = info.spanX;
        cellTag.spanY = info.spanY;
        cellTag.screen = info.screen;
        int offset = -(int) (10f * FloatingLayer.displayDensity);
        view.setTranslationX(offset);
        view.setTranslationY(offset);
        view.setScaleX(0.5f);
        view.setScaleY(0.5f);
        v.setTranslationX(0);
        v.setTranslationY(0);
        layer.setLayoutTransitionEnabled(layer.restSeatLayout, layer.restSeatLayout.getChildCount() > 1);
        FloatingLayer.removeFromParent(v);
        layer.floatingCellLayout.getShortcutsAndWidgets().addView(v);
        layer.dragView = view;
        layer.beginDragItem(cellTag, false, false);
        
        return true;
    }
}
