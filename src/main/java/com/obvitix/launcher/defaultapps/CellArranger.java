package com.obvitix.launcher.defaultapps;

import android.view.View;

import com.obvitix.launcher.CellLayout;
import com.obvitix.launcher.CellLayoutParams;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Picks the cells of a page that floating items land in.
 */
public class CellArranger {

    /**
     * Adds to destCells one free cell of the page for each grid item, in their order, then for
     * each rest seat item, as long as free cells last. A grid item keeps its own cell when that
     * cell is free on the page; the others take the free cells in reading order.
     */
    public static void computeDestinationCells(CellLayout page, ArrayList<int[]> destCells,
            ArrayList<View> gridItems, ArrayList<View> restSeatItems) {
        int countX = page.getCountX();
        int countY = page.getCountY();
        // Indexed [x][y]. Cells kept below are marked here, so they are left out of the free list.
        boolean[][] taken = page.occupiedCells();

        // Grid items whose own cell is free keep it.
        int[][] kept = new int[gridItems.size()][];
        for (int i = 0; i < gridItems.size(); i++) {
            CellLayoutParams lp = (CellLayoutParams) gridItems.get(i).getLayoutParams();
            if (lp.cellX >= 0 && lp.cellX < countX && lp.cellY >= 0 && lp.cellY < countY
                    && !taken[lp.cellX][lp.cellY]) {
                taken[lp.cellX][lp.cellY] = true;
                kept[i] = new int[] {lp.cellX, lp.cellY};
            }
        }

        ArrayList<int[]> freeCells = new ArrayList<int[]>();
        for (int x = 0; x < countX; x++) {
            for (int y = 0; y < countY; y++) {
                if (!taken[x][y]) {
                    freeCells.add(new int[] {x, y});
                }
            }
        }
        // Sorted into reading order, so remove(0) always takes the first free cell.
        Collections.sort(freeCells, new PointComparator());

        for (int i = 0; i < gridItems.size(); i++) {
            if (kept[i] != null) {
                destCells.add(kept[i]);
            } else if (!freeCells.isEmpty()) {
                destCells.add(freeCells.remove(0));
            }
        }
        // Rest seat items come last and get only the cells the grid items left.
        for (int i = 0; i < restSeatItems.size() && !freeCells.isEmpty(); i++) {
            destCells.add(freeCells.remove(0));
        }
    }
}
