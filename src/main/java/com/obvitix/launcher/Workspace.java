package com.obvitix.launcher;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import com.obvitix.home.R;

import com.obvitix.launcher.preference.LauncherPreferences;

/**
 * The desktop: one CellLayout page for each row of the screens table, in screenOrder.
 */
public class Workspace extends SmoothScrollPagedView implements DropTarget, DragSource {

    Launcher launcher;
    Context context;
    DragController dragController;
    // The cell an item of edit mode's widget panel was dropped on, or the cells DragPlacementCallback
    // found for a dragged widget (-1 when its span does not fit).
    int[] targetCell = new int[2];
    // The picture of a dragged widget, shown where it would drop.
    Bitmap dragOutline;
    // Set while the launcher binds the model's items.
    private boolean loading;
    // Runs once the binding ends; set while loading.
    Runnable pendingRunnable;
    // The page shown once a new order of the pages is stored.
    int pendingPage;
    private boolean interactive;
    // Whether drags may drop on the pages.
    private boolean dropEnabled = true;
    // How the pages are transformed while they scroll.
    private TransitionEffect transitionEffect;
    private boolean editMode;
    // Told of each page switch while edit mode is on.
    private ViewBinder pageSwitchListener;
    /**
     * -1 until a listener is set, so no page counts as reported yet.
     */
    private int lastNotifiedPage = -1;
    // The folder preview shared by the pages, the icons it draws from, and the drag mode
    // (1 = over an icon, showing the folder preview; 3 = a widget over cells its span fits).
    FolderPreview folderPreview;
    IconCache previewSource;
    int dragMode;
    // Where a touch on the pages went down: pulled up a fifth of the height from there, it opens
    // the hidden apps' list.
    private float pullDownY;

    /**
     * The context must be the Launcher activity itself; the cast throws for any other context.
     */
    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = (Launcher) context;
        this.context = context;
        transitionEffect = LauncherPreferences.getTransitionEffect(context);
        previewSource = ((LauncherApplication) launcher.getApplication()).getIconCache();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pullDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullDownY - ev.getY() > getHeight() / 5
                && !isDragging() && launcher.canShowHiddenApps()) {
            // Reached when the finger has moved up more than a fifth of the height, with no page
            // drag under way. On a 1920 px view that is over 384 px, by integer division.
            launcher.showHiddenApps();
            // The icon or page under the finger lets the touch go.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        // The cancelled event still goes to super, so the children see ACTION_CANCEL instead of a
        // stream that just stops.
        return super.dispatchTouchEvent(ev);
    }

    void setDragMode(int mode) {
        dragMode = mode;
    }

    /**
     * The tension scroller: pages follow the finger smoothly and overshoot a little when they
     * settle.
     */
    @Override
    protected int getScrollMode() {
        return 0;
    }

    boolean isLoading() {
        return loading;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
        // The runnable is cleared before it runs, so it runs only once, even if it calls
        // setLoading(false) again or sets a new runnable.
        if (!loading && pendingRunnable != null) {
            Runnable runnable = pendingRunnable;
            pendingRunnable = null;
            runnable.run();
        }
    }

    /**
     * Gives each page a hardware layer, so that swiping between pages redraws no icons.
     */
    void update() {
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            page.setLayerType(LAYER_TYPE_HARDWARE, null);
            // Only an attached view can build its layer; buildLayer throws otherwise.
            if (page.isAttachedToWindow()) {
                page.buildLayer();
            }
        }
    }

    void setCurrentScreen(int page) {
        setCurrentPage(page);
    }

    /**
     * In the customize and all-apps modes the shrunk pages are chosen by a tap; on the plain
     * workspace they are not.
     */
    void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * Shows or hides the hat of every folder on the pages.
     */
    void setFolderHatsVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup items = ((CellLayout) getChildAt(i)).getShortcutsAndWidgets();
            for (int j = 0; j < items.getChildCount(); j++) {
                if (items.getChildAt(j) instanceof FolderIcon) {
                    ((FolderIcon) items.getChildAt(j)).setFolderHatVisible(visible);
                }
            }
        }
    }

    /**
     * Ends a page drag still under way.
     */
    void resetTransientState() {
        if (isDragging()) {
            snapToNearestPage();
            endTouch();
        }
    }

    // The user is moving the pages.
    boolean isBusy() {
        return isDragging();
    }

    void showDefaultScreen(boolean animated) {
        int defaultPage = indexOfScreen(getDefaultScrId());
        if (animated) {
            snapToPage(defaultPage);
        } else {
            setCurrentPage(defaultPage);
        }
    }

    /**
     * The screens row id of the page a home press shows: the one stored as default, or the first
     * page's when that page is gone.
     */
    long getDefaultScrId() {
        long id = LauncherPreferences.getPreferences(getContext()).getLong("default_screen", -1);
        // With no pages the stored id comes back as it is, -1 when none was stored. Otherwise a
        // stored id that no page has falls back to page 0's.
        return indexOfScreen(id) >= 0 || getChildCount() == 0 ? id : getCellLayoutOrNull(0).getScreenId();
    }

    /**
     * Makes the page at the index the one a home press shows, and stores it.
     */
    void setDefaultPage(int index) {
        // The index must name a page; getCellLayoutOrNull returns null otherwise, and the call on
        // it throws.
        LauncherPreferences.getPreferences(getContext()).edit()
                .putLong("default_screen", getCellLayoutOrNull(index).getScreenId()).apply();
    }

    long getCurrentScrId() {
        CellLayout page = getCurrentCellLayout();
        return page != null ? page.getScreenId() : -1;
    }

    private int indexOfScreen(long id) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getCellLayoutOrNull(i).getScreenId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The page at the index, or null when there is none.
     */
    CellLayout getCellLayoutOrNull(int index) {
        return (CellLayout) getChildAt(index);
    }

    /**
     * The pages cannot be changed while the items load, or while the thumbnails or the hidden apps'
     * list cover them.
     */
    boolean isWorkspaceLocked() {
        return loading || launcher.isThumbnailShowing() || launcher.isHiddenAppsShowing();
    }

    /**
     * The desktop pages, then the hotseat.
     */
    CellLayout[] getWorkspaceAndHotseatCellLayouts() {
        // One slot more than there are pages, for the hotseat at the end.
        CellLayout[] layouts = new CellLayout[getChildCount() + 1];
        for (int i = 0; i < getChildCount(); i++) {
            layouts[i] = getCellLayoutOrNull(i);
        }
        layouts[getChildCount()] = (CellLayout) launcher.getHotseat();
        return layouts;
    }

    /**
     * Opens the page thumbnails.
     */
    void showOverview() {
        launcher.getThumbnailView().show();
    }

    /**
     * Places the item at its cell of the desktop page or hotseat the container and screen name.
     */
    void addInScreen(View child, long container, int screen, int x, int y, int spanX, int spanY) {
        CellLayout layout = launcher.getCellLayout(container, screen);
        // When no layout matches the container and screen, the item is not added.
        if (layout != null) {
            layout.addViewToCellLayout(child, -1, View.NO_ID, new CellLayoutParams(x, y, spanX, spanY), true);
        }
    }

    boolean isPageMoving() {
        return animating || scrollState == 1;
    }

    boolean isWorkspaceIdle() {
        return !isPageMoving() && !loading;
    }

    /**
     * While icons are picked up an empty page follows the last one, so they can be carried to a
     * page of their own.
     */
    void enterFloatingMode() {
        CellLayout last = (CellLayout) getChildAt(getChildCount() - 1);
        // A page is also added when there are none. When the last page is already empty no page is
        // added, so repeated calls add at most one.
        if (last == null || !last.isEmpty()) {
            addScreenAt(getChildCount());
        }
    }

    /**
     * Adds an empty page at the index, with its row in the screens table.
     */
    void addScreenAt(int index) {
        ContentValues values = new ContentValues();
        values.put("screenOrder", index);
        Uri uri = getContext().getContentResolver().insert(LauncherModel.SCREENS_URI, values);
        CellLayout page = (CellLayout) launcher.getLayoutInflater().inflate(R.layout.workspace_screen, this, false);
        // The page takes the id of the row just inserted, the last segment of the returned uri.
        page.setScreenId(Long.parseLong(uri.getLastPathSegment()));
        addView(page, index);
        // The index in view becomes the page shown once the new order is stored.
        pendingPage = currentPage;
        updateScreenOrder();
    }

    /**
     * Removes the page at the index and its screens row.
     */
    void removeScreen(int index) {
        // The page is read before it is removed, since its screen id names the row to delete.
        CellLayout page = getCellLayoutOrNull(index);
        removeViewAt(index);
        getContext().getContentResolver().delete(
                Uri.withAppendedPath(LauncherModel.SCREENS_URI, String.valueOf(page.getScreenId())), null, null);
        // Clamped so that removing the last page while it is in view leaves a valid index: with 3
        // pages and page 2 shown, it becomes 1.
        pendingPage = Math.min(currentPage, getChildCount() - 1);
        updateScreenOrder();
    }

    /**
     * Moves the page at from to the index to, and stores the new order.
     */
    void moveScreen(int from, int to) {
        View page = getChildAt(from);
        // to counts positions after the page has been taken out.
        removeViewAt(from);
        addView(page, to);
        pendingPage = currentPage;
        updateScreenOrder();
    }

    /**
     * Removes the empty pages and their screens rows; one page always stays.
     */
    void removeEmptyScreens() {
        ContentResolver resolver = getContext().getContentResolver();
        // Backwards, so a removal does not shift the pages still to check. The count test stops at
        // one page; when all are empty, page 0 stays.
        for (int i = getChildCount() - 1; i >= 0 && getChildCount() > 1; i--) {
            CellLayout page = (CellLayout) getChildAt(i);
            if (page.isEmpty()) {
                removeViewAt(i);
                resolver.delete(Uri.withAppendedPath(LauncherModel.SCREENS_URI, String.valueOf(page.getScreenId())), null, null);
            }
        }
        // Clamped as in removeScreen, since pages before the one in view may have gone.
        pendingPage = Math.min(currentPage, getChildCount() - 1);
        updateScreenOrder();
    }

    /**
     * Stores each page's index as its screen order, off the main thread; the items on the pages
     * take their page's index once it is stored.
     */
    private void updateScreenOrder() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // Every page gets an update, not only the changed one, since an insert, removal or move
        // shifts all later indexes.
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout page = (CellLayout) getChildAt(i);
            operations.add(ContentProviderOperation.newUpdate(Uri.withAppendedPath(LauncherModel.SCREENS_URI,
                    String.valueOf(page.getScreenId()))).withValue("screenOrder", i).build());
        }
        ModelUtils.post(new ApplyBatchRunnable(this, operations));
    }

    /**
     * Removes the folders left without items from the pages, with their rows.
     */
    void removeEmptyFolders() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup children = ((CellLayout) getChildAt(i)).getShortcutsAndWidgets();
            // Backwards, so removing a folder does not shift the items still to check.
            for (int j = children.getChildCount() - 1; j >= 0; j--) {
                View child = children.getChildAt(j);
                if (child.getTag() instanceof FolderInfo && ((FolderInfo) child.getTag()).countItems() == 0) {
                    children.removeViewAt(j);
                    ModelUtils.deleteItemFromDatabase(launcher, (FolderInfo) child.getTag());
                }
            }
        }
    }

    /**
     * Takes the icon off the page holding it.
     */
    void removeShortcut(ShortcutIcon icon) {
        // Every page is told, since the one holding the icon is not looked up first.
        for (int i = 0; i < getChildCount(); i++) {
            ((CellLayout) getChildAt(i)).releaseCells(icon);
        }
    }

    void setIsDropEnabled(boolean enabled) {
        dropEnabled = enabled;
    }

    @Override
    public boolean isDropEnabled() {
        return dropEnabled;
    }

    /**
     * Ends what the last drag left on the page in view.
     */
    void handleDropAtCurrent(ItemInfo item, boolean animate) {
        CellLayout page = (CellLayout) getChildAt(currentPage);
        if (page != null) {
            page.resetDragState();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        WallpaperBackground wallpaper = WallpaperBackground.getInstance(getContext());
        // More than one page is needed, or the divisor below would be 0.
        if (wallpaper.isShown() && getChildCount() > 1) {
            // Wallpaper offset runs from 0 on the first page to 1 on the last. With 3 pages 1080
            // px wide, scrollX 1080 gives 1080 / 2160 = 0.5.
            float fraction = (float) getScrollX() / (getPageWidth() * (getChildCount() - 1));
            wallpaper.drawWallpaper(canvas, getScrollX(), fraction, getWidth(), getHeight());
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Drops go to the page in view.
     */
    @Override
    public DropTarget attach(DragObject d) {
        // Null when no page is at currentPage.
        return (CellLayout) getChildAt(currentPage);
    }

    @Override
    public void detach(DragObject d) {
    }

    @Override
    public void onDragOver(DragObject d, int x, int y, PointF p) {
    }

    @Override
    public boolean isEmpty() {
        return getChildCount() == 0;
    }

    @Override
    public boolean contains(DragObject d) {
        return false;
    }

    @Override
    public void addItem(DragObject d) {
    }

    @Override
    public void removeItem(DragObject d) {
    }

    @Override
    public void moveItem(DragObject d) {
    }

    @Override
    public void getDropTargetLocation(int[] outLocation) {
        launcher.getDragLayer().getLocationInDragLayer(this, outLocation);
    }

    public TransitionEffect getTransitionEffect() {
        return transitionEffect;
    }

    /**
     * Uses the effect from now on and stores it as the chosen one.
     */
    public void setTransitionEffect(TransitionEffect effect) {
        transitionEffect = effect;
        LauncherPreferences.setTransitionEffect(getContext(), effect);
        // The pages take the new effect at once, without waiting for a scroll.
        screenScrolled();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // Every change of scroll position recomputes the page transforms.
        screenScrolled();
    }

    /**
     * Transforms each page by the transition effect for how far it is from the middle of the
     * screen: 0 shown, -1 one page (or more) to the right, 1 one page (or more) to the left. The
     * page shown at rest is never transformed.
     */
    void screenScrolled() {
        int pageWidth = getPageWidth();
        // Before layout the width is 0, and progress below divides by it.
        if (pageWidth <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            // For example, with pageWidth 1000, a page at scroll position 2000 with offset 0 and
            // scrollX 2500 gives 0.5, half scrolled off to the left.
            float progress = (getScrollX() - (getPageScrollPosition(i) - getPageScrollOffset(i))) / (float) pageWidth;
            // Clamped so that pages further away get the same transform as a page one away.
            progress = Math.max(-1f, Math.min(1f, progress));
            float width = page.getWidth();
            float height = page.getHeight();
            // Every property starts at its neutral value on each pass, so a change of effect
            // leaves nothing of the old one on a page.
            float rotation = 0f, rotationY = 0f, scaleX = 1f, scaleY = 1f, alpha = 1f, translationX = 0f;
            float pivotX = width / 2f, pivotY = height / 2f;
            float distance = Math.abs(progress);
            // The cases are the values the switch map gives for the effect's ordinal, not the
            // ordinals themselves.
            switch (TransitionSwitchMap.transitionEffectSwitchMap[transitionEffect.ordinal()]) {
                case 2: // Tablet
                    rotationY = -12.5f * progress;
                    break;
                case 3: // ZoomIn
                    scaleX = scaleY = 1f + 0.3f * distance;
                    alpha = 1f - distance;
                    break;
                case 4: // ZoomOut
                    scaleX = scaleY = 1f - 0.3f * distance;
                    break;
                case 5: // RotateUp
                    rotation = -12.5f * progress;
                    pivotY = 0f;
                    break;
                case 6: // RotateDown
                    rotation = 12.5f * progress;
                    pivotY = height;
                    break;
                case 7: // Spin
                    rotation = 360f * progress;
                    alpha = 1f - distance;
                    break;
                case 8: // Flip: the page turns over in place
                    rotationY = -180f * progress;
                    translationX = width * progress;
                    // Past the halfway point the page is hidden, so its back never shows.
                    alpha = distance < 0.5f ? 1f : 0f;
                    break;
                case 9: // CubeIn
                    rotationY = 90f * progress;
                    // The pivot is the left edge when progress < 0 and the right edge otherwise,
                    // so neighbouring pages turn about the edge they share.
                    pivotX = progress < 0 ? 0f : width;
                    break;
                case 10: // CubeOut
                    rotationY = -90f * progress;
                    pivotX = progress < 0 ? 0f : width;
                    break;
                case 11: // Stack: the leaving page stays and sinks under the next one
                    // Pages at progress 0 or below keep their neutral values.
                    if (progress > 0) {
                        translationX = width * progress;
                        scaleX = scaleY = 1f - 0.5f * progress;
                        alpha = 1f - progress;
                    }
                    break;
                case 12: // Accordion
                    scaleX = 1f - distance;
                    pivotX = progress < 0 ? 0f : width;
                    break;
                case 13: // CylinderIn
                    rotationY = 12.5f * progress;
                    break;
                case 14: // CylinderOut
                    rotationY = -12.5f * progress;
                    pivotX = progress < 0 ? 0f : width;
                    break;
                case 15: // CarouselLeft
                    rotationY = -90f * progress;
                    translationX = width * progress / 2f;
                    break;
                case 16: // CarouselRight
                    rotationY = 90f * progress;
                    translationX = width * progress / 2f;
                    break;
                default: // Standard
                    break;
            }
            // The camera is set far back, scaled by density, so the Y rotations keep a mild
            // perspective at every screen density.
            page.setCameraDistance(getResources().getDisplayMetrics().density * 8000f);
            page.setPivotX(pivotX);
            page.setPivotY(pivotY);
            page.setRotation(rotation);
            page.setRotationY(rotationY);
            page.setScaleX(scaleX);
            page.setScaleY(scaleY);
            page.setAlpha(alpha);
            page.setTranslationX(translationX);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Brings the pages up to date with the edit state: the flag and the page transforms.
     */
    public void updateEditState(boolean editing) {
        setEditMode(editing);
        screenScrolled();
    }

    public void setPageSwitchListener(ViewBinder listener) {
        pageSwitchListener = listener;
        // The page already in view counts as reported, so the listener hears only of later
        // switches.
        lastNotifiedPage = getCurrentPage();
    }

    @Override
    void updateIndicator() {
        super.updateIndicator();
        // The index check keeps getChildAt from returning null once pages have been removed.
        if (pageSwitchListener != null && getCurrentPage() != lastNotifiedPage && getCurrentPage() < getChildCount()) {
            lastNotifiedPage = getCurrentPage();
            pageSwitchListener.onViewBound(getChildAt(lastNotifiedPage), lastNotifiedPage);
        }
    }

    public CellLayout getCurrentCellLayout() {
        return (CellLayout) getChildAt(getCurrentPage());
    }

    /**
     * Lifts the widget off its cells and drags it, the pages its source.
     */
    void beginWidgetDrag(View widget) {
        // At least 1 px each way, since createBitmap throws for a zero width or height, as a
        // widget not yet laid out has.
        dragOutline = Bitmap.createBitmap(Math.max(1, widget.getWidth()), Math.max(1, widget.getHeight()),
                Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(dragOutline));
        // Only the outline shows while dragging; onDropCompleted makes the widget visible again.
        widget.setVisibility(INVISIBLE);
        dragController.startDrag(widget, dragOutline, this, widget.getTag(), DragController.DRAG_ACTION_MOVE, null, 1f);
    }

    /**
     * The dragged widget shows again, where it was or where it was dropped; from the delete bar it
     * is taken away.
     */
    @Override
    public void onDropCompleted(View target, DragObject d, boolean success, boolean cacheHit) {
        // dragInfo must be an ItemHolder here, or the cast throws.
        if (!(target instanceof DeleteDropTarget)) {
            ((ItemHolder) d.dragInfo).view.setVisibility(VISIBLE);
        }
        dragOutline = null;
    }

    /**
     * An item is dragged in from edit mode; the pages draw nothing of its preview.
     */
    public void onDragStartedWithItem(ShortcutItem item, Bitmap preview, boolean external) {
    }
}
