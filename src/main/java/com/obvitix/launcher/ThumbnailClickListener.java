/*
 * Handles taps on the thumbnail grid's add, delete, home and preview views, choosing by view id.
 * The position comes from the parent view's Integer tag, while delete reads the screen id from the
 * tapped view's Long tag. Each change that alters the page set calls notifyDataSetChanged so the
 * grid is rebuilt.
 */
package com.obvitix.launcher;

import android.view.View;
import android.widget.ImageView;

import com.obvitix.home.R;

class ThumbnailClickListener implements View.OnClickListener {
    final ThumbnailAdapter adapter;

    ThumbnailClickListener(ThumbnailAdapter thumbnailAdapter) {
        adapter = thumbnailAdapter;
    }

    @Override
    public void onClick(View v) {
        int tag = (Integer) ((View) v.getParent()).getTag();
        if(v.getId() == R.id.add_screen){
            adapter.workspace.addScreenAt(tag);
            adapter.notifyDataSetChanged();
        } else if(v.getId() == R.id.delete_screen){
            // The last remaining screen cannot be deleted.
            if(adapter.workspace.getChildCount() == 1){
                adapter.launcher.showToast(R.string.cannot_delete_more_screen);
            } else {
                adapter.workspace.removeScreen(tag);
                long id = (Long)v.getTag();
                if(id == adapter.workspace.getCurrentScrId()){
                    // A deleted current or default page falls back to page 1 when a fixed screen
                    // exists, else page 0.
                    adapter.workspace.setCurrentPage(adapter.launcher.hasFixedScreen() ? 1 : 0);
                }
                if(id == adapter.workspace.getDefaultScrId()){
                    adapter.workspace.setDefaultPage(adapter.launcher.hasFixedScreen() ? 1 : 0);
                }
                adapter.notifyDataSetChanged();
            }
        } else if(v.getId() == R.id.home_screen){
            if(v != adapter.defaultHomeView){
                adapter.defaultHomeView.setImageResource(R.drawable.screen_home_normal);
                adapter.defaultHomeView = (ImageView) v;
                (adapter.defaultHomeView).setImageResource(R.drawable.screen_home_selected);
                adapter.workspace.setDefaultPage(tag);
            }
        } else {
            // Taps are ignored while the thumbnail animation runs.
            if(adapter.launcher.isThumbnailShowing() && adapter.launcher.thumbnailAnimating){
                return;
            }
            if(adapter.launcher.isThumbnailShowing()){
                adapter.workspace.setCurrentPage(tag);
                adapter.launcher.exitThumbnailMode();
            }
        }
    }
}
