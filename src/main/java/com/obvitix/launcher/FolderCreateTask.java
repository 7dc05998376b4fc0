/*
 * Adds a folder at the current screen's first empty cell, unless a folder animation, a drag or a
 * busy layer blocks it. The new folder icon is unchecked, shows its hat, and animates to 0.8 scale
 * over 300 ms with the layer's bounce interpolator. When no cell is free, a short toast says so
 * instead.
 */
package com.obvitix.launcher;

import android.widget.Toast;

import com.obvitix.home.R;

class FolderCreateTask implements Runnable {
	final FloatingLayer layer;

	FolderCreateTask(FloatingLayer flayer) {
		super();
		layer = flayer;
	}

	@Override
	public void run() {
		if (layer.isFolderAnimating() || layer.dragController.isDragging() || layer.isBusy())
            return;
        int screen = layer.launcher.getCurrentScreen();
        CellLayout cLayout = layer.launcher.getCellLayout(0L, screen);
        int[] coords = new int[2];
        layer.findFirstEmptyCell(coords, cLayout);
        // A -1 in either coordinate means the screen has no empty cell.
        if (coords[0] != -1 && coords[1] != -1) {
            FolderIcon fi = layer.launcher.addFolder(cLayout, -100L,
                    screen, coords[0], coords[1]);
            FloatingLayer.setIconChecked(fi, false);
            fi.setFolderHatVisible(true);
            fi.animate().scaleX(0.8f).scaleY(0.8f)
                    .setDuration(300)
                    .setInterpolator(layer.bounceInterpolator).start();
        } else {
            Toast.makeText(layer.launcher,
                    layer.getResources().getString(R.string.screen_not_space_available), Toast.LENGTH_SHORT)
                    .show();
        }
	}

}
