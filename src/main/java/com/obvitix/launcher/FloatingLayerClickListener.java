/*
 * Handles taps on floating-layer items, but only while the layer accepts drops. A view tagged with
 * a String goes to the add-folder handler. Any other tagged view goes to the rest-seat drop
 * handler while a folder is open. Otherwise, a running reorder animation is ended and the view is
 * animated into the first cell, scanning rows top to bottom and columns left to right, that is
 * empty on the current screen and on the floating layout and has no claim in cellCounts.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;

class FloatingLayerClickListener implements View.OnClickListener {
	final FloatingLayer layer;

	FloatingLayerClickListener(FloatingLayer layer) {
		this.layer = layer;
	}

	@Override
	public void onClick(View v) {
		if (!layer.acceptsDrops)
        {
            return;
        }
		if(v.getTag() instanceof String)
		{
		    layer.handleAddFolderHover(v);
		    return;
		}else if(layer.openFolder != null && v.getTag() != null){
		    layer.handleRestSeatDrop(v);
		    return;
		}
		if (layer.reorderAnimator != null
				&& layer.reorderAnimator.isRunning()) {
			layer.cancelLayoutAnimations(layer.restSeatLayout);
			layer.reorderAnimator.end();
		}

		CellLayout screen = layer.launcher.getCellLayout(0L,
                layer.launcher.getCurrentScreen());
        CellLayout floatingLayout = layer.floatingCellLayout;

		// move the view into the first cell that is free on both layouts
		int row = screen.getCountY();
        out: for (int i = 0; i < row; i++) {
            int col = screen.getCountX();
            for (int j = 0; j < col; j++) {
                if (screen.getChildAtCell(j, i) == null &&
                        floatingLayout.getChildAtCell(j, i) == null &&
                        layer.cellCounts[j][i] == 0) {
                    ArrayList<int[]> cells = new ArrayList<int[]>();
                    int[] pos = new int[] { j, i };
                    cells.add(pos);
                    // Claiming the cell at once keeps a later tap from choosing it while this move
                    // is running; if no cell qualifies, the tap does nothing.
                    layer.cellCounts[j][i] = 1;
        
                    ArrayList<Animator> animators = new ArrayList<Animator>();
                    layer.addMoveAnimationFull(cells, v, animators, 0, true,true,true);
                    layer.reorderAnimator = new AnimatorSet();
                    layer.reorderAnimator.playTogether(animators);
                    layer.reorderAnimator.start();
                    break out;
                }
            }
		}
	}
}
