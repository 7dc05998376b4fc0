package com.obvitix.launcher;

class NoOpRunnable2
    implements Runnable
{
	NoOpRunnable2(Workspace workspace1)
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
