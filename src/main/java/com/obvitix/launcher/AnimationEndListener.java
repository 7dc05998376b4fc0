/*
 * Passes the end of an animator's run to the workspace's finishAnimation; the other callbacks keep
 * the adapter's empty defaults.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter
{
	AnimationEndListener(Workspace workspace1)
	{
		workspace = workspace1;
	}

	public void onAnimationEnd(Animator animator)
	{
		workspace.finishAnimation();
	}

	final Workspace workspace;
}
