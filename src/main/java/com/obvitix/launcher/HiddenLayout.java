package com.obvitix.launcher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pages of the hidden apps' list, one HiddenPage each, a full grid of icons per page.
 */
public class HiddenLayout extends PagedView {

    private Hidden hidden;

    public HiddenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setHidden(Hidden hidden) {
        this.hidden = hidden;
    }

    /**
     * The page that holds the item of the running index.
     */
    HiddenPage getPage(int index) {
        // Pages are full grids: with 4 × 5 cells, index 27 lies on page 1. An index past the last
        // page gives null.
        return (HiddenPage) getChildAt(index / (ModelUtils.getCellCountX() * ModelUtils.getCellCountY()));
    }
}
