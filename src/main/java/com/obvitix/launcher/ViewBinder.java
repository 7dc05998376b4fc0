package com.obvitix.launcher;

import android.view.View;

/**
 * 
 * Callback invoked when a view is bound.
 */
public interface ViewBinder {
    /**
     * @param view The view that was bound.
     * @param position The position value passed with the view.
     */
    void onViewBound(View view,int position);
}
