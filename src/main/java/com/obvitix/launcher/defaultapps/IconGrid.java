/*
 * Tracks a block of icon rows that starts at one owner's first cell and grows downward. Rows are
 * stored relative to origin, and addItem appends a row when a cell sits just below the last one.
 * canPlace tests positions against the block's bounds, while getEmptyCells and getItems report
 * slots in absolute coordinates.
 */
package com.obvitix.launcher.defaultapps;

import com.obvitix.launcher.ItemInfo;

import java.util.ArrayList;

class IconGrid
{
    int columns = 0;
    ArrayList<GridCell[]> grid = new ArrayList<GridCell[]>();
    int columnStep = 4;
    int rowStep = 1;
    int rowCount = 0;
    String ownerId;
    int cellCount = 0;
    /**
     * Absolute [column, row] of the block's top-left slot. The column stays 0 in this class.
     */
    int[] origin = new int[2];

    IconGrid(GridCell cell)
    {
        origin[0] = 0;
        origin[1] = cell.row;
        // Because columns starts at 0, one growColumns call gives the full width of 4, and
        // growRows sets rowCount to 1.
        growColumns();
        growRows();
        GridCell[] cells = new GridCell[columns];
        cells[cell.column] = cell;
        grid.add(cells);
        recountCells();
        ownerId = cell.info.getOwnerId();
    }

    int getCellCount()
    {
        return cellCount;
    }


    public String getOwnerId()
    {
        return ownerId;
    }

    ArrayList<int[]> getEmptyCells()
    {
        ArrayList<int[]> emptyCells = new ArrayList<int[]>();
        for (int c = 0; c < grid.size(); c++)
        {
            GridCell[] row = grid.get(c);
            for (int gc = 0; gc < row.length; gc++)
            {
                if (row[gc] == null)
                {
                    int[] emptyCell = new int[2];
                    emptyCell[0] = origin[0] + gc;
                    emptyCell[1] = origin[1] + c;
                    emptyCells.add(emptyCell);
                }
            }
        }
        return emptyCells;
    }

    void growColumns()
    {
        columns += columnStep;
        if (columns > 4) columns = 4;
    }

    void addItem(GridCell cell)
    {
        int row = cell.row - origin[1];
        // A cell one row below the last stored row adds a new row. For example, with origin row 2,
        // one stored row and a cell at row 3, the index is 1 and a row is appended.
        if (row == grid.size())
        {
            GridCell[] newRow = new GridCell[columns];
            grid.add(row, newRow);
            growRows();
        }
        GridCell[] r = grid.get(row);
        int column = cell.column - origin[0];
        // An occupied slot keeps its existing cell, and the new one is dropped.
        if (r[column] == null) r[column] = cell;
        recountCells();
    }

    boolean canPlace(int c, int r, ItemInfo info)
    {
        // Columns run from origin[0] up to, but not including, origin[0] + columns.
        if (c < origin[0] + columns
            && c >= origin[0]
            && r >= origin[1]
            && r < origin[1] + rowCount) return true;
        else if (info != null && info.getOwnerId().equals(ownerId) && r == origin[1] + rowCount)
        {
            GridCell[] cells = grid.get(grid.size() - 1);
            c -= origin[0];
            return cells[c] != null;
        }
        else
        {
            return false;
        }
    }

    ArrayList<GridCell> getItems()
    {
        ArrayList<GridCell> icons = new ArrayList<GridCell>();
        for (int c = 0; c < grid.size(); c++)
        {
            GridCell[] row = grid.get(c);
            for (int gc = 0; gc < row.length; gc++)
            {
                if (row[gc] != null)
                {
                    icons.add(row[gc]);
                }
            }
        }
        return icons;
    }

    void growRows()
    {
        rowCount += rowStep;
        if (rowCount > 5) rowCount = 5; //fixed rows
    }

    void recountCells()
    {
        // Counts every slot, empty or not, so two stored rows give 2 × 4 = 8.
        cellCount = 0;
        for (int c = 0; c < grid.size(); c++)
        {
            GridCell[] row = grid.get(c);
            for (int gc = 0; gc < row.length; gc++)
            {
                cellCount++;
            }
        }
    }

    @Override
    public String toString()
    {
        // Renders one line per stored row, using '*' for filled and '-' for empty slots, with each
        // line ended by CRLF.
        String result = "";
        for (int c = 0; c < grid.size(); c++)
        {
            GridCell[] row = grid.get(c);
            for (int gc = 0; gc < row.length; gc++)
            {
                if (row[gc] == null) result += "-";
                else result += "*";
            }
            result += "\r\n";
        }
        return result;
    }
}
