package com.obvitix.launcher;

class WorkspaceNoOpRunnable
    implements Runnable
{
	WorkspaceNoOpRunnable(Workspace workspace1)
	{
		workspace = workspace1;
	}

	/**
	 * Deliberately does nothing.
	 */
	public void run()
	{
	}

	final Workspace workspace;
}
