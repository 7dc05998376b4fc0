package com.obvitix.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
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

    // Set until the first FolderPreview loads the shared preview size and background.
    static boolean needsInit = true;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint hatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FolderInfo folderInfo;
    private IconCache iconCache;
    // The open-folder view, made on first use.
    private Folder folder;
    // The folder page whose items the preview shows.
    private int currentPage;
    private boolean textVisible = true;
    // The hat marks folders while icons are picked up; it is hidden for a moment while the folder
    // opens or closes.
    private boolean folderHatVisible;
    private boolean folderHatTemporarilyInvisible;
    // The item dropped on the icon, drawn where it flies into its preview slot while animating.
    PreviewItemState previewState;
    boolean animating;
    private ShortcutInfo droppedItem;

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        hatPaint.setColor(0xFFFFC107);
    }

    void bind(FolderInfo folderInfo, IconCache iconCache) {
        // iconCache must be set before refreshPreview, which reads it; the tag lets drag and drop
        // code read the FolderInfo from the view.
        this.folderInfo = folderInfo;
        this.iconCache = iconCache;
        folderInfo.addListener(this);
        setTag(folderInfo);
        onTitleChanged(folderInfo.title);
        refreshPreview();
    }

    FolderInfo getFolderInfo() {
        return folderInfo;
    }

    /**
     * The folder that opens from this icon, bound to the same FolderInfo.
     */
    Folder getFolder() {
        // Made once and kept, so a later bind() with another FolderInfo does not rebind it. The
        // context must be the Launcher, or the cast fails.
        if (folder == null) {
            Launcher launcher = (Launcher) getContext();
            folder = Folder.inflateFolder(launcher);
            folder.setDragController(launcher.getDragController());
            folder.setFolderIcon(this);
            folder.bindFolderInfo(folderInfo);
        }
        return folder;
    }

    /**
     * Shrinks the folder's icon view into this icon and then runs the action.
     */
    void animateItemToIcon(View item, Runnable onEnd) {
        // The end action runs only if the animation ends, not if it is cancelled.
        item.animate().scaleX(0.23f).scaleY(0.23f).alpha(0f).setDuration(200).withEndAction(onEnd).start();
    }

    View getFolderPreviewBg() {
        return this;
    }

    View getPreviewLayout() {
        return this;
    }

    /**
     * Where preview slot index lies in this view, or null when the preview has no such slot.
     */
    Rect getPreviewItemRect(int index) {
        // Only the nine slots of the three by three grid exist; any other index, negative or past
        // 8, gives null.
        if (index < 0 || index >= PREVIEW_COLUMNS * PREVIEW_COLUMNS) {
            return null;
        }
        int width = IconCustomizer.getIconWidth();
        int padding = width / 8;
        int cell = getPreviewCell();
        // Same grid as refreshPreview, shifted to where the icon sits: centred across the width
        // and under the top padding. Example: icon width 96, padding 12, cell 24; index 4 is
        // column 1, row 1.
        int left = (getWidth() - width) / 2 + padding + (index % PREVIEW_COLUMNS) * cell;
        int top = getPaddingTop() + padding + (index / PREVIEW_COLUMNS) * cell;
        return new Rect(left, top, left + cell, top + cell);
    }

    void setCurrentPage(int page) {
        // Redraws only on a real page change.
        if (page != currentPage) {
            currentPage = page;
            refreshPreview();
        }
    }

    void onItemLaunched() {
        refreshPreview();
    }

    boolean getTextVisible() {
        return textVisible;
    }

    void setTextVisible(boolean visible) {
        textVisible = visible;
        // Hides the title by making it transparent, so the view keeps its size and layout.
        setTextColor(getTextColors().withAlpha(visible ? 255 : 0));
    }

    void setHighlighted(boolean highlighted) {
        setSelected(highlighted);
    }

    void setDropHighlight(boolean highlight) {
        setScaleX(highlight ? 1.1f : 1f);
        setScaleY(highlight ? 1.1f : 1f);
    }

    void setFolderHatVisible(boolean visible) {
        folderHatVisible = visible;
        invalidate();
    }

    void setTemporaryFolderHatInvisible(boolean invisible) {
        folderHatTemporarilyInvisible = invisible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both flags must allow it. The dot sits centred on the icon's right edge, touching the
        // top padding.
        if (folderHatVisible && !folderHatTemporarilyInvisible) {
            int radius = IconCustomizer.getIconWidth() / 8;
            canvas.drawCircle((getWidth() + IconCustomizer.getIconWidth()) / 2f, getPaddingTop() + radius, radius, hatPaint);
        }
        // During a drop's flight the dropped item's icon is drawn here, at iconWidth times scale,
        // while refreshPreview leaves it out of the grid.
        if (animating && previewState != null) {
            int size = Math.round(IconCustomizer.getIconWidth() * previewState.scale);
            previewState.icon.setBounds(Math.round(previewState.x), Math.round(previewState.y),
                    Math.round(previewState.x) + size, Math.round(previewState.y) + size);
            previewState.icon.draw(canvas);
        }
    }

    /**
     * Draws the shown items of the current page, in folder order, on the folder background.
     */
    void refreshPreview() {
        Bitmap background = iconCache.getThemeBitmap("icon_folder_background.png");
        int width = IconCustomizer.getIconWidth();
        int height = IconCustomizer.getIconHeight();
        Bitmap preview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        // Without a theme background the preview shows only the items on a transparent ground.
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, width, height), paint);
        }
        int padding = width / 8;
        // Example: icon width 96 gives padding 12, cell 24, inset 2, and items drawn 20 pixels
        // square.
        int cell = (width - 2 * padding) / PREVIEW_COLUMNS;
        int inset = cell / 10;
        int index = 0;
        // Items shown on earlier pages are skipped by counting skip down.
        int skip = currentPage * FolderPage.itemsPerPage;
        for (ShortcutInfo item : folderInfo.items) {
            // Order matters: hidden items and items with a nonzero status stop before skip-- and
            // so never use up a skip, while the dropped item does use one before being left out.
            if (item.status != 0 || item.isHidden() || skip-- > 0 || (animating && item == droppedItem)) {
                continue;
            }
            // Stops after nine items are drawn.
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

    /**
     * The size of one item drawn in the preview (refreshPreview's cell less its insets).
     */
    int getPreviewHeight() {
        // Example: cell 24 less a space of 4 gives 20, the size refreshPreview draws.
        return getPreviewCell() - getPreviewSpace();
    }

    /**
     * The space between two items of the preview: the insets of two neighbouring cells.
     */
    int getPreviewSpace() {
        return 2 * (getPreviewCell() / 10);
    }

    private int getPreviewCell() {
        int width = IconCustomizer.getIconWidth();
        return (width - 2 * (width / 8)) / PREVIEW_COLUMNS;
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
        // A null title clears the text.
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
        // Index 1 is the top drawable refreshPreview sets, so that must have run first.
        Drawable preview = getCompoundDrawables()[1];
        Bitmap snapshot = Bitmap.createBitmap(preview.getIntrinsicWidth(), preview.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        // The bounds are put back afterwards because this view still draws the same drawable.
        Rect bounds = preview.copyBounds();
        preview.setBounds(0, 0, snapshot.getWidth(), snapshot.getHeight());
        preview.draw(new Canvas(snapshot));
        preview.setBounds(bounds);
        return new BitmapDrawable(getResources(), snapshot);
    }

    /**
     * Whether the folder takes the dragged item: an app or a shortcut.
     */
    boolean acceptDrop(DragObject d) {
        ItemInfo item = (ItemInfo) d.dragInfo;
        // dragInfo must be an ItemInfo; any item type other than 0 or 1 is refused.
        return item.itemType == 0 || item.itemType == 1;
    }

    /**
     * An app or shortcut dropped on the folder goes in after its items, and its row follows.
     */
    void onDrop(DragObject d) {
        ShortcutInfo item = (ShortcutInfo) d.dragInfo;
        // The count is taken before addItem, so the row gets the position after the last item.
        ModelUtils.moveItemInDatabase(getContext(), item, folderInfo.id, 0, folderInfo.items.size(), 0, true);
        // Example: five items on page 0 give slot 5, row 1, column 2. An index outside 0 to 8
        // gives no slot, and the item is added without a flight.
        Rect slot = getPreviewItemRect(folderInfo.countItems() - currentPage * FolderPage.itemsPerPage);
        if (slot != null) {
            // The item flies from the drop point into its preview slot, and shows there at the end.
            droppedItem = item;
            // d.x and d.y must be in the parent's coordinates for getLeft and getTop to bring them
            // into this view. The flight starts centred on the drop point.
            float startX = d.x - getLeft() - IconCustomizer.getIconWidth() / 2f;
            float startY = d.y - getTop() - IconCustomizer.getIconHeight() / 2f;
            previewState = new PreviewItemState(this, startX, startY, 1.0f, 255);
            previewState.icon = new BitmapDrawable(getResources(), item.getIcon(iconCache));
            PreviewItemState endState = new PreviewItemState(this, slot.left, slot.top,
                    (float) slot.width() / IconCustomizer.getIconWidth(), 255);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(new PreviewAnimationListener(this, false, startX, endState, startY));
            animator.addListener(new PreviewAnimatorListener(this, new Runnable() {
                public void run() {
                    refreshPreview();
                    invalidate();
                }
            }));
            animator.setDuration(300);
            animator.start();
        }
        // While animating is set, refreshPreview leaves droppedItem out, so it first appears in
        // its slot when the end action redraws.
        folderInfo.addItem(item);
    }
}
