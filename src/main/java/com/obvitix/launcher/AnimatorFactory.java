package com.obvitix.launcher;

import android.animation.ValueAnimator;

/**
 * Makes the launcher's value animators.
 */
class AnimatorFactory {

    static ValueAnimator createFloatAnimator(float[] values) {
        // The values are keyframes, spread evenly over the duration.
        return ValueAnimator.ofFloat(values);
    }
}
