/*
 * Makes the view visible, then runs the follow-up; either may be null and is then skipped, and a
 * follow-up always sees the view already shown.
 */
package com.obvitix.launcher;

import android.view.View;

class ShowViewRunnable
    implements Runnable
{
	ShowViewRunnable(Workspace workspace, View view, Runnable runnable)
	{
		this.workspace = workspace;
		this.view = view;
		this.runnable = runnable;
	}

	public void run()
	{
		if (view != null)
			view.setVisibility(View.VISIBLE);
		if (runnable != null)
			runnable.run();
	}

	final Runnable runnable;
	final View view;
	final Workspace workspace;
}
