/*
 * Defers a model update: when run, it passes the stored item, folder preview info and cell layout
 * to the launcher's model helper addItem.
 */
package com.obvitix.launcher;

class AddItemRunnable
    implements Runnable
{
	AddItemRunnable(Workspace workspace1, ItemInfo iteminfo, FolderPreviewInfo folderpreviewinfo, CellLayout celllayout)
	{
		workspace = workspace1;
		item = iteminfo;
		info = folderpreviewinfo;
		layout = celllayout;
	}

	public void run()
	{
		workspace.launcher.getModelHelper().addItem(item, info, layout);
	}

	final ItemInfo item;
	final FolderPreviewInfo info;
	final CellLayout layout;
	final Workspace workspace;
}
