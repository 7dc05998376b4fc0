package com.obvitix.launcher;

class DropPositionCallback
    implements OnAlarmListener
{
	public DropPositionCallback(Workspace workspace, CellLayout layout, int cellX, int cellY)
	{
		this.workspace = workspace;
		this.layout = layout;
		this.cellX = cellX;
		this.cellY = cellY;
	}

	/**
	 * Creates the shared folder preview on first use, moves it to the target cell and sets drag
	 * mode 1.
	 */
	public void onAlarm(Alarm alarm)
	{
		if (workspace.folderPreview == null)
			workspace.folderPreview = new FolderPreview(workspace.launcher, null, workspace.previewSource);
		workspace.folderPreview.setOffset(cellX, cellY);
		workspace.folderPreview.setLayout(layout);
		workspace.folderPreview.animateGrow();
		layout.setFolderPreview(workspace.folderPreview);
		layout.refresh();
		workspace.setDragMode(1);
	}

	int cellX;
	int cellY;
	CellLayout layout;
	final Workspace workspace;
}
