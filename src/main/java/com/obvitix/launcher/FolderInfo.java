/*
 * Holds a folder's shortcuts and the listeners that mirror them. Each mutating method changes the
 * items list first, then calls the matching per-item callback on every listener in the order they
 * were added, then calls onContentChanged through notifyListenersChanged. Visible counts skip
 * items that have a nonzero status or are hidden, while hasOpenItem looks at status alone.
 */
package com.obvitix.launcher;

import android.content.ContentValues;

import java.util.ArrayList;

class FolderInfo extends ItemInfo {
    ArrayList<ShortcutInfo> items;
    ArrayList<FolderItemListener> listeners;
    ArrayList<ShortcutInfo> pendingItems;
    boolean isOpened;

    FolderInfo() {
        items = new ArrayList<ShortcutInfo>();
        pendingItems = new ArrayList<ShortcutInfo>();
        listeners = new ArrayList<FolderItemListener>();
        itemType = 2;
    }

    /**
     * Counts only items with status 0 that are not hidden; e.g. three items, one hidden and one
     * with status 1, give 1.
     */
    public int countItems() {
        int count = 0;
        for (ShortcutInfo item : items) {
            if (item.status == 0 &&
                !item.isHidden()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first listener that is a FolderIcon, or null when none was added.
     */
    FolderIcon getFolderIcon() {
        FolderIcon folder = null;
        for (FolderItemListener listener : listeners) {
            if (listener instanceof FolderIcon) {
                folder = (FolderIcon) listener;
                break;
            }
        }
        return folder;
    }

    void notifyListenersChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onContentChanged();
        }
    }

    @Override
    void fillValues(ContentValues values) {
        super.fillValues(values);
        values.put("title", title.toString());
    }

    void addListener(FolderItemListener listener) {
        listeners.add(listener);
    }

    /**
     * Add an item to the end.
     */
    public void addItem(ShortcutInfo item) {
        items.add(item);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemAdded(item);
        }
        notifyListenersChanged();
    }

    /**
     * Add an item at the index.
     */
    public void addItemAt(ShortcutInfo item, int index, boolean needInvalidate) {
        // index must lie between 0 and items.size(), or ArrayList throws before any listener is
        // called; needInvalidate adds a third round of onItemsInvalidated calls after the content
        // change.
        items.add(index, item);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemAdded(item);
        }
        notifyListenersChanged();

        if (needInvalidate) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onItemsInvalidated();
            }
        }
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTitleChanged(title);
        }
    }

    /**
     * Listeners get one onItemsAdded with the whole list rather than one onItemAdded per item.
     */
    public void addAll(ArrayList<ShortcutInfo> mList) {
        for (int i = 0; i < mList.size(); i++) {
            items.add(mList.get(i));
        }

        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemsAdded(mList);
        }
        notifyListenersChanged();
    }

    /**
     * True when any item has status 0, hidden or not, so it can differ from countItems() > 0.
     */
    public boolean hasOpenItem() {
        if (!items.isEmpty()) {
            for (ShortcutInfo item : items) {
                if (item.status == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches by id, not by reference.
     */
    public boolean containsItem(ShortcutInfo shortcut) {
        if (items == null) {
            return false;
        }
        for (ShortcutInfo item : items) {
            if (shortcut.id == item.id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getItemType() {
        return "shortcut";
    }

    void notifyListenersRemoved() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onLayoutChanged();
        }
    }

    /**
     * Listeners get onItemRemoved and onContentChanged even when the item was not in the list.
     */
    public void removeItem(ShortcutInfo item) {
        items.remove(item);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemRemoved(item);
        }
        notifyListenersChanged();
    }

    /**
     * After the base clear, drops every listener so later changes notify nobody.
     */
    @Override
    void clear() {
        super.clear();
        listeners.clear();
    }
}
