/*
 * Runnable whose run does nothing; the workspace passed in is just stored.
 */
package com.obvitix.launcher;

class WorkspaceNoOpRunnable
    implements Runnable
{
	WorkspaceNoOpRunnable(Workspace workspace)
	{
		this.workspace = workspace;
	}

	public void run()
	{
	}

	final Workspace workspace;
}
