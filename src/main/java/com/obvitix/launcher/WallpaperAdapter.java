/*
 * Serves the edit mode's wallpaper strip in one of two modes, which setLocalMode switches: local
 * positions hold the two tiles, then the files, and online positions hold the online items one to
 * one. getView reuses convertView only when it is the kind of view the position needs (TextView
 * for a tile, ImageView for a picture). In local mode the mark goes to selectedPath, or to the
 * current wallpaper when that path is empty. An online thumbnail comes from the cache or through
 * ImageLoader. Positions 0 to 5 slide in while animating is set, and binding any later position
 * clears it.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.obvitix.home.R;
import com.obvitix.imageloader.AppNameUtils;
import com.obvitix.imageloader.ImageManager;
import com.obvitix.launcher.model.WallpaperItem;
import com.obvitix.launcher.view.HorizontalListView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper list of edit mode. Locally it shows two tiles, the gallery (view id 1, which
 * EditLayer's onClick opens the picker for) and the online list, followed by the wallpaper files;
 * online it shows a page of the online list with the thumbnails loaded from the network. The first
 * six entries slide in when the list is first shown.
 */
public class WallpaperAdapter extends BaseAdapter {
    // The gallery and online tiles before the files.
    private static final int TILE_COUNT = 2;
    final Launcher launcher;
    final Context context;
    private final List<File> files;
    final HorizontalListView thumbnailView;
    private List<WallpaperItem> onlineItems = new ArrayList<WallpaperItem>();
    private boolean localMode = true;
    private String selectedPath;
    /**
     * Cleared for good by the first bind past position 5.
     */
    boolean animating = true;
    /**
     * The highest position that has been given a slide-in so far.
     */
    int lastAnimPosition;

    public WallpaperAdapter(Launcher launcher, List<File> files, HorizontalListView listView) {
        this.launcher = launcher;
        this.context = launcher;
        this.files = files;
        this.thumbnailView = listView;
    }

    @Override
    public int getCount() {
        // With three files there are 5 positions: the tiles at 0 and 1 and the files at 2 to 4.
        return localMode ? TILE_COUNT + files.size() : onlineItems.size();
    }

    /**
     * A file or an online item; null for the two tiles.
     */
    @Override
    public Object getItem(int position) {
        if (!localMode) {
            return onlineItems.get(position);
        }
        // Position 3 in local mode gives files.get(1).
        return position < TILE_COUNT ? null : files.get(position - TILE_COUNT);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so the same id names a different entry after a mode switch.
        return position;
    }

    /**
     * The list position of the local file at the path, or -1.
     */
    public int getPosition(String path) {
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getAbsolutePath().equals(path)) {
                // Turns a file index back into a position: index 0 is position 2.
                return TILE_COUNT + i;
            }
        }
        return -1;
    }

    public List<WallpaperItem> getOnlineItems() {
        return onlineItems;
    }

    public void setOnlineItems(List<WallpaperItem> items) {
        // The adapter holds the list it is given, so later changes to it show after the next
        // notify.
        onlineItems = items;
        notifyDataSetChanged();
    }

    public void setLocalMode(boolean localMode) {
        // No notify is sent here, so the caller refreshes the list after switching.
        this.localMode = localMode;
    }

    /**
     * Marks the file at the path; an empty path leaves the mark to the current wallpaper's
     * position.
     */
    public void setSelectedPath(String path) {
        selectedPath = path;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every entry is a square of this one dimension.
        int size = context.getResources().getDimensionPixelSize(R.dimen.edit_item_wallpaper_width);
        View view;
        if (localMode && position < TILE_COUNT) {
            TextView tile = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            // The gallery tile takes id 1 and the online tile takes R.id.wallpaper_online, so that
            // clicks can tell them apart.
            tile.setId(position == 0 ? 1 : R.id.wallpaper_online);
            tile.setText(position == 0 ? R.string.wallpaper_gallery : R.string.wallpaper_online);
            tile.setGravity(Gravity.CENTER);
            tile.setTextColor(0xFFFFFFFF);
            tile.setBackgroundColor(context.getResources().getColor(R.color.wallpaper_tile_color));
            view = tile;
        } else {
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
            // Pictures carry no id, so a picture is never taken for one of the tiles.
            image.setId(View.NO_ID);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (localMode) {
                bindFile(image, position);
            } else {
                bindOnlineItem(image, onlineItems.get(position));
            }
            view = image;
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        // Each of the first six starts 60 ms after the one before (position 3 starts after 180 ms)
        // and slides for 450 ms from the screen width to 0.
        if (animating && position <= 5) {
            lastAnimPosition = Math.max(lastAnimPosition, position);
            AppNameUtils.createAnimator(View.TRANSLATION_X, new WeakReference<View>(view), 450, position * 60,
                    launcher.getEditLayer().getScreenWidth(), 0f, new ThumbnailAnimListener(this, position), null);
        } else if (position > 5) {
            // Once later positions are bound, scrolling back to 0 through 5 shows them without the
            // slide.
            animating = false;
        }
        return view;
    }

    private void bindFile(ImageView image, int position) {
        File file = files.get(position - TILE_COUNT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at an eighth of the width and height, so a 1080 x 1920 file gives 135 x 240.
        options.inSampleSize = 8;
        Bitmap thumbnail = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (thumbnail != null) {
            image.setImageBitmap(thumbnail);
        } else {
            // A file that fails to decode shows the placeholder.
            image.setImageResource(R.drawable.wallpaper_bg);
        }
        // With no path picked, the list position is compared with the stored current wallpaper
        // value.
        boolean selected = TextUtils.isEmpty(selectedPath)
                ? position == LauncherApplication.getCurrentWallpaper()
                : file.getAbsolutePath().equals(selectedPath);
        image.setSelected(selected);
        // The marked picture is inset by the padding so that its colored background shows as a
        // frame.
        int padding = selected ? context.getResources().getDimensionPixelSize(R.dimen.edit_storage_padding) : 0;
        image.setPadding(padding, padding, padding, padding);
        image.setBackgroundColor(selected ? context.getResources().getColor(R.color.wallpaper_selected_color) : 0);
    }

    /**
     * The thumbnail comes from the cache or the network; a wallpaper being downloaded is dimmed.
     */
    private void bindOnlineItem(ImageView image, WallpaperItem item) {
        String key = item.getThumbnailUrl();
        // The tag records which url the view was last bound to.
        image.setTag(key);
        // A recycled view may still carry a local mark, so the mark, padding and background are
        // cleared.
        image.setSelected(false);
        image.setPadding(0, 0, 0, 0);
        image.setBackgroundColor(0);
        image.setAlpha(item.isDownloading() ? 0.5f : 1f);
        // A null url skips both the cache and the network, leaving the placeholder.
        Bitmap cached = key == null ? null : LauncherApplication.getThumbnail(key);
        if (cached != null) {
            image.setImageBitmap(cached);
            return;
        }
        // The placeholder shows until the load callback delivers the thumbnail.
        image.setImageResource(R.drawable.wallpaper_bg);
        ImageLoader loader = ImageManager.getImageLoader();
        if (key != null && loader != null) {
            loader.get(key, new ThumbnailLoadCallback(this, image, null, key));
        }
    }
}
