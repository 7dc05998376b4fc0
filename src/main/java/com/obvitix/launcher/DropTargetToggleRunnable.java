/*
 * Removes the workspace's pending drop target from the drag controller while the launcher is in
 * uninstall mode, and adds it otherwise. The drag layer's state is updated after either change.
 */
package com.obvitix.launcher;

class DropTargetToggleRunnable
    implements Runnable
{
	DropTargetToggleRunnable(Workspace workspace1)
	{
		workspace = workspace1;
	}

	public void run()  
	{
	    // With a null pending target both branches are skipped, so neither the controller nor the
	    // drag layer is touched.
	    if (workspace.launcher.isInUninstallMode() && workspace.pendingDropTarget != null)
		{
			workspace.launcher.getDragController().removeDropTarget(workspace.pendingDropTarget);
			workspace.launcher.getDragLayer().updateState();
		}
		else if (workspace.pendingDropTarget != null)
		{
		    workspace.launcher.getDragController().addDropTarget(workspace.pendingDropTarget);
            workspace.launcher.getDragLayer().updateState();
		}
	}

	final Workspace workspace;
}
