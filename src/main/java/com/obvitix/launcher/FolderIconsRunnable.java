/*
 * Calls updateIcon with the stored flag on every folder icon in the workspace's folderIcons
 * collection.
 */
package com.obvitix.launcher;

import java.util.Iterator;

class FolderIconsRunnable
    implements Runnable
{
	FolderIconsRunnable(Workspace workspace1, boolean flag)
	{
		workspace = workspace1;
		expandOrCollapse = flag;
	}

	public void run()
	{
		FolderIcon foldericon;
		// The update sits in the loop's step clause, so it runs on each icon just after next()
		// assigns it.
		for (Iterator iterator = workspace.folderIcons.iterator(); iterator.hasNext(); foldericon.updateIcon(expandOrCollapse))
			foldericon = (FolderIcon)iterator.next();

	}

	final boolean expandOrCollapse;
	final Workspace workspace;
}
