/*
 * Forwards a long press to the ThumbnailView with the tapped view's parent, only while it is
 * visible, and always consumes the event.
 */
package com.obvitix.launcher;

import android.view.View;

class ThumbnailLongClickListener implements View.OnLongClickListener{
    final ThumbnailAdapter adapter;
    
    ThumbnailLongClickListener(ThumbnailAdapter thumbnailAdapter){
        adapter = thumbnailAdapter;
    }

    @Override
    public boolean onLongClick(View v) {
        ThumbnailView scrThumbnail = adapter.launcher.getThumbnailView();
        if(scrThumbnail.getVisibility() == View.VISIBLE){
            scrThumbnail.onLongClick((View)v.getParent());
        }
        return true;
    }

}
