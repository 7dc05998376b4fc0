package com.obvitix.launcher.defaultapps;

import java.util.Comparator;

/**
 * Orders cells as {column, row} pairs in reading order: row first, then column, so {3,0} sorts
 * before {0,1}.
 */
final class PointComparator implements Comparator<int[]>
{
    public int compareCells(int[] p1, int[] p2)
    {
        // First sort by row
        if (p1[1] < p2[1]) return -1;
        else if (p1[1] > p2[1]) return 1;
        else {
            // If in the same row, sort by column
            if (p1[0] < p2[0]) return -1;
            else if (p1[0] > p2[0]) return 1;
            else {
                // Same cell
                return 0;
            }
        }
    }

    @Override
    public int compare(int[] p1, int[] p2)
    {
        // Delegates so callers can sort lists of cells directly with this comparator.
        return compareCells(p1, p2);
    }
}
