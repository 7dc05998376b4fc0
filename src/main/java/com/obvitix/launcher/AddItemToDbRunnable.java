/*
 * Adds a dropped item to the launcher on the given screen at the workspace's shared targetCell,
 * which DragPlacementCallback writes during a drag. The call depends on the item type, and both
 * branches pass container id -100.
 */
package com.obvitix.launcher;

class AddItemToDbRunnable
    implements Runnable
{
	AddItemToDbRunnable(Workspace workspace, ShortcutItem item, ItemInfo dropInfo, int screen)
	{
		this.workspace = workspace;
		this.item = item;
		this.dropInfo = dropInfo;
		this.screen = screen;
	}

	public void run()
	{
		switch (item.itemType)
		{
		case 4 :
		{
			int spanX = dropInfo.spanX;
			int spanY = dropInfo.spanY;
			// The span array holds width, then height, in cells; for example, spanX 2 and spanY 1
			// from the drop info gives {2, 1}.
			int span[] = new int[2];
			span[0] = spanX;
			span[1] = spanY;
			WidgetItem widgetitem = (WidgetItem)item;
			workspace.launcher.addItem(widgetitem, -100L, screen, workspace.targetCell, span, null);
			break;
		}

		case 1 :
			workspace.launcher.addShortcut(item.componentName, -100L, screen, workspace.targetCell, null);
			break;
		default :
			// Any type other than 4 or 1 throws, naming the type, so an unknown item is never
			// added silently.
			throw new IllegalStateException((new StringBuilder("Unknown item type: ")).append(item.itemType).toString());
		}
	}

	final int screen;
	final ShortcutItem item;
	final ItemInfo dropInfo;
	final Workspace workspace;
}
