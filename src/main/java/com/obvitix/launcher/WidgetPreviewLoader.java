package com.obvitix.launcher;

/**
 * Sizes of widget previews, measured on the launcher's current page.
 */
public class WidgetPreviewLoader {
    private final Launcher launcher;

    WidgetPreviewLoader(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * The pixel size of spanX x spanY cells of the current page.
     */
    public int[] getPreviewSize(int spanX, int spanY, ItemInfo item, boolean scaled) {
        // A current page must exist; with no page in view this throws.
        CellLayout page = launcher.getWorkspace().getCurrentCellLayout();
        // For example, 2 x 1 cells of 200 x 180 px give {400, 180}.
        return new int[] {spanX * page.getCellWidth(), spanY * page.getCellHeight()};
    }
}
