package com.obvitix.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The desktop: one CellLayout page for each row of the screens table, in screenOrder.
 */
public class Workspace extends SmoothScrollPagedView {

    Launcher launcher;
    Context context;
    DragController dragController;
    // The page a home press returns to.
    private int defaultPage;
    // Set while the launcher binds the model's items.
    private boolean loading;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = (Launcher) context;
        this.context = context;
    }

    /**
     * The tension scroller: pages follow the finger smoothly and overshoot a little when they
     * settle.
     */
    @Override
    protected int getScrollMode() {
        return 0;
    }

    boolean isLoading() {
        return loading;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }

    void setCurrentScreen(int page) {
        setCurrentPage(page);
    }

    void showDefaultScreen(boolean animated) {
        if (animated) {
            snapToPage(defaultPage);
        } else {
            setCurrentPage(defaultPage);
        }
    }

    /**
     * Places the item at its cell of the desktop page or hotseat the container and screen name.
     */
    void addInScreen(View child, long container, int screen, int x, int y, int spanX, int spanY) {
        CellLayout layout = launcher.getCellLayout(container, screen);
        if (layout != null) {
            layout.addViewToCellLayout(child, -1, View.NO_ID, new CellLayoutParams(x, y, spanX, spanY), true);
        }
    }
}
