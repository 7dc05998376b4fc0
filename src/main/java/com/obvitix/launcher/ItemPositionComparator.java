/*
 * Orders folder items by reading position: page first, then row, then column, as one linear index.
 */
package com.obvitix.launcher;

import java.util.Comparator;

class ItemPositionComparator implements Comparator<ShortcutInfo> {
    final Folder folder;

    ItemPositionComparator(Folder folder) {
        this.folder = folder;
    }
    @Override
    public int compare(ShortcutInfo s1, ShortcutInfo s2) {
        // E.g. with 4 columns and 16 per page, page 1, row 2, column 3 gives 16 + 8 + 3 = 27.
        return (s1.cellY * FolderPage.columnCount + s1.cellX + s1.screen * FolderPage.itemsPerPage)
                - (s2.cellY * FolderPage.columnCount + s2.cellX + s2.screen * FolderPage.itemsPerPage);
    }
}
