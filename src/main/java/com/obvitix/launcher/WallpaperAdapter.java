package com.obvitix.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvitix.home.R;
import com.obvitix.launcher.model.WallpaperItem;
import com.obvitix.launcher.view.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper list of edit mode: the local wallpaper files, or a page of the online list.
 */
public class WallpaperAdapter extends BaseAdapter {
    private final Launcher launcher;
    private final List<File> files;
    private final HorizontalListView listView;
    private List<WallpaperItem> onlineItems = new ArrayList<WallpaperItem>();
    private boolean localMode = true;
    private String selectedPath;

    public WallpaperAdapter(Launcher launcher, List<File> files, HorizontalListView listView) {
        this.launcher = launcher;
        this.files = files;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return localMode ? files.size() : onlineItems.size();
    }

    @Override
    public Object getItem(int position) {
        return localMode ? files.get(position) : onlineItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The position of the local file at the path, or -1.
     */
    public int getPosition(String path) {
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getAbsolutePath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    public List<WallpaperItem> getOnlineItems() {
        return onlineItems;
    }

    public void setOnlineItems(List<WallpaperItem> items) {
        onlineItems = items;
        notifyDataSetChanged();
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public void setSelectedPath(String path) {
        selectedPath = path;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(launcher);
        int size = launcher.getResources().getDimensionPixelSize(R.dimen.edit_item_wallpaper_width);
        view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Object item = getItem(position);
        Bitmap thumbnail = null;
        if (item instanceof File) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            thumbnail = BitmapFactory.decodeFile(((File) item).getAbsolutePath(), options);
            view.setSelected(((File) item).getAbsolutePath().equals(selectedPath));
        }
        if (thumbnail != null) {
            view.setImageBitmap(thumbnail);
        } else {
            view.setImageResource(R.drawable.wallpaper_bg);
        }
        return view;
    }
}
