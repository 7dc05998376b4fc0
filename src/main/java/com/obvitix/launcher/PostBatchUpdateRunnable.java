/*
 * UI-thread follow-up to ApplyBatchRunnable: it refreshes the model, saves the screen count, then
 * moves to or clamps the pending page before updating the page indicator.
 */
package com.obvitix.launcher;

import com.obvitix.launcher.preference.LauncherPreferences;

class PostBatchUpdateRunnable
    implements Runnable
{
	PostBatchUpdateRunnable(ApplyBatchRunnable parent)
	{
		this.parent = parent;
	}

	public void run()
	{
		ModelUtils.refresh(parent.workspace.launcher);
		LauncherPreferences.setScreenCount(parent.workspace.context, parent.workspace.getChildCount());
		if (!parent.workspace.isLoading())
			parent.workspace.setCurrentPage(parent.workspace.pendingPage);
		else
			parent.workspace.pendingPage = Math.max(0, Math.min(parent.workspace.pendingPage, -1 + parent.workspace.getPageCount()));
		parent.workspace.pageIndicator.update(parent.workspace.getChildCount(), parent.workspace.getCurrentPage());
	}

	final ApplyBatchRunnable parent;
}
