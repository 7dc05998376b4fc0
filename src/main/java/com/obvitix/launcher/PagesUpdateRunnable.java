/*
 * Clears the dirty flag on every page, treating each workspace child below getPageCount() as a
 * CellLayout.
 */
package com.obvitix.launcher;

class PagesUpdateRunnable
    implements Runnable
{
	PagesUpdateRunnable(Workspace workspace1)
	{
		workspace = workspace1;
	}

	public void run()
	{
		for (int i = 0; i < workspace.getPageCount(); i++)
		{
			CellLayout celllayout = (CellLayout)workspace.getChildAt(i);
			celllayout.setDirty(false);
		}

	}

	final Workspace workspace;
}
