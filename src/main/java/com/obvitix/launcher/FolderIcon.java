package com.obvitix.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvitix.home.R;

import java.util.ArrayList;

/**
 * A folder on the desktop: the folder background with small icons of the first items, and the
 * folder's title. Inflated from R.layout.folder_icon.
 */
public class FolderIcon extends TextView implements FolderItemListener {

    // The preview shows up to three rows of three items.
    private static final int PREVIEW_COLUMNS = 3;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private FolderInfo folderInfo;
    private IconCache iconCache;

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void bind(FolderInfo folderInfo, IconCache iconCache) {
        this.folderInfo = folderInfo;
        this.iconCache = iconCache;
        folderInfo.addListener(this);
        setTag(folderInfo);
        onTitleChanged(folderInfo.title);
        refreshPreview();
    }

    /**
     * Draws the shown items, in folder order, on the folder background.
     */
    void refreshPreview() {
        Bitmap background = iconCache.getThemeBitmap("icon_folder_background.png");
        int width = IconCustomizer.getIconWidth();
        int height = IconCustomizer.getIconHeight();
        Bitmap preview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, width, height), paint);
        }
        int padding = width / 8;
        int cell = (width - 2 * padding) / PREVIEW_COLUMNS;
        int inset = cell / 10;
        int index = 0;
        for (ShortcutInfo item : folderInfo.items) {
            if (item.status != 0 || item.isHidden()) {
                continue;
            }
            if (index == PREVIEW_COLUMNS * PREVIEW_COLUMNS) {
                break;
            }
            int left = padding + (index % PREVIEW_COLUMNS) * cell;
            int top = padding + (index / PREVIEW_COLUMNS) * cell;
            canvas.drawBitmap(item.getIcon(iconCache), null,
                    new Rect(left + inset, top + inset, left + cell - inset, top + cell - inset), paint);
            index++;
        }
        setCompoundDrawablesWithIntrinsicBounds(null, new ColorFilterBitmapDrawable(preview), null, null);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.icon_text_spacing));
    }

    @Override
    public void onContentChanged() {
        refreshPreview();
    }

    @Override
    public void onItemAdded(ShortcutInfo item) {
    }

    @Override
    public void onItemRemoved(ShortcutInfo item) {
    }

    @Override
    public void onLayoutChanged() {
        refreshPreview();
    }

    @Override
    public void onItemsAdded(ArrayList<ShortcutInfo> list) {
    }

    @Override
    public void onItemsInvalidated() {
        refreshPreview();
    }

    @Override
    public void onTitleChanged(CharSequence newTitle) {
        setText(newTitle == null ? null : DimenUtils.getDisplayTitle(getContext(), newTitle.toString()));
    }

    // Set while the folder is picked up into the floating layer.
    private boolean checked;

    void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        if (checked) {
            ShortcutIcon.drawCheckMark(canvas, this);
        }
    }

    /**
     * A picture of the folder's icon: its background and preview, without the title.
     */
    Drawable getSnapshot() {
        Drawable preview = getCompoundDrawables()[1];
        Bitmap snapshot = Bitmap.createBitmap(preview.getIntrinsicWidth(), preview.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Rect bounds = preview.copyBounds();
        preview.setBounds(0, 0, snapshot.getWidth(), snapshot.getHeight());
        preview.draw(new Canvas(snapshot));
        preview.setBounds(bounds);
        return new BitmapDrawable(getResources(), snapshot);
    }

    /**
     * An app or shortcut dropped on the folder goes in after its items, and its row follows.
     */
    void onDrop(DragObject d) {
        ShortcutInfo item = (ShortcutInfo) d.dragInfo;
        ExcludedAppFilter.moveItemInDatabase(getContext(), item, folderInfo.id, 0, folderInfo.items.size(), 0, true);
        folderInfo.addItem(item);
    }
}
