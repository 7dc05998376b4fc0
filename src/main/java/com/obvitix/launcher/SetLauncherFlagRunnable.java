/*
 * When run, sets the launcher's workspace lock from the flag given at construction: true unlocks
 * and false locks.
 */
package com.obvitix.launcher;

class SetLauncherFlagRunnable
    implements Runnable
{
	SetLauncherFlagRunnable(Workspace workspace1, boolean flag)
	{
		workspace = workspace1;
		// the launcher receives the inverted flag
		if (flag)
		{
			locked = false;
		} else
		{
			locked = true;
		}
	}

	public void run()
	{
		workspace.launcher.setWorkspaceLocked(locked);
	}

	final boolean locked;
	final Workspace workspace;
}
