/*
 * Holds one icon's item, its absolute column and row, and a pinned flag.
 */
package com.obvitix.launcher.defaultapps;

import com.obvitix.launcher.ItemInfo;

class GridCell
{
    boolean pinned = false;
    int column;
    int row;
    ItemInfo info;

    GridCell(int x, int y)
    {
        column = x;
        row = y;
    }
}
