package com.obvitix.launcher;

import android.view.animation.DecelerateInterpolator;

/**
 * An ease-out curve: fast at the start, slowing to a stop; the factor sets how strongly it eases.
 */
class EasingInterpolator extends DecelerateInterpolator {

    EasingInterpolator(float factor) {
        // A factor of 1 gives a quadratic ease-out; larger factors slow down harder towards the
        // end.
        super(factor);
    }
}
