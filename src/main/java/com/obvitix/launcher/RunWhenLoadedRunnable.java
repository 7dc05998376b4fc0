/*
 * Runs the wrapped runnable now unless the workspace is loading. In that case it is parked in
 * pendingRunnable, replacing any runnable parked there before.
 */
package com.obvitix.launcher;

class RunWhenLoadedRunnable
    implements Runnable
{
	RunWhenLoadedRunnable(Workspace workspace, Runnable runnable)
	{
		this.workspace = workspace;
		this.runnable = runnable;
	}

	public void run()
	{
		if (!workspace.isLoading())
			runnable.run();
		else
			workspace.pendingRunnable = runnable;
	}

	final Runnable runnable;
	final Workspace workspace;
}
