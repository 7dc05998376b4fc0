/*
 * Fires from an alarm during a drag. It finds the cell on the current page where the dragged item
 * would land, stores that cell in the workspace's shared targetCell, and draws the drop outline
 * there with the span that fits.
 */
package com.obvitix.launcher;

import android.view.View;

class DragPlacementCallback
    implements OnAlarmListener
{
	public DragPlacementCallback(Workspace workspace, float dragPosition[], int cellX, int cellY, int spanX, int spanY, DragController dragController, View dragView)
	{
		this.workspace = workspace;
		this.dragPosition = dragPosition;
		this.cellX = cellX;
		this.cellY = cellY;
		this.spanX = spanX;
		this.spanY = spanY;
		this.dragView = dragView;
		this.dragController = dragController;
	}

	public void onAlarm(Alarm alarm)
	{
		int resultSpan[] = new int[2];
		// The page the item is held over.
		CellLayout dropLayout = workspace.getCurrentCellLayout();
		// The nearest area for the drag point is found first and passed in as the starting cell
		// for findCellForSpan; the array that call returns replaces it and resultSpan receives the
		// span found.
		workspace.targetCell = dropLayout.findNearestArea((int)dragPosition[0], (int)dragPosition[1], spanX, spanY, workspace.targetCell);
		workspace.targetCell = dropLayout.findCellForSpan((int)dragPosition[0], (int)dragPosition[1], cellX, cellY, spanX, spanY, dragView, workspace.targetCell, resultSpan, 0);
		// A negative coordinate means no usable cell: drag mode 3 is set only when both
		// coordinates are non-negative, otherwise the page's hover is cleared.
		if (workspace.targetCell[0] >= 0 && workspace.targetCell[1] >= 0)
			workspace.setDragMode(3);
		else
			dropLayout.clearHover();
		boolean flag;
		// The flag marks that the span found differs from the item's own, e.g. a 1x1 result for a
		// 2x2 item.
		if (resultSpan[0] != spanX || resultSpan[1] != spanY)
			flag = true;
		else
			flag = false;
		dropLayout.visualizeDropLocation(dragView, workspace.dragOutline, (int)dragPosition[0], (int)dragPosition[1], workspace.targetCell[0], workspace.targetCell[1], resultSpan[0], resultSpan[1], flag, dragController.getDragVisualizeOffset(), dragController.getDragRegion());
	}

	int cellX;
	int cellY;
	DragController dragController;
	float dragPosition[];
	View dragView;
	int spanX;
	int spanY;
	final Workspace workspace;
}
