/*
 * Supplies the views for the screen thumbnail grid: one cell per workspace page plus a trailing
 * add-screen cell. Each page cell draws its CellLayout at one-third scale into a bitmap, marks the
 * current and default pages, and shows or hides the home, delete and add buttons. Clicks and long
 * clicks go to one shared listener of each kind, which reach back through this adapter's fields to
 * the launcher and workspace; the context must be a Launcher.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvitix.home.R;

public class ThumbnailAdapter extends BaseAdapter {
    Launcher launcher;
    Workspace workspace;
    /**
     * The home button currently drawn as selected; set while binding the default page and swapped
     * by ThumbnailClickListener when another home button is tapped.
     */
    ImageView defaultHomeView;
    View.OnClickListener clickListener = new ThumbnailClickListener(this);
    View.OnLongClickListener longClickListener = new ThumbnailLongClickListener(this);
    
    public ThumbnailAdapter(Context context) {
        launcher = (Launcher) context;
        workspace = launcher.getWorkspace();
    }

    /**
     * The bitmap is the layout size times scale, truncated, and the canvas is scaled so the whole
     * layout fits: 720 by 1080 at 0.33 gives a 237 by 356 bitmap.
     */
    Bitmap createThumbnail(CellLayout cellLayout, float scale) {
        Bitmap bmp = Bitmap.createBitmap((int) (cellLayout.getWidth() * scale),
                (int) (cellLayout.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.scale(scale, scale);
        cellLayout.dispatchDraw(canvas);
        return bmp;
    }

    @Override
    public int getCount() {
        // The extra slot is the add-screen cell, always at the last position.
        return workspace.getChildCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // There are no item objects; the listeners work from view tags instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int count = getCount();
        if(convertView == null){
            // Recycled views keep the visibility, background and images set for earlier
            // positions; each is set again below.
            convertView = LayoutInflater.from(launcher).inflate(R.layout.screen_thumbnail, null);
        }
        
        ImageView previewView = (ImageView)convertView.findViewById(R.id.preview_screen);
        ImageView homeView = (ImageView)convertView.findViewById(R.id.home_screen);
        ImageView deleteView = (ImageView)convertView.findViewById(R.id.delete_screen);
        ImageView addView = (ImageView)convertView.findViewById(R.id.add_screen);
        
        if(position != count - 1){
            CellLayout cellLayout = workspace.getCellLayoutOrNull(position);
            long id = cellLayout.getScreenId();
            previewView.setOnLongClickListener(longClickListener);
            previewView.setOnClickListener(clickListener);
            // The tag holds the screen id as a Long, which the delete handling reads back.
            previewView.setTag(id);
            deleteView.setOnClickListener(clickListener);
            deleteView.setTag(id);
            homeView.setOnClickListener(clickListener);
            homeView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            addView.setVisibility(View.GONE);
            
            if(id == workspace.getCurrentScrId()){
                convertView.setBackgroundResource(R.drawable.screen_current);
            } else {
                convertView.setBackgroundResource(0);
            }
            if(id == workspace.getDefaultScrId()){
                defaultHomeView = homeView;
                homeView.setImageResource(R.drawable.screen_home_selected);
            } else {
                homeView.setImageResource(R.drawable.screen_home_normal);
            }
            
            ViewGroup cellContainer = cellLayout.getShortcutsAndWidgets();
            int childCount = cellContainer.getChildCount();

            // Pages with items, or fixed screens, get a snapshot and lose the delete button, so
            // only an empty non-fixed page can be deleted, and it shows no preview.
            if(childCount > 0 || cellLayout.isFixedScreen()){
            	deleteView.setVisibility(View.GONE);
                Bitmap bmp = createThumbnail(cellLayout, 0.33f);
                previewView.setImageBitmap(bmp);
            } else {
                previewView.setImageBitmap(null);
            }
            // A fixed screen cannot be made home, deleted or long-pressed.
            if(cellLayout.isFixedScreen()){
            	homeView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
                previewView.setOnLongClickListener(null);
            }
        } else {
            convertView.setBackgroundResource(R.drawable.screen_add_bg);
            previewView.setImageBitmap(null);
            previewView.setOnClickListener(null);
            previewView.setOnLongClickListener(null);
            homeView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
            addView.setOnClickListener(clickListener);
        }
        return convertView;
    }
}
