/*
 * When run, flushes the model writer of the workspace's launcher.
 */
package com.obvitix.launcher;

class WorkspaceRefreshRunnable
    implements Runnable
{
	WorkspaceRefreshRunnable(Workspace workspace1)
	{
		workspace = workspace1;
	}

	public void run()
	{
		workspace.launcher.getModelWriter().flush();
	}

	final Workspace workspace;
}
