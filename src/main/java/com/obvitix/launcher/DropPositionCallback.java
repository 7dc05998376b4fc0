/*
 * Fires from an alarm to show a growing folder preview, centred at the given point, on the given
 * layout, then puts the workspace in drag mode 1.
 */
package com.obvitix.launcher;

class DropPositionCallback
    implements OnAlarmListener
{
	public DropPositionCallback(Workspace workspace, CellLayout layout, int centerX, int centerY)
	{
		this.workspace = workspace;
		this.layout = layout;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void onAlarm(Alarm alarm)
	{
		// The workspace's preview is created lazily on the first alarm and reused afterwards; each
		// alarm resets its offset and layout before growing it.
		if (workspace.folderPreview == null)
			workspace.folderPreview = new FolderPreview(workspace.launcher, null, workspace.previewSource);
		workspace.folderPreview.setOffset(centerX, centerY);
		workspace.folderPreview.setLayout(layout);
		workspace.folderPreview.animateGrow();
		layout.setFolderPreview(workspace.folderPreview);
		layout.refresh();
		workspace.setDragMode(1);
	}

	int centerX;
	int centerY;
	CellLayout layout;
	final Workspace workspace;
}
