/*
 * Supplies the widget chooser list: getView turns each AppWidgetProviderInfo or ResolveInfo into a
 * ShortcutItem with spans, a label, a size text and an add-button listener. Preview images come
 * through IconLoader, which calls back into loadActivityIcon or loadWidgetIcon and uses
 * getCachedPreview as its placeholder. Widget previews are scaled to itemWidth and centred in a
 * bitmap whose height comes from getItemHeight, the same rule that sizes each row's preview view.
 * While scrolling, binding uses only bitmaps that are already cached.
 */
package com.obvitix.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.home.R;

import java.util.ArrayList;

public class WidgetListAdapter extends BaseAdapter {
    private int itemWidth;
    private int maxPreviewWidth;
    private int maxPreviewHeight;
    private PackageManager packageManager;
    private String dimenFormat;
    CellTag dragSource;
    private boolean scrolling;
    /**
     * Placeholder previews indexed by spanY - 1; e.g. a two-row widget uses index 1.
     */
    private Bitmap[] previewCache;
    Launcher launcher;
    private ArrayList<Object> items;

    private IconLoader iconLoader;

    /**
     * Returns null when the array is missing, is shorter than the span, or its slot is empty or
     * recycled, so callers get either a drawable bitmap or null.
     */
    Bitmap getCachedPreview(ShortcutItem item) {
        if (previewCache != null && previewCache.length >= item.spanY
            && previewCache[item.spanY - 1] != null
            && !previewCache[item.spanY - 1].isRecycled()) {
            return previewCache[item.spanY - 1];
        }
        return null;
    }

    /**
     * Takes the activity icon from the application's IconCache, converts it to a bitmap, passes it
     * through IconCustomizer.composeIcon and returns the bitmap of the ColorFilterBitmapDrawable
     * wrapper, flagged as a resource icon. The spans are not used here.
     */
    LoadedIcon loadActivityIcon(ActivityInfo activityInfo, int spanX, int spanY) {
        Drawable drawable = ((LauncherApplication) launcher.getApplication())
            .getIconCache().getActivityIcon(activityInfo);
        Bitmap bitmap = DimenUtils.drawableToBitmap(drawable, launcher);
        bitmap = IconCustomizer.composeIcon(bitmap);
        drawable = new ColorFilterBitmapDrawable(bitmap);
        return new LoadedIcon(this, ((BitmapDrawable)drawable).getBitmap(), true);
    }

    /**
     * Tries sources in order: the iconResId drawable's own bitmap, leaving the flag false; else
     * the previewResId drawable rendered by createPreview, setting the flag; else the span-sized
     * placeholder from getCachedPreview. A Resources.NotFoundException from the preview lookup
     * leaves the bitmap null.
     */
    LoadedIcon loadWidgetIcon(ShortcutItem item, int spanX, int spanY) {
        WidgetShortcutItem widgetItem = (WidgetShortcutItem) item;
        Bitmap previewBitmap = null;
        Drawable iconDrawable = null;
        String packageName = widgetItem.context.getPackageName();
        // Created up front with a null bitmap so a branch can set isResourceIcon; the final bitmap
        // is assigned just before returning.
        LoadedIcon loadedIcon = new LoadedIcon(this, previewBitmap, false);
        if (widgetItem.iconResId != 0) {
            iconDrawable = packageManager.getDrawable(packageName, widgetItem.iconResId, null);
            Bitmap originIcon = null;
            if (iconDrawable != null) {
                originIcon = ((BitmapDrawable) iconDrawable).getBitmap();
                previewBitmap = originIcon;
            }
        }
        if (iconDrawable == null) {
            try {
                Drawable drawable = widgetItem.previewResId > 0 ? packageManager
                    .getDrawable(packageName, widgetItem.previewResId, null) : null;
                if (drawable == null) {
                    previewBitmap = getCachedPreview(item);
                } else {
                    previewBitmap = createPreview(drawable, spanX, spanY);
                    loadedIcon.isResourceIcon = true;
                }
            } catch (Resources.NotFoundException e) {
            }
        }
        loadedIcon.bitmap = previewBitmap;
        return loadedIcon;
    }

    private void drawIcon(Drawable src, Bitmap dst, int x, int y, int w, int h) {
        int conf = 1;
        drawScaled(src, dst, x, y, w, h, conf);
    }

    /**
     * The canvas scale applies to x, y, w and h. The drawable's bounds are saved and restored
     * around the draw, so callers see them unchanged, and the bitmap is detached from the canvas
     * afterwards. A null destination draws nothing.
     */
    private void drawScaled(Drawable src, Bitmap dst, int x, int y, int w, int h, float scale) {
        Canvas canvas = null;
        Rect oldBounds = null;
        if (dst != null) {
            canvas = new Canvas(dst);
            canvas.scale(scale, scale);
            oldBounds = src.copyBounds();
            src.setBounds(x, y, x + w, y + h);
            src.draw(canvas);
            src.setBounds(oldBounds);
            canvas.setBitmap(null);
        }
    }

    /**
     * The result is 70% of the measured height of a 1 by spanY cell block, but at least itemWidth
     * plus 20% padding on each side. E.g. itemWidth 100 gives a floor of 140: a 300-pixel cell
     * height yields 210, while a 150-pixel one yields 105, which is raised to 140.
     */
    int getItemHeight(int spanY) {
        int[] workspaceCellSize = launcher.getCellHelper().measureCells(1, spanY, null, false);
        int padding = (int) (this.itemWidth * 0.2f);
        int preferedHeight = (int) (workspaceCellSize[1] * 0.7f);
        if (preferedHeight < padding * 2 + this.itemWidth) {
            preferedHeight = padding * 2 + this.itemWidth;
        }
        return preferedHeight;
    }

    /**
     * Fits the drawable into an itemWidth square while keeping its aspect ratio. E.g. with
     * itemWidth 100, a 200x100 drawable has ratio 2 and becomes 100x50, and a 100x200 drawable
     * becomes 50x100.
     */
    Bitmap createPreview(Drawable src, int spanX, int spanY) {
        int drawH = src.getIntrinsicHeight();
        int drawW = src.getIntrinsicWidth();
        int previewW = itemWidth;
        float ratio = drawW / (float) drawH;
        int previewH = previewW;
        if (drawW > drawH) {
            previewH = (int) (previewW / ratio);
        } else if (drawH > drawW) {
            previewW = (int) (previewH * ratio);
        }
        // Centres the image vertically; e.g. an item height of 140 and previewH of 50 give a top
        // margin of 45.
        int topMargin = (getItemHeight(spanY) - previewH) / 2;
        Bitmap result = Bitmap.createBitmap(previewW, getItemHeight(spanY),
            Bitmap.Config.ARGB_8888);
        drawIcon(src, result, 0, topMargin, previewW, previewH);
        return result;
    }

    /**
     * True only for the launcher's own ThirdPartyWidgets entry, which AddButtonClickListener
     * handles by closing the chooser instead of adding an item.
     */
    public boolean isThirdPartyWidget(ShortcutItem item) {
        return item != null && item.componentName != null 
            && launcher.getPackageName().equals(item.componentName.getPackageName())
            && "com.obvitix.launcher.ThirdPartyWidgets".equals(item.componentName.getClassName());
    }
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are reused through convertView; when bindIcon records the new component for the reused
     * preview view, any pending load for its old row is superseded.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(launcher);
            convertView = inflater.inflate(R.layout.add_widget_item, parent, false);
        }
        final Object widgetInfo = getItem(position);
        // Walk through the data items and bind them to views; this is
        // done by getting the appropriate type of view for the data, binding
        // the data to it, and passing that view back to the caller
        if (widgetInfo != null && items != null) {
            final TextView titleView = (TextView) convertView.findViewById(R.id.widget_title);
            final TextView dimenView = (TextView) convertView.findViewById(R.id.widget_dimen);
            final ImageView previewView = (ImageView) convertView
                .findViewById(R.id.widget_preview);
            final ImageView addButton = (ImageView) convertView.findViewById(R.id.add_button);
            ShortcutItem item = null;

            if (widgetInfo instanceof AppWidgetProviderInfo) {

                AppWidgetProviderInfo widget = (AppWidgetProviderInfo) widgetInfo;
                // Spans and minimum spans come from the launcher's sizing of the provider; the
                // size text shows the spans.
                item = new WidgetShortcutItem(widget, null, null);
                int[] spanSize = Launcher.getSpanSize(launcher, widget);
                item.spanX = spanSize[0];
                item.spanY = spanSize[1];
                int[] minSpanSize = Launcher.getMinSpanSize(launcher, widget);
                item.minSpanX = minSpanSize[0];
                item.minSpanY = minSpanSize[1];
                titleView.setText(widget.label);
                dimenView.setText(String.format(dimenFormat,
                    spanSize[0],
                    spanSize[1]));
                convertView.setTag(item);
            } else if (widgetInfo instanceof ResolveInfo) {
                ResolveInfo info = (ResolveInfo) widgetInfo;
                item = new ActivityShortcutItem(info.activityInfo);
                // shortcut item type, loaded as an activity icon
                item.itemType = 1;
                item.spanX = 1;
                item.spanY = 1;
                item.componentName = new ComponentName(info.activityInfo.packageName,
                    info.activityInfo.name);
                titleView.setText(info.loadLabel(packageManager));
                dimenView.setText(String.format(dimenFormat, 1, 1));
            }

            // The preview view's height follows the same getItemHeight rule used when drawing
            // previews, so the placeholder and the final bitmap fill the same space.
            previewView.getLayoutParams().height = getItemHeight(item.spanY);
            previewView.setMaxWidth(maxPreviewWidth);
            previewView.setMaxHeight(maxPreviewHeight);

            addButton.setOnClickListener(new AddButtonClickListener(this, item));

            if (widgetInfo instanceof AppWidgetProviderInfo) {
                AppWidgetProviderInfo widget = (AppWidgetProviderInfo) widgetInfo;
                titleView.setText(widget.label);
                dimenView.setText(String.format(dimenFormat,
                    item.spanX, item.spanY));
                convertView.setTag(item);

            } else if (widgetInfo instanceof ResolveInfo) {
                ResolveInfo info = (ResolveInfo) widgetInfo;
                titleView.setText(info.loadLabel(packageManager));
                dimenView.setText(String.format(dimenFormat,
                    1, 1));
            }

            // When scrolling is set, binding is cache-only, so no background loads start while the
            // list scrolls.
            if (!scrolling) {
                iconLoader.bindIcon(item, previewView, false);
            } else {
                iconLoader.bindIcon(item, previewView, true);
            }

            IconViewHolder holder = new IconViewHolder();
            holder.title = titleView;
            holder.badgeTitle = dimenView;
            holder.info = (ShortcutItem) item;
            holder.icon = previewView;
            holder.badge = addButton;
            // Every bound row ends with its ShortcutItem as the tag, including activity rows,
            // which the branches above do not tag.
            convertView.setTag(item);
        }
        return convertView;
    }
}
