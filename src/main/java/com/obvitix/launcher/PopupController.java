package com.obvitix.launcher;

import android.content.Context;
import android.view.View;

/**
 * A view that a deferred runnable shows; its size may animate, each frame asking for a layout.
 */
class PopupController extends View {

    PopupController(Context context) {
        super(context);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden popup takes no space in layout.
     */
    void setShown(boolean shown) {
        setVisibility(shown ? VISIBLE : GONE);
    }
}
