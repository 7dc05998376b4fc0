/*
 * Rebuilds the ThumbnailView's children and requests layout when the adapter data changes or is
 * invalidated.
 */
package com.obvitix.launcher;

import android.database.DataSetObserver;

class ThumbnailObserver extends DataSetObserver {
    final ThumbnailView thumbnailView;
    
    ThumbnailObserver(ThumbnailView view) {
        thumbnailView = view;
    }

    @Override
    public void onChanged() {
        thumbnailView.refreshViews();
        thumbnailView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        onChanged();
    }
}
