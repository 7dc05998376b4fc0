/*
 * Removes views whose items match the component set from the given parent: plain shortcuts,
 * folders whose items all match, and item holders. Matches are collected during the scan, and the
 * views are removed from the given cell layout only afterwards, so child indices stay valid while
 * iterating. deleteFromDb decides whether matched items are also deleted from the model. Matching
 * shortcuts in the launcher's workspace layout are hidden instead.
 */
package com.obvitix.launcher;

import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

class RemoveMatchingItemsRunnable
    implements Runnable
{
	RemoveMatchingItemsRunnable(Workspace workspace, ViewGroup parent, HashSet componentSet, boolean deleteFromDb, CellLayout layout)
	{
		this.workspace = workspace;
		this.parent = parent;
		this.componentSet = componentSet;
		this.deleteFromDb = deleteFromDb;
		this.layout = layout;
	}

	public void run()
	{
		ArrayList removedViews = new ArrayList();
		removedViews.clear();
		ArrayList changedFolders = new ArrayList();
		int childCount = parent.getChildCount();
		for (int j = 0; j < childCount; j++)
		{
			View view = parent.getChildAt(j);
			Object tag = view.getTag();
			if (tag instanceof ShortcutInfo)
			{
				ShortcutInfo shortcutinfo = (ShortcutInfo)tag;
				// A shortcut whose intent has no component never matches.
				ComponentName componentname = shortcutinfo.intent.getComponent();
				if (componentname != null && componentSet.contains(componentname))
				{
					if (deleteFromDb)
						ModelUtils.deleteItem(workspace.launcher, shortcutinfo);
					removedViews.add(view);
				}
			}
			else
			if (tag instanceof FolderInfo)
			{
				FolderInfo folderinfo = (FolderInfo)tag;
				ArrayList folderItems = folderinfo.items;
				int itemCount = folderItems.size();
				// Matches are gathered first because removing from folderItems while looping by
				// index would shift and skip entries.
				ArrayList matchedItems = new ArrayList();
				for (int index = 0; index < itemCount; index++)
				{
					ShortcutInfo folderItem = (ShortcutInfo)folderItems.get(index);
					ComponentName folderItemComponent = folderItem.intent.getComponent();
					if (folderItemComponent != null && componentSet.contains(folderItemComponent))
						matchedItems.add(folderItem);
				}

				// every item of the folder is gone, so the folder view goes too
				if (folderItems.size() == matchedItems.size())
					removedViews.add(view);
				Iterator matchedIterator = matchedItems.iterator();
				do
				{
					if (!matchedIterator.hasNext())
						break;
					ShortcutInfo matchedItem = (ShortcutInfo)matchedIterator.next();
					// folderinfo.items is the same list as folderItems, so the size comparison
					// above ran on the full list before any removal.
					folderinfo.items.remove(matchedItem);
					if (deleteFromDb)
						ModelUtils.deleteItem(workspace.launcher, matchedItem);
				} while (true);
				// A folder left with zero items is deleted from the model whether or not
				// deleteFromDb is set; a folder that lost only some items is queued so its
				// listeners hear of it.
				if (folderinfo.countItems() == 0)
				{
					removedViews.add(view);
					ModelUtils.deleteItem(workspace.context, folderinfo);
				} else
				if (matchedItems.size() > 0)
					changedFolders.add(folderinfo);
			}
			else
			if (tag instanceof ItemHolder)
			{
				ItemHolder itemholder = (ItemHolder)tag;
				ComponentName itemComponent = itemholder.componentName;
				// Unlike shortcuts, a matching item holder is removed from view only when
				// deleteFromDb is true; otherwise it stays in place.
				if (itemComponent != null && componentSet.contains(itemComponent) && deleteFromDb)
				{
					ModelUtils.deleteItem(workspace.launcher, itemholder);
					removedViews.add(view);
				}
			}
		}

		// Listeners of each queued folder are notified only after the whole scan.
		Iterator iterator = changedFolders.iterator();
		do
		{
			if (!iterator.hasNext())
				break;
			FolderInfo changedFolder = (FolderInfo)iterator.next();
			if (changedFolder.items.size() >= 0)
				changedFolder.notifyListenersRemoved();
		} while (true);
		// The launcher's workspace layout is scanned separately. Matching shortcuts there are
		// hidden with GONE, not removed, so that layout's child count stays the same, and their
		// cleared tag keeps a later scan from matching them again.
		int layoutChildCount = workspace.launcher.getWorkspaceLayout().getChildCount();
		for (int index = 0; index < layoutChildCount; index++)
		{
			View layoutChild = workspace.launcher.getWorkspaceLayout().getChildAt(index);
			Object layoutTag = layoutChild.getTag();
			if (layoutTag instanceof ShortcutInfo)
			{
				ShortcutInfo layoutShortcut = (ShortcutInfo)layoutTag;
				ComponentName layoutComponent = layoutShortcut.intent.getComponent();
				if (layoutComponent != null && componentSet.contains(layoutComponent))
				{
					if (deleteFromDb)
						ModelUtils.deleteItem(workspace.launcher, layoutShortcut);
					layoutChild.setVisibility(View.GONE);
					layoutChild.setTag(null);
				}
			}
		}

		// Views that are also drop targets are unregistered from the drag controller as they leave
		// the layout.
		int removedCount = removedViews.size();
		for (int index = 0; index < removedCount; index++)
		{
			View removedView = (View)removedViews.get(index);
			layout.removeViewInLayout(removedView);
			if (removedView instanceof DropTarget)
				workspace.dragController.removeDropTarget((DropTarget)removedView);
		}

		// Layout and redraw are requested on the parent only when at least one view was removed;
		// hiding views in the workspace layout alone does not trigger them.
		if (removedCount > 0)
		{
			parent.requestLayout();
			parent.invalidate();
		}
	}

	final HashSet componentSet;
	final boolean deleteFromDb;
	final ViewGroup parent;
	final CellLayout layout;
	final Workspace workspace;

}
