package com.obvitix.launcher;

import android.view.View;

class ShowViewRunnable
    implements Runnable
{
	ShowViewRunnable(Workspace workspace1, View view1, Runnable runnable1)
	{
		workspace = workspace1;
		view = view1;
		runnable = runnable1;
	}

	/**
	 * Either argument may be null; the view is shown before the callback runs.
	 */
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
