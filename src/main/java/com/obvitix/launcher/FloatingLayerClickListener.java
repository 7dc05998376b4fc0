package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Tapping a floating item sends it to the first cell that is free on both the current screen and
 * the floating layout.
 */
class FloatingLayerClickListener implements View.OnClickListener {
	final FloatingLayer layer;

	FloatingLayerClickListener(FloatingLayer l) {
		layer = l;
	}

	@Override
	public void onClick(View v) {
		// Taps during a move animation are dropped.
		if (!layer.animationFinished)
        {
            return;
        }
		if(v.getTag() instanceof String)
		{
		    FloatingLayer.access$2000(layer, v);
		    return;
		}else if(layer.workspace!= null && v.getTag() != null){
		    FloatingLayer.access$4100(layer, v);
		    return;
		}
		// Ends a running move at once so its end listener commits before another starts.
		if (layer.runningAnimator != null
				&& layer.runningAnimator.isRunning()) {
			FloatingLayer.access$2300(layer, layer.container);
			layer.runningAnimator.end();
		}

		CellLayout screen = layer.launcher.getScreenLayout(0L,
                layer.launcher.getCurrentScreen());
        CellLayout floatingLayout = layer.cellLayout;

		// move the view into the first cell that is free on both layouts
		int row = screen.getCountY();
        out: for (int i = 0; i < row; i++) {
            int col = screen.getCountX();
            for (int j = 0; j < col; j++) {
                if (screen.getChildAt(j, i) == null &&
                        floatingLayout.getChildAt(j, i) == null &&
                        layer.occupied[j][i] == 0) {
                    ArrayList<int[]> cells = new ArrayList<int[]>();
                    int[] pos = new int[] { j, i };
                    cells.add(pos);
                    // Claims the cell before animating, so quick taps cannot pick the same target.
                    layer.occupied[j][i] = 1;
        
                    ArrayList<Animator> animators = new ArrayList<Animator>();
                    layer.buildAnimations(cells, v, animators, 0, true,true,true);
                    layer.runningAnimator = new AnimatorSet();
                    layer.runningAnimator.playTogether(animators);
                    layer.runningAnimator.start();
                    // If no cell is free, nothing happens and no message is shown.
                    break out;
                }
            }
		}
	}
}
