/*
 * Callbacks that FolderInfo fires on each registered listener when its items, layout or title
 * change.
 */
package com.obvitix.launcher;

import java.util.ArrayList;

interface FolderItemListener {
    void onContentChanged();
    void onItemAdded(ShortcutInfo item);
    void onItemRemoved(ShortcutInfo item);
    void onLayoutChanged();
    void onItemsAdded(ArrayList<ShortcutInfo> list);
    void onItemsInvalidated();
    void onTitleChanged(CharSequence newTitle);
}
