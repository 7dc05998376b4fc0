/*
 * Ends a bind: it clears the workspace's binding flag and state, runs the optional follow-up
 * runnable, then reports the drag object's item as dropped.
 */
package com.obvitix.launcher;

class FinishBindRunnable
    implements Runnable
{
	FinishBindRunnable(Workspace workspace1, Runnable runnable1, DragObject dragobject)
	{
		workspace = workspace1;
		runnable = runnable1;
		bindInfo = dragobject;
	}

	public void run()
	{
		workspace.isBinding = false;
		workspace.setBindingState(false);
		if (runnable != null) {
		    runnable.run();
		}
		workspace.onItemDropped((ItemInfo)bindInfo.dragInfo, true);
	}

	final DragObject bindInfo;
	final Runnable runnable;
	final Workspace workspace;
}
