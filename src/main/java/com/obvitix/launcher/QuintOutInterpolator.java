/*
 * Eases animation time on a quintic curve, (t − 1)^5 + 1, so an input of 0.5 gives 0.96875.
 */
package com.obvitix.launcher;

import android.view.animation.Interpolator;

class QuintOutInterpolator implements Interpolator {

    public QuintOutInterpolator() {
    }

    @Override
    public float getInterpolation(float time) {
        --time;
        return time * (time * time * time * time) + 1.0F;
    }
}
