/*
 * Maps progress t to 1 + (T + (1+T)(t-1)^3)(t-1)^6 with tension T; t = 0 gives 0 and t = 1 gives 1
 * for any tension.
 */
package com.obvitix.launcher;

import android.view.animation.Interpolator;

final class BackEaseOutInterpolator
    implements Interpolator
{
	public BackEaseOutInterpolator(Workspace workspace, float tension)
	{
		this.workspace = workspace;
		this.tension = tension;
	}

	public float getInterpolation(float f)
	{
		float f1 = f - 1.0F;
		float f2 = f1 * (f1 * f1);
		float f3 = tension;
		float f4 = (1.0F + f3) * f2;
		return (1.0F + (f3 + f4) * (f2 * f2));
	}

	private final float tension;
	final Workspace workspace;
}
