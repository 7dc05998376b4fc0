package com.obvitix.launcher;

import android.animation.TimeInterpolator;

class ReverseInterpolator
    implements TimeInterpolator
{
	public ReverseInterpolator(float factor)
	{
		interpolator = new EasingInterpolator(factor);
	}

	// mirrors the wrapped curve in both time and value
	public float getInterpolation(float input)
	{
		return 1.0F - interpolator.getInterpolation(1.0F - input);
	}

	private EasingInterpolator interpolator;
}
