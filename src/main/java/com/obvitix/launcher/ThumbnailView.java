package com.obvitix.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The page thumbnails: nine tiles a page (ThumbnailLayout), one for each desktop page and a last
 * one that adds a page. A long press on a tile picks its page up; it follows the finger and is put
 * down in the place of the tile it is released over.
 */
public class ThumbnailView extends PagedView {

    /**
     * Thumbnail page p holds adapter items 9p to 9p+8.
     */
    private static final int TILES_PER_PAGE = 9;

    private final Launcher launcher;
    private final ThumbnailObserver observer = new ThumbnailObserver(this);
    private ThumbnailAdapter adapter;
    // The tile picked up by a long press, and where the finger held it.
    private View draggedTile;
    private float dragX;
    private float dragY;

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = (Launcher) context;
    }

    /**
     * Fades the thumbnails in over the pages.
     */
    void show() {
        if (adapter == null) {
            adapter = new ThumbnailAdapter(launcher);
            adapter.registerDataSetObserver(observer);
        }
        refreshViews();
        // Opens on the thumbnail page holding the current workspace page; workspace page 10 is on
        // thumbnail page 1.
        setCurrentPage(launcher.getWorkspace().getCurrentPage() / TILES_PER_PAGE);
        setVisibility(View.VISIBLE);
        // Starts transparent so the fade runs from 0, and thumbnailAnimating stays true until the
        // end action.
        setAlpha(0f);
        launcher.thumbnailAnimating = true;
        animate().alpha(1f).setDuration(200).withEndAction(new ThumbnailAnimationEnd(false));
    }

    /**
     * Leaves the thumbnails for the pages, fading out with animate.
     */
    void hide(boolean animate) {
        // The pages hide by their alpha: a visibility change would hand the focus to the first
        // page's icons.
        launcher.getWorkspace().setAlpha(1f);
        if (animate) {
            launcher.thumbnailAnimating = true;
            animate().alpha(0f).setDuration(200).withEndAction(new ThumbnailAnimationEnd(true));
        } else {
            // Stops a running fade so its end action does not follow the one run here.
            animate().cancel();
            new ThumbnailAnimationEnd(true).run();
        }
    }

    /**
     * Makes the tiles again from the adapter.
     */
    void refreshViews() {
        removeAllViews();
        // The old tiles are gone, so any held tile is dropped with them.
        draggedTile = null;
        int count = adapter.getCount();
        for (int page = 0; page * TILES_PER_PAGE < count; page++) {
            ThumbnailLayout layout = new ThumbnailLayout(launcher, page);
            for (int i = page * TILES_PER_PAGE; i < Math.min(count, (page + 1) * TILES_PER_PAGE); i++) {
                layout.addView(adapter.getView(i, null, layout));
            }
            addView(layout);
        }
        setCurrentPage(currentPage);
    }

    /**
     * Picks the tile's page up.
     */
    void onLongClick(View tile) {
        draggedTile = tile;
        tile.setAlpha(0.6f);
        tile.bringToFront();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a tile is held, every event comes here instead of going to the tiles or the
        // paging.
        return draggedTile != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (draggedTile == null) {
            return super.onTouchEvent(ev);
        }
        ThumbnailLayout page = (ThumbnailLayout) getChildAt(currentPage);
        // The touch point in the current thumbnail page's coordinates, including the horizontal
        // scroll.
        float x = ev.getX() + getScrollX() - page.getLeft();
        float y = ev.getY() - page.getTop();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The first event of a drag records the finger's offset from the tile, so the tile
                // keeps that offset instead of jumping under the finger; 0,0 means the offset is
                // not yet recorded.
                if (dragX == 0 && dragY == 0) {
                    dragX = x - draggedTile.getTranslationX();
                    dragY = y - draggedTile.getTranslationY();
                }
                draggedTile.setTranslationX(x - dragX);
                draggedTile.setTranslationY(y - dragY);
                break;
            case MotionEvent.ACTION_UP:
                int from = (Integer) draggedTile.getTag();
                int to = from;
                for (int i = 0; i < page.getChildCount(); i++) {
                    View tile = page.getChildAt(i);
                    if (tile != draggedTile && x >= tile.getLeft() && x < tile.getRight() && y >= tile.getTop()
                            && y < tile.getBottom()) {
                        // Tags hold adapter positions; if tiles overlap, the last one hit wins.
                        to = (Integer) tile.getTag();
                    }
                }
                // The tile is reset before any move, so it is also reset when nothing moves.
                endDrag();
                // The last tile adds a page and takes none.
                if (to != from && to < adapter.getCount() - 1) {
                    launcher.getWorkspace().moveScreen(from, to);
                    adapter.notifyDataSetChanged();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    private void endDrag() {
        draggedTile.setAlpha(1f);
        draggedTile.setTranslationX(0f);
        draggedTile.setTranslationY(0f);
        draggedTile = null;
        dragX = 0;
        dragY = 0;
        requestLayout();
    }

    /**
     * Ends the fade of the thumbnails: the pages hide behind them once shown, and they go once
     * hidden.
     */
    private class ThumbnailAnimationEnd implements Runnable {
        private final boolean hiding;

        ThumbnailAnimationEnd(boolean hiding) {
            this.hiding = hiding;
        }

        @Override
        public void run() {
            // Cleared at either end, so the flag never outlasts the fade.
            launcher.thumbnailAnimating = false;
            if (hiding) {
                setVisibility(View.GONE);
                // The tiles are dropped once hidden; show builds them again.
                removeAllViews();
            } else {
                launcher.getWorkspace().setAlpha(0f);
            }
        }
    }
}
