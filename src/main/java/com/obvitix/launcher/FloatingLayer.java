/*
 * Runs an editing layer drawn over the launcher workspace. Icons lifted off a page wait in a
 * private cell grid (floatingCellLayout) at their cell indices, or as image proxies in a scrolling
 * rest seat strip along the bottom, until they are put on a page or into an open folder.
 * showFloatingLayer starts the mode by lifting the first item, fading the layer in and registering
 * the rest seat and hotseat as drop targets. hideFloatingLayer ends it by returning every grid and
 * rest seat item to a free workspace cell or a folder, adding screens when needed, and saving
 * positions through ModelUtils.moveItemInDatabase. Between the two, drags, taps, page switches and
 * folder callbacks start reorder animations kept in reorderAnimator, and its running state blocks
 * or defers further drops. isActive, openFolder, folderItems, savedItems and pendingItems are
 * shared by these paths, so a change to one path has to keep the state the others read.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitix.imageloader.AppNameUtils;
import com.obvitix.imageloader.Logger;
import com.obvitix.launcher.defaultapps.CellArranger;
import com.obvitix.home.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The overridden callbacks let the drag controller, an open folder and the workspace page switch
 * listener call back into the layer; showFloatingLayer installs the page switch listener with
 * setPageSwitchListener(this), and onClosed/onCloseComplete remove and reinstall it.
 */
public class FloatingLayer extends FrameLayout implements DragSource,
        FolderCallbacks, ViewBinder {
    /**
     * Taken from Resources.getSystem() in the static block, so it is the system display density,
     * fixed once per process before any instance exists.
     */
    static final float displayDensity;
    /**
     * Five dp rounded to pixels, e.g. 10 px at density 2.0; dispatchTouchEvent compares horizontal
     * travel against it to tell a tap from a scroll.
     */
    private final static int touchSlop;
    
    /**
     * Fifteen dp rounded, e.g. 45 px at density 3.0.
     */
    public final static int defaultMargin;
    
    /**
     * Package-visible so listener classes can reuse it; used for the workspace page scale and the
     * bounce when an icon is lifted or dropped.
     */
    TimeInterpolator bounceInterpolator;
    
    private TimeInterpolator accelerateInterpolator;
    private TimeInterpolator decelerateInterpolator;
    
    /**
     * Set only by setup; showFloatingLayer, the drag paths and dispatchTouchEvent dereference it,
     * so setup must run before the layer is shown or touched.
     */
    DragController dragController;
    Launcher launcher;
    /**
     * Null until showFloatingLayer assigns launcher.getWorkspace(); refreshWorkspacePages and
     * onViewBound check for null, most other methods assume it is set.
     */
    Workspace workspace;
    
    /** Cell grid shown in the floating layer */
    CellLayout floatingCellLayout;
    
    /** Rest seat scroll view */
    HorizontalScrollView restSeatScroll;
    
    /** Rest seat layout */
    BlurShadowLayout restSeatLayout;
    
    /** Add folder container */
    private BlurShadowLayout addFolderContainer;
    
    /** Add folder button */
    private ImageView addFolderButton;
    
    /** Dragged view */
    View dragView;
    
    /**
     * Fifteen dp, set in initViews; it is the left padding of both rest seat layouts, the right
     * margin after each proxy and part of the stacking step in animateRestSeatItems.
     */
    int iconPadding;
    private IconCache iconCache;
    
    /** Icon layout parameter in rest seat/folder */
    private LinearLayout.LayoutParams iconLayoutParams;
    /**
     * Same square size as iconLayoutParams but with no right margin; only the add-folder button
     * uses it.
     */
    private LinearLayout.LayoutParams restSeatIconParams;
    
    /** Per-cell array sized to the floating grid */
    int[][] cellCounts;
    
    /** Cached bounds of the rest seat */
    Rect restSeatRect;

    /** The top of rest seat view */
    private int restSeatTop;
    
    /** Item dropped while a reorder animation was running */
    CellTag pendingDragItem;
    
    /** Icon size in the rest seat */
    int iconSize;
    
    /**
     * Refreshed in showFloatingLayer and onViewBound to the page the workspace reports as current.
     */
    private CellLayout currentCellLayout;
    
    /**
     * Holds the shrink played by moveIconToWorkspace; hideFloatingLayer cancels it if it is still
     * running.
     */
    AnimatorSet dropAnimator;
    /**
     * Replaced only when animateWorkspaceScale actually animates, so after a call with
     * animate=false it still refers to the previous set; isScaleAnimating reads it and dropItemAt
     * refuses drops while it runs.
     */
    private AnimatorSet scaleAnimator;
    
    /** The position of the last touch down event */
    float touchDownX, touchDownY;
    
    /** Whether the floating layer is shown */
    boolean isActive = false;
    
    /**
     * The page of the item that opened the layer; hideFloatingLayer snaps back to it when called
     * with recover=false.
     */
    private int savedPage;
    /**
     * One-shot flag: onDropCompleted skips the folder-open branch while it is true and then always
     * resets it to false.
     */
    boolean skipNextDrop = false;
    /**
     * True while addFolderContainer is shifted left by one icon slot so the add-folder button is
     * out of view; only toggleRestSeatOffset changes it.
     */
    private boolean restSeatHidden = false;
    /**
     * Maps a former folder container id to the folder newly created for it while hiding, so items
     * that came from the same folder land in one new folder; hideFloatingLayer clears it before
     * placing items.
     */
    private HashMap<Long, Long> folderIdMap = new HashMap<Long, Long>();
    /**
     * Posted 150 ms after an ACTION_DOWN in the touch area above the rest seat and removed on up,
     * cancel, a scroll or a drop.
     */
    private Runnable longPressRunnable = new LongClickCheckRunnable(this);
    
    /** The count of folder */
    int folderCount = 0;
    
    /** Open folder */
    Folder openFolder = null;
    
    /** The item I am dragging */
    CellTag draggingItem;
    
    /** Last drag view */
    private CellTag lastDragItem;
    /**
     * Recorded by beginDragItem only when its trackDragView argument is true.
     */
    private View lastDragView;
    
    // When dropping an item, whether floating layer can accept new drops
    boolean acceptsDrops = true;
    
    private View.OnClickListener clickListener = new FloatingLayerClickListener(this);
    private View.OnLongClickListener longClickListener = new FloatingLayerLongClickListener(this);
    /**
     * tmpLocation and tmpRect are scratch buffers overwritten by each call that uses them, so
     * their contents only hold until the next such call.
     */
    private final int[] tmpLocation = new int[2];
    private final Rect tmpRect = new Rect();
    /**
     * Grid items pushed onto the current page for the length of a drag by updateDragItems(true)
     * and pulled back by updateDragItems(false); cleanupDrag throws if any entry survives that.
     */
    private ArrayList<CellTag> pendingItems = new ArrayList<CellTag>();
    
    /** The saved drag items in floating layer, they may have different origins */
    private ArrayList<CellTag> savedItems = new ArrayList<CellTag>();
    /**
     * The fade used for both showing and hiding; while it runs, showFloatingLayer only cancels it
     * and returns.
     */
    private AnimatorSet visibilityAnimator;
    public boolean isOpening = false;
    boolean isScrolling;
    /**
     * Set by prepareDrag and cleared by cleanupDrag.
     */
    private boolean dropPending = false;
    private float[] tmpPoint = new float[2];
    /**
     * Reused output array for findNearestFreeCell on a tap; holds the cell column and row.
     */
    int[] touchCell = new int[2];
    private Matrix tmpMatrix = new Matrix();
    /**
     * Starts at -1 so the first onViewBound for any page differs from it and arranges items.
     */
    private int lastPage = -1;
    
    /**
     * Views queued to go into the open folder, either rest seat proxies or a ShortcutIcon taken
     * out of the folder; while the layer is active, a non-empty list makes hasDraggedItems true
     * and blocks new folder moves.
     */
    ArrayList<View> folderItems = new ArrayList<View>();
    /**
     * Posted by handleAddFolderHover after a 100 ms delay and removed when a drag or tap sequence
     * starts.
     */
    private Runnable folderHoverRunnable = new FolderCreateTask(this);

    /**
     * Null until the first reorder; isAnimating checks it for null before asking whether it runs.
     */
    AnimatorSet reorderAnimator;
    /**
     * Starts as an empty set so isFolderAnimating can call isRunning before any stacking animation
     * was built.
     */
    AnimatorSet folderAnimator = new AnimatorSet();

    static {
    	// Uses the system resources rather than a Context, so these constants exist before the
    	// first view is constructed.
    	Resources r = Resources.getSystem();
        displayDensity = r.getDisplayMetrics().density;
        touchSlop = Math.round(displayDensity * 5f);
        defaultMargin = Math.round(15f * displayDensity);
    }
    
    /**
     * Inflation constructor; initViews casts the context to Launcher, so the layer can only be
     * created inside that activity.
     */
    public FloatingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        bounceInterpolator = new BounceInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
        
        initViews(context);
    }
    /**
     * Moves the real ShortcutIcon behind a rest seat proxy into floatingCellLayout and flies it
     * into a folder slot, growing from 0.48 to full scale. The proxy's tag must be a ShortcutIcon
     * or the cast fails.
     */
    private Animator createIconAnimator(View v, int[] coordinates, int delay, boolean fromFolder) {
    	ShortcutIcon shortcut = (ShortcutIcon) v.getTag();
        CellLayoutParams lp = (CellLayoutParams) shortcut.getLayoutParams();
        
        // Calculate start position
        float startX = addFolderContainer.getLeft();
        // From the folder path every icon starts 10 dp right of the add-folder container;
        // otherwise it starts where its proxy is on screen, e.g. proxy left 200 with the strip
        // scrolled by 50 gives 150.
        if (fromFolder) {
        	startX += 10 * displayDensity;
        } else {
        	startX = v.getLeft() - restSeatScroll.getScrollX();
        }

        // Fixed start height 120 dp above the grid's bottom edge, level with the rest seat strip.
        float startY = floatingCellLayout.getBottom() - 120 * displayDensity;
        
        // Remove from parent
        removeFromParent(shortcut);
        
        // Scale in floating layer
        shortcut.setChecked(false);
        // Index 0 draws it under the other grid children; the existing layout params are kept.
        floatingCellLayout.addViewAt(shortcut, 0, lp);
        
        // Calculate coordinates after adding to parent
        int offsetX = coordinates[2] - floatingCellLayout.getPaddingLeft();
        // The slot end point is coordinates[2] less padding less coordinates[0], e.g. {10, 20,
        // 300, 500} with padding left 16 and top 40 ends at X 274 and Y 440.
        int offsetY = coordinates[3] - floatingCellLayout.getPaddingTop();
        
        // Move in parallel
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(shortcut, 
        		PropertyValuesHolder.ofFloat(View.SCALE_X, 0.48000002f, 1.0f),
        		PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.48000002f, 1.0f),
                PropertyValuesHolder.ofFloat(View.X, startX, offsetX - coordinates[0]),
                PropertyValuesHolder.ofFloat(View.Y, startY, offsetY - coordinates[1]));
        animator.setStartDelay(delay);
        animator.setDuration(300);
        animator.setInterpolator(decelerateInterpolator);
        // The listener is handed the proxy v, not the moved icon, so it can act on the proxy once
        // the flight ends.
        animator.addListener(new FloatingLayerRemoveListener(this, v));
        
        return animator;
    }
    /**
     * Builds the add-folder button image: the theme's folder background with the
     * floating_new_folder drawable stretched over it. getThemeBitmap must return a bitmap, since
     * its size is read at once.
     */
    private Bitmap createFolderBackground(Context context) {
        Resources resources = context.getResources();
        Bitmap layer1 = iconCache.getThemeBitmap("icon_folder_background.png");
        Bitmap layer2 = BitmapFactory.decodeResource(resources, R.drawable.floating_new_folder);
        
        int width = layer1.getWidth();
        int height = layer1.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, layer1.getConfig());
        
        Rect layer1Bounds = new Rect(0, 0, width, height);
        
        Matrix matrix = new Matrix();
        // Scale factors make layer2 exactly the size of layer1, e.g. a 48x48 overlay on a 96x96
        // background is scaled by 2 on both axes.
        matrix.postScale((float) layer1.getWidth() / layer2.getWidth(),
        		(float) layer1.getHeight() / layer2.getHeight());
        
        Bitmap newLayer2 = Bitmap.createBitmap(layer2, 0, 0,
        		layer2.getWidth(), layer2.getHeight(), matrix, true);
        
        Canvas canvas = new Canvas(result);
        // Same source and destination rectangle, so the background is copied at its own size
        // before the overlay is drawn over it.
        canvas.drawBitmap(layer1, layer1Bounds, layer1Bounds, null);
        canvas.drawBitmap(newLayer2, 0, 0, null);
        
        return result;
    }
    
    View createIconProxy(View v) {
    	if (v == null) {
    		return null;
    	}
    	
        ImageView proxy = new ImageView(getContext());
        proxy.setScaleType(ImageView.ScaleType.FIT_XY);
        proxy.setAdjustViewBounds(true);
        proxy.setTag(v);
        
        if (v instanceof ShortcutIcon) {
            ShortcutIcon shortcut = (ShortcutIcon) v;
            // Only ShortcutIcon and FolderIcon get an image; any other view yields a blank proxy.
            proxy.setImageDrawable(shortcut.getFavoriteCompoundDrawable());
        } else if (v instanceof FolderIcon) {
            FolderIcon folder = (FolderIcon) v;
            proxy.setImageDrawable(folder.getSnapshot());
        }
        
        proxy.setClickable(true);
        proxy.setOnClickListener(clickListener);
        proxy.setOnLongClickListener(longClickListener);
        // Inserted at index 0, so the newest proxy is leftmost and the older ones shift right,
        // animated by the layout transition when it is enabled.
        restSeatLayout.addView(proxy, 0, iconLayoutParams);
        
        return proxy;
    }

    /** Scales the icons of a workspace page, animated or at once */
    private void animateWorkspaceScale(int page, float fromScale, float toScale, boolean animate) {
        // Works on page `page` of launcher.getCellLayout(0L, page) and touches only icon-type
        // children; widgets keep their scale.
        ViewGroup container = launcher.getCellLayout(0L, page).getShortcutsAndWidgets();
        ArrayList<Animator> animators = new ArrayList<Animator>();
        PropertyValuesHolder[] scaleValues = null;
        if (animate) {
            // A single pair of value holders is built here and handed to every child's animator.
            scaleValues = new PropertyValuesHolder[] {
                    PropertyValuesHolder.ofFloat(View.SCALE_X, fromScale, toScale),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, fromScale, toScale)};
        }
        for (int n = container.getChildCount() - 1; n >= 0; n--) {
            View child = container.getChildAt(n);
            if (isShortcutOrFolder(child)) {
                if (animate) {
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(child, scaleValues);
                    animator.setInterpolator(bounceInterpolator);
                    animators.add(animator);
                } else {
                    child.setScaleX(toScale);
                    child.setScaleY(toScale);
                }
            }
        }
        // Only an animated call with at least one icon replaces scaleAnimator; a 600 ms bounce
        // plays on all icons together.
        if (animators.size() > 0) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(600);
            animatorSet.playTogether(animators);
            animatorSet.start();
            scaleAnimator = animatorSet;
        }
    }

    /**
     * Lifts the first queued folder item out of its folder slot into the floating grid and flies
     * it to the rest seat's left end at 0.8 scale. onItemClick only calls this after queueing into
     * an empty list, so index 0 is the clicked icon.
     */
    private void animateFirstFolderIcon(int column, int row) {
        ShortcutIcon shortcutIcon = (ShortcutIcon) folderItems.get(0);
        CellLayoutParams lp = (CellLayoutParams) shortcutIcon.getLayoutParams();
        removeFromParent(shortcutIcon);
        // From here on a long press on the icon goes to the launcher rather than to the folder.
        shortcutIcon.setOnLongClickListener(launcher);
        
        // Mark as (0, 0)
        CellLayoutParams newLp = new CellLayoutParams(0, 0, lp.spanX, lp.spanY);
        // The cell is marked (0, 0) only so the grid accepts the view; the animation sets its X
        // and Y directly.
        floatingCellLayout.addViewAt(shortcutIcon, 0, newLp);
        
        int[] coordinates = openFolder.getIconPosition(column, row);
        
        int targetX = coordinates[2] - floatingCellLayout.getPaddingLeft();
        int targetY = coordinates[3] - floatingCellLayout.getPaddingTop();
        
        // Ends 5 dp left of the grid's content origin, at the rest seat top, matching the end
        // point of animateIconToRestSeat.
        int endX = (int) (-5 * displayDensity) - floatingCellLayout.getPaddingLeft();
        int endY = restSeatTop - floatingCellLayout.getPaddingTop();
        
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(shortcutIcon,
                PropertyValuesHolder.ofFloat(View.X, targetX - coordinates[0], endX),
                PropertyValuesHolder.ofFloat(View.Y, targetY - coordinates[1], endY),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f));
        
        animator.setDuration(300);
        animator.addListener(new FloatingLayerIconListener(this, shortcutIcon));
        animator.start();
    }
    /**
     * Fills free cells of workspace page `page` with the views in items, starting at (startX,
     * startY) and going row by row; the start row begins at startX, later rows at column 0. It
     * returns as soon as the list is empty and may leave items if the page runs out.
     */
    private void fillEmptyCells(int startX, int startY, int page, ArrayList<View> items) {
        // Scan sub layout from left to right and from top to bottom
        CellLayout subLayout = (CellLayout) workspace.getChildAt(page);
        int subLayoutCountY = subLayout.getCountY();
        for (int y = startY; y < subLayoutCountY; y++) {
            int subLayoutCountX = subLayout.getCountX();
            // Example on a 4x4 page starting at (3, 1): it checks (3, 1), then all of row 2 and
            // row 3.
            int scanX = (y == startY) ? startX : 0;
            for (int x = scanX; x < subLayoutCountX; x++) {
                // Skip occupied cells
                if (subLayout.getChildAtCell(x, y) != null) {
                    continue;
                }
                
                if (items.size() > 0) {
                    // Takes from the end of the list, so the last queued view fills the first free
                    // cell.
                    View v = items.get(items.size() - 1);
                    removeFromParent(v);
                    
                    ItemInfo shortcut = (ItemInfo) v.getTag();
                    // Container -100L puts the view straight into the cell; a positive container
                    // makes it a member of a folder created or reused in that cell. Any other
                    // container value is still removed from the list below without being placed.
                    if (shortcut.container == -100L) {
                        placeIconInCell(subLayout, page, x, y, v);
                    } else if (shortcut.container > 0) {
                        addIconToFolder(subLayout, page, x, y, v);
                    }
                    
                    items.remove(v);
                } else {
                    return;
                }
            }
        }
    }
    /**
     * Initializes additional views in this frame layout.
     * @param context the launcher context
     */
    private void initViews(Context context) {
        // Builds the fixed view tree: the grid fills the layer, and restSeatScroll at the bottom
        // holds addFolderContainer, which holds the add-folder button and then restSeatLayout.
        Resources resources = context.getResources();
        
        int workspaceBottomPadding = resources.getDimensionPixelSize(R.dimen.workspace_delete_height);
        int hotseatHeight = resources.getDimensionPixelSize(R.dimen.hotseat_height);
    
        iconPadding = Math.round(15f * resources.getDisplayMetrics().density); 
        // Rest seat icons are 80% of the icon height, e.g. 120 px gives 96 px squares.
        iconSize = Math.round(IconCustomizer.getIconHeight() * 0.8f);
        
        iconLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconLayoutParams.rightMargin = iconPadding;
        restSeatIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        
        int indicatorHeight = resources.getDimensionPixelSize(R.dimen.indicator_height);
        
        // Needs the hosting Context to be the Launcher; the icon cache comes from its application
        // object.
        launcher = (Launcher) context;
        iconCache = ((LauncherApplication) launcher.getApplication()).getIconCache();
        
        // Inflated from the same layout as a workspace page so its cell counts match, and the cell
        // indices used here are reused unchanged on the page by moveIconToWorkspace and
        // hideFloatingLayer.
        floatingCellLayout = (CellLayout) inflate(context, R.layout.workspace_screen, null);
        int[] size = new int[] {
        	floatingCellLayout.getCountX(), floatingCellLayout.getCountY()
        };
        cellCounts = (int[][]) Array.newInstance(int.class, size);
        int workspaceLeftPadding = resources.getDimensionPixelSize(R.dimen.workspace_left_padding);
        int workspaceRightPadding = resources.getDimensionPixelSize(R.dimen.workspace_right_padding);
        // Top padding is the delete bar height plus one and bottom padding is indicator plus
        // hotseat height, so the cells sit between those bars.
        floatingCellLayout.setPadding(workspaceLeftPadding,
                workspaceBottomPadding + 1,
                workspaceRightPadding,
                indicatorHeight + hotseatHeight);
        addView(floatingCellLayout, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        
        // Initialize rest seat layout
        restSeatScroll = new FloatingScrollView(this, context);
        restSeatLayout = new BlurShadowLayout(this, context, iconSize);
        restSeatLayout.setPadding(iconPadding, 0, 0, 0);
        restSeatLayout.setGravity(Gravity.CENTER_VERTICAL);
        setLayoutTransitionEnabled(restSeatLayout, true);
        
        // Initialize add folder button for rest seat view
        addFolderButton = new ImageView(context);
        addFolderButton.setImageDrawable(new BitmapDrawable(createFolderBackground(context)));
        addFolderButton.setClickable(true);
        addFolderButton.setOnClickListener(clickListener);
        // handleAddFolderHover compares against this text with equals, so the content matters, not
        // the instance.
        addFolderButton.setTag(new String("addFolder"));
        // Initialize folder icon container
        addFolderContainer = new BlurShadowLayout(this, context, iconSize);
        addFolderContainer.setPadding(iconPadding, 0, 0, 0);
        addFolderContainer.setGravity(Gravity.CENTER_VERTICAL);
        addFolderContainer.addView(addFolderButton, 0, restSeatIconParams);
        addFolderContainer.addView(restSeatLayout, 1,
                new ViewGroup.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT));
        
        restSeatScroll.addView(addFolderContainer, new ViewGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        restSeatScroll.setBackgroundResource(R.drawable.floating_rest_bg);
        // The strip is hotseat-high and pinned to the bottom; onLayout reads its top as
        // restSeatTop and getRestSeatRect uses this height.
        addView(restSeatScroll, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                hotseatHeight, Gravity.BOTTOM));
        
        // Clipping is off at every level so icons can scale and fly outside their cells and past
        // the padding toward the rest seat.
        floatingCellLayout.setClipChildren(false);
        floatingCellLayout.setClipToPadding(false);
        floatingCellLayout.getShortcutsAndWidgets().setClipChildren(false);
        floatingCellLayout.getShortcutsAndWidgets().setClipToPadding(false);
        
        // Hide itself at first
        setAlpha(0);
    }

    /**
     * Drops onto page cell (cellX,cellY). A folder there takes a non-folder drop while the drop view
     * shrinks and fades out. Otherwise the drop view is sent back toward the rest seat from x = dropX
     * - 10 dp - cell width. Floating items whose page cell is taken are sent back too.
     */
    void animateDropToCell(final View mDropView,
                                   int cellX, int cellY,
                                   float dropX, float dropY, DragObject d) {
        // Stop previous reorder animator
        if (isAnimating()) {
            // A running reorder is cancelled first so the new set below does not fight it over the
            // same views.
            reorderAnimator.cancel();
        }
        
        cancelLayoutAnimations(restSeatLayout);
        
        final CellLayout cellLayout = launcher.getCellLayout(0L, launcher.getCurrentScreen());
        final CellLayout floatingLayout = floatingCellLayout;
        // With the rest seat transition off, proxies added by the move-back animations appear
        // without the slide-in.
        setLayoutTransitionEnabled(restSeatLayout, false);
        
        ArrayList<Animator> animators = new ArrayList<Animator>();
        
        // Place in cell
        View v = cellLayout.getChildAtCell(cellX, cellY);
        if (v != null) {
            if (v instanceof FolderIcon && !(mDropView instanceof FolderIcon)) {
                FolderIcon folder = (FolderIcon) v;
                // The folder takes the drop through its own onDrop, and the dragged copy shrinks
                // to half size and fades out instead of moving.
                folder.onDrop(d);
                mDropView.animate().scaleX(0.5f).scaleY(0.5f).alpha(0)
                        .setInterpolator(accelerateInterpolator)
                        .setListener(new FinishViewRemovalListener(this, mDropView));
            } else {
                // Animate the old view back
            	mDropView.setTranslationX(0.0f);
            	mDropView.setTranslationY(0.0f);
                
                // Example: dropX 400, density 2 and a 160 px cell put the view at X 220 before it
                // flies back.
                mDropView.setX(dropX - 10 * displayDensity - floatingCellLayout.getCellWidth());
                mDropView.setY(dropY);
                
                addMoveAnimation(null, mDropView, animators, 0);
            }
        }
        
        // Scans the grid bottom-right first; every other grid icon whose cell is now taken on the
        // page is sent back to the rest seat.
        for (int y = floatingLayout.getCountY() - 1; y >= 0; y--) {
            for (int x = floatingLayout.getCountX() - 1; x >= 0; x--) {
                // Move back items whose cell is taken on the workspace
            	View child = floatingLayout.getChildAtCell(x, y);
                if (child != null && child != mDropView &&
                        cellLayout.getChildAtCell(x, y) != null) {
                    addMoveAnimation(null, child, animators, 0);
                }
            }
        }
        
        if (animators.size() > 0) {
            // Start reorder animation
            reorderAnimator = new AnimatorSet();
            reorderAnimator.setDuration(300);
            reorderAnimator.playTogether(animators);
            reorderAnimator.start();
        }
        
        restSeatLayout.requestLayout();
    }
    /**
     * Paints v into the canvas offset by half the padding on each side; save and restore undo the
     * translation and clip so the canvas can be reused.
     */
    private void drawViewToCanvas(View v, Canvas canvas, int padding) {
        Rect canvasRect = tmpRect;
        v.getDrawingRect(canvasRect);
        
        canvas.save();
        if (v instanceof TextView) {
            final TextView tv = (TextView) v;
            // For text views only the top compound drawable is painted, so the label is left out;
            // the view must have one or this fails.
            Drawable d = tv.getCompoundDrawables()[1];
            Rect bounds = d.getBounds();
            // Match the size of the drawable to the size of the icon
            canvasRect.set(0, 0, bounds.width() + padding,
                    bounds.height() + padding);
            // Moves the drawable's own bounds origin to (padding/2, padding/2), e.g. 1 px in from
            // the corner with a padding of 2.
            canvas.translate(padding / 2 - bounds.left, padding / 2 - bounds.top);
            d.draw(canvas);
        } else {
            // A folder's label is switched off only for this draw and switched back on afterwards,
            // so its on-screen state is unchanged.
            final boolean stripText = (v instanceof FolderIcon) &&
                    ((FolderIcon) v).getTextVisible();
            if (stripText) {
                // Strip text temporarily
                ((FolderIcon) v).setTextVisible(false);
            }
            canvas.translate(-v.getScrollX() + padding / 2, -v.getScrollY() + padding / 2);
            canvas.clipRect(canvasRect, Region.Op.REPLACE);
            v.draw(canvas);
            
            if (stripText) {
                ((FolderIcon) v).setTextVisible(true);
            }
        }
        canvas.restore();
    }
    void animateIconToRestSeat(final View icon, final DragObject d) {
        // Returns the dragged icon to the rest seat at the end of a drag: the drag view, not the
        // icon, flies to the strip's left end at 0.8 scale over 300 ms.
        floatingCellLayout.resetDragState();

        // Check status change
        setIconChecked(icon, true);

        final DragView iv = d.dragView;
        
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(iv,
                PropertyValuesHolder.ofFloat(View.X, (int) (-5 * displayDensity)),
                PropertyValuesHolder.ofFloat(View.Y, restSeatTop),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f));
        
        animator.setDuration(300);
        // The listener gets both the drag view and the icon so both can be settled when the flight
        // ends.
        animator.addListener(new FloatingLayerMoveListener(this, iv, icon));
        animator.start();
    }
    /**
     * Ends animations on viewGroup now: clearAnimation stops a view animation, and the
     * transition's changing animations are ended through a method looked up by name at run time.
     */
    void cancelLayoutAnimations(ViewGroup viewGroup) {
        viewGroup.clearAnimation();
        LayoutTransition transition = viewGroup.getLayoutTransition();
        if (transition != null) {
            try {
                // If the lookup or the call fails, the exception is swallowed and only
                // clearAnimation has taken effect.
                LayoutTransition.class.getMethod("endChangingAnimations").invoke(transition);
            } catch (Exception e) {}
        }
    }
    /**
     * Enables automatic layout change animation in rest seat layout.
     * @param enabled true if enables, otherwise false
     */
    void setLayoutTransitionEnabled(ViewGroup parent, boolean enabled) {
        if (enabled) {
            // A new transition is built on each enable; proxies that appear slide in from one icon
            // width to the left over 50 ms, and all other transition types keep the
            // LayoutTransition defaults.
            LayoutTransition transition = new LayoutTransition();
            Animator appearAnimator = ObjectAnimator.ofPropertyValuesHolder(new PropertyValuesHolder[] {
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -iconSize, 0)});
            appearAnimator.setDuration(50);
            transition.setAnimator(LayoutTransition.APPEARING, appearAnimator);
            restSeatLayout.setLayoutTransition(transition);
        } else {
            restSeatLayout.setLayoutTransition(null);
        }
    }
    
    /**
     * Attaches child to free cell (x, y) of page `page`, fixes its params and item fields to that
     * cell, and saves the move.
     */
    private void placeIconInCell(CellLayout subLayout, int page,
            int x, int y, View child) {
        ItemInfo shortcut = (ItemInfo) child.getTag();
        CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
        // Both the real and the tmp cell are set, so any tmp-based reorder state is overwritten
        // with the final cell.
        lp.cellX = x;
        lp.tmpCellX = x;
        lp.cellY = y;
        lp.tmpCellY = y;
        lp.spanX = shortcut.spanX;
        lp.spanY = shortcut.spanY;
        lp.isLockedToGrid = true;
        
        subLayout.addViewToCellLayout(child, 0, child.getId(), lp, true);
        // Store pixel position
        lp.x = x * subLayout.getCellWidth();
        lp.y = y * subLayout.getCellHeight();
        
        // Update item position
        shortcut.cellX = x;
        shortcut.cellY = y;
        shortcut.screen = page;
        
        ItemInfo mSavedShortcut;
        mSavedShortcut = LauncherModel.findSavedItem(shortcut);
        // If the model keeps another saved copy of the item, that copy is written; otherwise the
        // view's own item is. Its current container is kept.
        if (mSavedShortcut == null || mSavedShortcut == shortcut) {
            mSavedShortcut = shortcut;
        }
        
        ModelUtils.moveItemInDatabase(launcher, mSavedShortcut, mSavedShortcut.container, page, x, y, false);
    }
    /**
     * Immediate start with both extra flags off.
     */
    private void addMoveAnimation(ArrayList<int[]> cellQueue, View v, ArrayList<Animator> animators, int delay) {
    	addMoveAnimationFull(cellQueue, v, animators, delay, true, false, false);
    }
    /**
     * Same as addMoveAnimation but the caller decides whether the delay is applied.
     */
    private void addMoveAnimationWithDelay(ArrayList<int[]> cellQueue, View v, ArrayList<Animator> animators, int delay, boolean immediate) {
        addMoveAnimationFull(cellQueue, v, animators, delay, immediate, false, false);
    }
    /** Animate move full */
    final void addMoveAnimationFull(ArrayList<int[]> cellQueue, View v, ArrayList<Animator> animators, int delay, boolean immediate, boolean isFromRestSeat, boolean includeCurrent) {
        // v is either a rest seat proxy, whose tag holds the real icon, or a grid icon itself.
        // With a non-empty cellQueue the first cell is taken off the queue and the real icon is
        // flown into it; with no cell it shrinks back to the rest seat. Each call consumes at most
        // one cell, so callers loop until the queue is empty.
        boolean fromRestSeat = v.getParent() == restSeatLayout;
        CellLayoutParams lp;
        View realChild;
        if (fromRestSeat) {
        	realChild = (View) v.getTag();
        } else {
        	realChild = v;
        }
        lp = (CellLayoutParams) realChild.getLayoutParams();
        if (cellQueue != null && cellQueue.size() > 0) {
            final int[] position = cellQueue.get(0);
            cellQueue.remove(0);
            final int cellX = position[0];
            final int cellY = position[1];
            
            // Target pixels are the cell index times the grid cell size, e.g. cell (2, 1) with
            // 160x200 cells gives (320, 200).
            int startX = cellX * floatingCellLayout.getCellWidth();
            int startY = cellY * floatingCellLayout.getCellHeight();
            Animator animator = null;
            if (fromRestSeat) {
                int restSeatLeft = restSeatLayout.getLeft();
                float flyX;
                // isFromRestSeat starts the flight at the proxy's own left; otherwise it starts 10
                // dp right of the proxy strip's left edge.
                if (isFromRestSeat) {
                	flyX = v.getLeft();
                } else {
                	flyX = restSeatLeft + 10 * displayDensity;
                }
                float flyY = floatingCellLayout.getBottom() - 120 * displayDensity;
                // Until the flight ends the icon sits at cell (countX, countY), one past the grid,
                // so it holds no real cell; the real cell goes to the end listener.
                lp.tmpCellX = lp.cellX = floatingCellLayout.getCountX();
                lp.tmpCellY = lp.cellY = floatingCellLayout.getCountY();
                
                // Remove view from parent
                removeFromParent(realChild);
                floatingCellLayout.addViewAt(realChild, 0, lp);
                
                // The proxy either slides to X 15 dp and is removed by its listener, or, when
                // isFromRestSeat, is hidden and removed right away.
                if (!isFromRestSeat) {
                	// Add an animation to translate rest seat icons
                	Animator slideAnimator = android.animation.ObjectAnimator.ofFloat(v, View.X, 15 * displayDensity);
                	slideAnimator.setStartDelay(delay);
                	slideAnimator.addListener(new HideAndRemoveViewListener(this, v));
                	animators.add(slideAnimator);
                } else {
                	v.setVisibility(View.GONE);
                	restSeatLayout.removeView(v);
                }
                
                ObjectAnimator sizeAnim = ObjectAnimator.ofPropertyValuesHolder(realChild, 
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 0.48000002f, 1.0f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.48000002f, 1.0f),
                        PropertyValuesHolder.ofFloat(View.X, flyX, startX),
                        PropertyValuesHolder.ofFloat(View.Y, flyY, startY));
                animator = sizeAnim;
                animator.setStartDelay(delay);
            } else {
                animator = ObjectAnimator.ofPropertyValuesHolder(realChild,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f),
                        PropertyValuesHolder.ofFloat(View.X, startX),
                        PropertyValuesHolder.ofFloat(View.Y, startY));
            }
            
            animator.setInterpolator(decelerateInterpolator);
            // The end listener gets the params and target cell; includeCurrent is only passed
            // through to it.
            animator.addListener(new DropAnimationEndListener(this, realChild, lp, cellX, cellY, isFromRestSeat, includeCurrent));
            animators.add(animator);
        } else {
            // No cell left: the icon goes 130 dp above the grid bottom, to X -5 dp while a folder
            // is open or to the proxy strip's left edge otherwise, at 0.48 scale.
            float endY = floatingCellLayout.getBottom() - 130 * displayDensity;
            float endX = openFolder != null ? -5 * displayDensity : restSeatLayout.getLeft();
            Animator animator = ObjectAnimator.ofPropertyValuesHolder(realChild,
                    PropertyValuesHolder.ofFloat(View.X, endX),
                    PropertyValuesHolder.ofFloat(View.Y, endY),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0.48000002f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.48000002f));
            // The start delay applies only when immediate is true; otherwise the move starts with
            // its set.
            if (immediate) {
                animator.setStartDelay(delay);
            }
            
            animator.setInterpolator(accelerateInterpolator);
            animator.addListener(new RemoveDraggedViewListener(this, realChild));
            animators.add(animator);
        }
    }
    /** Animate workspace pages */
    private void animateWorkspacePages(boolean zoomOut, boolean withAlpha, int page) {
        // Every page is scaled 1.0 to 0.8 when zooming out and 0.8 to 1.0 otherwise. Only `page`
        // is animated, and only when withAlpha is true; the others are set at once. Alpha is not
        // changed here.
        final int numScreens = workspace.getChildCount();
        for (int n = 0; n < numScreens; n++) {
            if (zoomOut) {
                animateWorkspaceScale(n, 1.0f, 0.8f, withAlpha && n == page);
            } else {
                animateWorkspaceScale(n, 0.8f, 1.0f, withAlpha && n == page);
            }
        }
    }
    
    /**
     * Writes the last occupied cell in reading order, scanning from the bottom-right, e.g. icons
     * at (0, 0) and (1, 2) give (1, 2). An empty page gives (0, 0).
     */
    private void findLastOccupiedCell(int[] position, CellLayout subLayout) {
        for (int y = subLayout.getCountY() - 1; y >= 0; y--) {
            for (int x = subLayout.getCountX() - 1; x >= 0; x--) {
                if (subLayout.getChildAtCell(x, y) != null) {
                    position[0] = x;
                    position[1] = y;
                    return;
                }
            }
        }
        
        position[0] = 0;
        position[1] = 0;
    }
    
	/** Move an icon to the workspace at an available cell */
    final boolean moveIconToWorkspace(int x, int y) {
    	// Moves the grid icon at (x, y) into the same cell of the current page when that page cell
    	// is free. The result is true whenever both tests pass, even if the view has no item tag
    	// and so nothing is moved.
    	final int currentPage = launcher.getCurrentScreen();
    	final CellLayout floatingLayout = floatingCellLayout;
    	final CellLayout cellLayout = launcher.getCellLayout(0L, currentPage);
    	final View v = floatingLayout.getChildAtCell(x, y);

    	if (v != null && cellLayout.getChildAtCell(x, y) == null) {
    		final ItemInfo itemInfo = (ItemInfo) v.getTag();
    		if (itemInfo != null) {
    			floatingLayout.removeView(v);
                cellLayout.addViewToCellLayout(v, 0, v.getId(), (CellLayoutParams) v.getLayoutParams(), true);
                ItemInfo mSavedShortcut;
                mSavedShortcut = LauncherModel.findSavedItem(itemInfo);
                if (itemInfo == mSavedShortcut || mSavedShortcut == null) {
                    mSavedShortcut = itemInfo;
                }

                // Saved with container -100L and the current page, whatever container the item had
                // before.
                ModelUtils.moveItemInDatabase(launcher, mSavedShortcut, -100L, currentPage, x, y, false);
    			// Restore state
    			setIconChecked(v, false);
    			
    			// Animate bounce effect
    			dropAnimator = new AnimatorSet();
    			// Only end values are given, so the icon shrinks from its present scale to 0.8;
    			// the listener then resets the grid's drag state.
    			dropAnimator.playTogether(ObjectAnimator.ofPropertyValuesHolder(v, 
    					PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f),
    					PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f)));
    			dropAnimator.addListener(new ClearDragStateListener(this));
    			dropAnimator.start();
    		}
    		
    		return true;
    	}
    	
    	return false;
    }

    /** 
     * Checks whether the view is shortcut/folder icon or not.
     * @param v view
     * @return if it is shortcut, folder or text view
     */
    public static boolean isShortcutOrFolder(View v) {
        // IconTextView counts too, so every icon-type child qualifies, not just shortcuts and
        // folders.
        return v instanceof ShortcutIcon || v instanceof FolderIcon || v instanceof IconTextView;
    }
    
    /** 
     * Animate items in the rest seat.
     * @param isFolder true to stack the items, false to spread them back
     * @return false if there are fewer than two shortcuts to stack, otherwise true
     */
    boolean animateRestSeatItems(boolean isFolder) {
    	// Nothing to do while items are being moved into a folder
        if (hasDraggedItems()) {
            return true;
        } else if (isFolderAnimating()) {
        	folderAnimator.cancel();
        }
        
        ArrayList<Animator> animatorLists = new ArrayList<Animator>();
        
        // Animate the rest seat layout and hatch
        int startDelay = 0;
        int transitionX;
        int lessSpacing = (int) (10 * launcher.getResources().getDisplayMetrics().density);
        int iconCount = 0;
        int childCount = restSeatLayout.getChildCount();
        // Count shortcut instead of folder icons
        if (isFolder) {
        	for (int n = 0; n < childCount; n++) {
        		View child = restSeatLayout.getChildAt(n);
        		View realChild = (View) child.getTag();
        		// Each proxy shifts left by one step per shortcut proxy before it, each step being
        		// iconSize + iconPadding - 10 dp, e.g. 96 + 30 - 20 = 106 px, so the third
        		// shortcut moves 212 px; folder proxies do not add a step.
        		transitionX = iconSize * iconCount + iconPadding * iconCount - iconCount * lessSpacing;

        		Animator animator = android.animation.ObjectAnimator.ofFloat(child, View.TRANSLATION_X, -transitionX);
        		startDelay = (iconCount) * 30;
        		animator.setStartDelay(startDelay);
        		animatorLists.add(animator);
        		
        		if (realChild instanceof ShortcutIcon) {
        			iconCount++;
        		}
        	}

            // The animators are built but never started when fewer than two shortcuts would stack.
            if (iconCount < 2) {
            	return false;
            }
        } else {
        	// Spreading back resets every translation to 0, rightmost proxy first, 30 ms apart.
        	for (int n = childCount - 1; n > -1; n--) {
        		Animator animator = android.animation.ObjectAnimator.ofFloat(restSeatLayout.getChildAt(n), View.TRANSLATION_X, 0);
        		startDelay = (childCount - n - 1) * 30;
        		animator.setStartDelay(startDelay);
        		animatorLists.add(animator);
        	}
        }
        
        folderAnimator = new AnimatorSet();
        // The listener is told which direction ran so it can record the stacked state when the set
        // ends.
        folderAnimator.addListener(new ToggleFolderStateListener(this, isFolder));
        folderAnimator.setDuration(200);
        folderAnimator.playTogether(animatorLists);
        folderAnimator.start();
        
    	return true;
    }
    /**
     * Hands the lookup to targetLayout.findNearestArea and returns what that call returns in out.
     */
    int[] findNearestFreeCell(int mapX, int mapY, int spanX, int spanY, CellLayout targetLayout, int[] out) {
        // Find nearest drop location
        int[] nearestCell = targetLayout.findNearestArea(mapX, mapY, spanX, spanY, out);
        return nearestCell;
    }
    /**
     * Does nothing for a detached view; the parent must be a ViewGroup.
     */
    static void removeFromParent(View child) {
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) {
            parent.removeView(child);
        }
    }

    /**
     * Views that are neither ShortcutIcon nor FolderIcon are left as they are.
     */
    static void setIconChecked(View icon, boolean isChecked) {
        if (icon instanceof ShortcutIcon) {
            final ShortcutIcon view = (ShortcutIcon) icon;
            view.setChecked(isChecked);
        } else if (icon instanceof FolderIcon) {
            final FolderIcon folder = (FolderIcon) icon;
            folder.setChecked(isChecked);
        }
    }

    /**
     * Puts an icon back to its resting look: unchecked, full size and opaque, with no offset.
     */
    static void resetViewState(View v) {
        setIconChecked(v, false);
        v.setScaleX(1f);
        v.setScaleY(1f);
        v.setTranslationX(0);
        v.setTranslationY(0);
        v.setAlpha(1f);
    }
    /** Adds a folder child to a folder created at the given workspace cell */
    private void addIconToFolder(CellLayout subLayout, int page, int x, int y, View v) {
        FolderInfo folder;
        // The first item from a given old folder creates a new folder in cell (x, y) and records
        // the id pair; later items from that old folder join the recorded folder and leave the
        // cell free.
        final ShortcutInfo shortcut = (ShortcutInfo) v.getTag();
        if (folderIdMap.containsKey(shortcut.container)) {
            long folderId = folderIdMap.get(shortcut.container);
            folder = LauncherModel.folders.get(folderId);
        } else {
            folder = launcher.addFolder(subLayout, -100L, page, x, y).getFolderInfo();
            long folderId = folder.id;
            folderIdMap.put(shortcut.container, folderId);
            shortcut.container = folderId;
        }
        // The item is saved into the folder at index folder.items.size() before addItem, e.g. the
        // first item into a new folder gets 0 and the next gets 1.
        ModelUtils.moveItemInDatabase(launcher, shortcut, folder.id, 0, folder.items.size(), 0, true);
        folder.addItem(shortcut);
    }
    /** Update pending items in floating layer based on the original cell layout on the workspace */
    private void updateDragItems(CellTag mCT, boolean toFloating) {
    	// Pushes every grid item except the dragged one onto the current page for the length of a
    	// drag (toFloating true), or pulls them back (false). The two loops are exclusive because
    	// each tests toFloating.
    	int index = launcher.getCurrentScreen();
        CellLayout sourceLayout = launcher.getCellLayout(0L, index);
        ShortcutsAndWidgets dragLayout = (ShortcutsAndWidgets) floatingCellLayout.getChildAt(0);
        
        for (int n = dragLayout.getChildCount() - 1; n >= 0 && toFloating; n--) {
            View v = dragLayout.getChildAt(n);
            
            CellLayoutParams lp = (CellLayoutParams) v.getLayoutParams();
            // With a null mCT nothing is pushed; each pushed item records its tmp cell and span so
            // it lands in the same cell on the page.
            if (mCT != null && !mCT.view.equals(v)) {
                CellTag item = new CellTag();
                pendingItems.add(item);

                item.view = v;
                item.cellX = lp.tmpCellX;
                item.cellY = lp.tmpCellY;
                item.spanX = lp.spanX;
                item.spanY = lp.spanY;
                // The page number is stored only when the page accepts the view; pulling back
                // releases cells on that stored page.
                if (addItemToLayout(sourceLayout, item)) {
                    item.screen = index;
                }
            }
        }
        
        for (int n = pendingItems.size() - 1; n >= 0 && !toFloating; n--) {
            CellTag item = pendingItems.get(n);
            View v = item.view;
            // Any item whose parent is a ShortcutsAndWidgets, on a page or in the grid, is
            // released and re-added to the grid; each entry is dropped from the list either way.
            final boolean isFromWorkspace = v.getParent() instanceof ShortcutsAndWidgets;
            if (isFromWorkspace) {
                CellLayout cellLayout = (CellLayout) workspace.getChildAt(item.screen);
                cellLayout.releaseCells(v);
                
                removeFromParent(v);
                floatingCellLayout.addViewToCellLayout(v, 0, v.getId(),
                        (CellLayoutParams) v.getLayoutParams(), true);
            }
            
            pendingItems.remove(item);
        }
        
        if (toFloating) {
            // savedItems is replaced by the pushed items, discarding the toggling addItemToLayout
            // did during the loop.
            savedItems.clear();
            savedItems.addAll(pendingItems);
        }
    }

	/**
	 * Writes the first cell in reading order that is free both on subLayout and in the floating
	 * grid, or (-1, -1) when none is.
	 */
	void findFirstEmptyCell(int[] cellIndices, CellLayout subLayout) {
		int bottom = subLayout.getCountY();
		for (int y = 0; y < bottom; y++) {
			int right = subLayout.getCountX();
			for (int x = 0; x < right; x++) {
				if (subLayout.getChildAtCell(x, y) == null
						&& floatingCellLayout.getChildAtCell(x, y) == null) {
					cellIndices[0] = x;
					cellIndices[1] = y;
					return;
				}
			}
		}
		cellIndices[0] = -1;
		cellIndices[1] = -1;
	}
	
    /** Handles the rest seat drop */
    void handleRestSeatDrop(View dragView) {
    	// openFolder must be set, since it is dereferenced at once; only a shortcut proxy is
    	// queued, and only while nothing is queued and the folder is not scrolling.
    	final Object tag = dragView.getTag();
    	final FolderLayout folderLayout = openFolder.getFolderLayout();
    	if (tag instanceof ShortcutIcon && !hasDraggedItems() && !folderLayout.isScrolling()) {
    		folderItems.add(dragView);
    		int page = folderLayout.getCurrentPage();
        	int pageCount = folderLayout.getChildCount();
        	final FolderPage folderPage = (FolderPage) folderLayout.getChildAt(page);
            
        	// If the folder is not on its last page, or the current page already holds
        	// FolderPage.maxItems, the folder is asked to make room; the flight then waits for a
        	// later animateIconsIntoFolder call, such as the one in onDropComplete.
        	if ((folderLayout.getCurrentPage() != pageCount - 1 && pageCount != 0) ||
        			(folderPage != null && folderPage.getChildCount() == FolderPage.maxItems)) {
        		openFolder.ensureSpaceForItem();
        	} else {
        		animateIconsIntoFolder();
        	}
    	}
    }
    /** Handles add folder hover */
    void handleAddFolderHover(View v) {
    	// Debounced: an earlier pending create task is removed and reposted, so only a hover not
    	// followed by another within 100 ms runs it.
    	if (v.getTag().equals(new String("addFolder"))) {
    		if (isActive) {
    			removeCallbacks(folderHoverRunnable);
    			postDelayed(folderHoverRunnable, 100);
    		}
    	}
    }
    /**
     * True only when the view's parent's parent is floatingCellLayout, that is, when the view sits
     * in the floating grid; null views or parents give false.
     */
    private boolean isInWorkspace(View v) {
        if (v != null) {
            ViewParent floatingContainer = v.getParent();
            if (floatingContainer != null) {
                ViewParent floatingLayer = floatingContainer.getParent();
                if (floatingLayer != null && floatingLayer == floatingCellLayout) {
                    return true;
                }
            }
        }
        
        return false;
    }
    /** Hides the floating layer once it holds no items */
	final void closeFolderIfEmpty() {
		// Hides with recover=true and animation; dropItemAt calls it after placing an item so that
		// the last one placed ends the mode.
		if (isRestSeatEmpty()) {
			hideFloatingLayer(true, true);
		}
	}
	/**
	 * Does nothing before the first show has set workspace.
	 */
	final void refreshWorkspacePages() {
		if (workspace != null) {
			workspace.removeEmptyScreens();
		}
	}
    
    /**
     * Flies queued rest seat proxies into the open folder. It runs only while folderItems is
     * non-empty and starts with an ImageView proxy; a ShortcutIcon at the head only logs an error.
     */
    private void animateIconsIntoFolder() {
    	if (hasDraggedItems()) {
        	if (folderItems.size() > 0 && folderItems.get(0) instanceof ImageView) {
        		// Start animation
            	AnimatorSet animatorSet = new AnimatorSet();
            	// While the strip reports a drag, the flag is cleared and the queue is rebuilt
            	// from every visible proxy, left to right, because each is inserted at 0 while
            	// walking backwards.
            	if (restSeatLayout.dragging) {
            		restSeatLayout.dragging = false;
            		folderItems.clear();
            		
            		// Collect the visible rest seat items
            		restSeatLayout.showShadow = false;
            		for (int n = restSeatLayout.getChildCount() - 1; n >= 0; n--) {
            			View v = restSeatLayout.getChildAt(n);
            			if (v != null && v.getVisibility() == View.VISIBLE) {
            				folderItems.add(0, v);
            			}
            		}
            		
                	int[] coordinates = openFolder.getFolderLastPosition();
        	        ArrayList<Animator> animators = new ArrayList<Animator>();
            		boolean newPage = false;
	            	for (int n = 0; n < folderItems.size(); n++) {
	            		Logger.debug("before,x="+coordinates[0]+",y="+ coordinates[1]);
	            		// Slots fill across the row; when the column reaches
	            		// FolderPage.columnCount it wraps to the next row, or to (0, 0) of a new
	            		// page from the last row. Example with 4 columns from (3, 1): the first
	            		// icon goes to (3, 1), the second to (0, 2).
	            		if (coordinates[0] >= FolderPage.columnCount) {
	            			if (coordinates[1] != FolderPage.rowCount - 1) {
	            				coordinates[0] = 0;
	            				coordinates[1] = Math.min(FolderPage.rowCount, coordinates[1] + 1);
	            			} else {
	            				coordinates[0] = 0;
	            				coordinates[1] = 0;
	            				newPage = true;
	            			}
	            		}
	            		Logger.debug("after,x="+coordinates[0]+",y="+ coordinates[1]);
	            		int[] realCoordinates = openFolder.getIconPositionWithOffset(coordinates[0], coordinates[1], newPage);
	            		// If it is new page, start all animation in the same time
	            		int startDelay = (newPage ? 0 : n) * 30;
	            		Animator animator = createIconAnimator(folderItems.get(n), realCoordinates, startDelay, true);
	            		animators.add(animator);
	            		
	            		coordinates[0]++;
	            	}
	            	
	            	animatorSet.playTogether(animators);
            	} else {
            		// Without a strip drag only the head of the queue goes, to the folder's last
            		// position, starting from its own proxy position.
            		int[] coordinates = openFolder.getFolderLastPosition();
            		int[] realCoordinates = openFolder.getIconPositionWithOffset(coordinates[0], coordinates[1], false);
            		// Simply translate the icon to the folder
            		Animator animator = createIconAnimator(folderItems.get(0), realCoordinates, 0, false);
            		animatorSet.play(animator);
            	}
            	
            	animatorSet.addListener(new FolderMoveAnimationListener(this));
            	animatorSet.start();
        	} else {
        		Log.e("FloatingLayer", "add to folder is not from reset seat");
        	}
    	}
    }
    /** Check workspace if it is full */
    final boolean isWorkspaceFull() {
    	// Compares the floating grid's child count with its cell count, e.g. 16 children on a 4x4
    	// grid, so each child is counted as one cell whatever its span.
    	return floatingCellLayout.getShortcutsAndWidgets().getChildCount() == floatingCellLayout.getCountX() * floatingCellLayout.getCountY();
    }
    
    private void toggleRestSeatOffset() {
    	// Sliding back waits 420 ms when a folder is open and the page has room for all proxies,
    	// and the button becomes visible again as the slide starts.
    	if (restSeatHidden) {
    		Animator animator = android.animation.ObjectAnimator.ofFloat(addFolderContainer, View.X, 0);
    		animator.setDuration(200);
    		if (hasEnoughEmptyCells() && openFolder != null) {
    			animator.setStartDelay(420);
    		}
    		animator.start();
    		
    		restSeatHidden = false;
    		addFolderButton.setVisibility(View.VISIBLE);
    	} else if (openFolder != null && !restSeatHidden) {
    		// Move away the add folder button
    		addFolderButton.setVisibility(View.INVISIBLE);
    		// Shifts the container left by one slot, e.g. 96 + 30 = 126 px, so the proxies start
    		// at the strip's left edge while the folder is open; with no folder open and nothing
    		// hidden this does nothing.
    		Animator animator = android.animation.ObjectAnimator.ofFloat(addFolderContainer, View.X, -(iconSize + iconPadding));
    		animator.setDuration(200);
    		animator.start();
    		
    		restSeatHidden = true;
    	}
    }

    private boolean isRestSeatEmpty() {
    	// Empty means no proxies and no grid icons at all.
    	return restSeatLayout.getChildCount() == 0 && floatingCellLayout.getShortcutsAndWidgets().getChildCount() == 0;
    }

    final boolean isScaleAnimating() {
    	return scaleAnimator != null && scaleAnimator.isRunning();
    }

    final boolean isFolderAnimating() {
    	return folderAnimator != null && folderAnimator.isRunning();
    }

    private boolean hasEnoughEmptyCells() {
    	// Counts free cells of the workspace's current page and compares them with the number of
    	// proxies, e.g. 3 free cells and 3 proxies is enough. Grid icons are not counted.
    	CellLayout layout = launcher.getCellLayout(0L, workspace.getCurrentPage());
    	int count = 0;
    	int bottom = layout.getCountY();
    	for (int y = 0; y < bottom; y++) {
    		int right = layout.getCountX();
    		for (int x = 0; x < right; x++) {
    			View v = layout.getChildAtCell(x, y);
    			if (v == null) {
    				count++;
    			}
    		}
    	}
    	
    	return count >= restSeatLayout.getChildCount();
    }

    final void setRestSeatFolderVisibility(boolean isVisible) {
    	// Only proxies of folder icons change; GONE takes no layout space, so the shortcut proxies
    	// close the gap.
    	for (int n = restSeatLayout.getChildCount() - 1; n >= 0; n--) {
    		View v = restSeatLayout.getChildAt(n);
    		if (v.getTag() instanceof FolderIcon) {
    			if (isVisible) {
    				v.setVisibility(View.VISIBLE);
    			} else {
    				v.setVisibility(View.GONE);
    			}
    		}
    	}
    }
    /**
     * Draws the view into a new bitmap enlarged by the given padding.
     */
    public Bitmap createViewBitmap(View v, Canvas canvas, int padding) {
        // Bitmap size is the top drawable's intrinsic size for text views, or the view size
        // otherwise, plus padding, e.g. a 96x96 icon with padding 2 gives 98x98. The caller owns
        // the bitmap.
        Bitmap bitmap;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            Drawable d = tv.getCompoundDrawables()[1];
            bitmap = Bitmap.createBitmap(d.getIntrinsicWidth() + padding, d.getIntrinsicHeight() + padding, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(v.getWidth() + padding, v.getHeight() + padding, Bitmap.Config.ARGB_8888);
        }
        
        canvas.setBitmap(bitmap);
        drawViewToCanvas(v, canvas, padding);
        // Detaches the bitmap so the canvas no longer draws into it after this call.
        canvas.setBitmap(null);
        return bitmap;
    }

	public void collapseFolderItems() {
        if (isActive) {
        	// Remove all long click checking tasks
        	removeCallbacks(folderHoverRunnable);
            removeCallbacks(longPressRunnable);
            
            // Cancel if another animator is running
            if (isAnimating()) {
                reorderAnimator.cancel();
            }
            
            // Cancel all animations
            restSeatLayout.clearAnimation();
            restSeatLayout.clearDisappearingChildren();
            floatingCellLayout.getShortcutsAndWidgets().clearDisappearingChildren();
            
            final ArrayList<Animator> animators = new ArrayList<Animator>();
            final CellLayout floatingLayout = floatingCellLayout;
            final ArrayList<int[]> dockItems = new ArrayList<int[]>();
            // Recounted on each call from the folder icons found in the grid; those are hidden
            // while a folder is open.
            folderCount = 0;
            
            final ArrayList<View> vacantItems = new ArrayList<View>();
            final int countY = floatingLayout.getCountY();
            for (int y = 0; y < countY; y++) {
                final int countX = floatingLayout.getCountX();
                for (int x = 0; x < countX; x++) {
                    View v = floatingLayout.getChildAtCell(x, y);
                    if (v != null) {
                        if (v instanceof FolderIcon) {
                            folderCount++;
                            v.setVisibility(View.INVISIBLE);
                        } else if (v instanceof ShortcutIcon) {
                            vacantItems.add(v);
                        }
                    }
                }
            }
            
            int settleCount = 0;
            
            // dockItems is created empty and nothing here adds to it, so the first pass below
            // takes the else branch: every collected shortcut, last first, is sent back toward the
            // rest seat, and the proxy loop adds nothing.
            int delayFactor = vacantItems.size() - dockItems.size();
            if (delayFactor > 2) {
            	delayFactor -= 2;
            } else {
            	delayFactor = 0;
            }
            
            int totalItemCount = vacantItems.size();
            for (int m = 0; m < totalItemCount; m++) {
            	if (dockItems.size() > 0) {
            		addMoveAnimation(dockItems, vacantItems.get(m), animators, 0);
            	} else {
            		for (int n = totalItemCount -  m - 1; n >= 0; n--) {
                        addMoveAnimationWithDelay(dockItems, vacantItems.get(n), animators,
                        		(settleCount >= delayFactor ? settleCount - delayFactor : 0) * 50, n <= 6);
                        settleCount++;
            		}
            		
            		break;
            	}
            }

            // The slide-in transition stays on unless exactly one icon was settled.
            setLayoutTransitionEnabled(restSeatLayout, settleCount != 1);
            int restSeatCount = restSeatLayout.getChildCount();
            int updateCount = Math.min(dockItems.size(), restSeatCount);
            
            // Check difference
            int diffCount = updateCount > 2 ? updateCount - 2 : 0;
            for (int m = 0; m < restSeatCount; m++) {
                if (dockItems.size() > 0) {
                    addMoveAnimationWithDelay(dockItems, restSeatLayout.getChildAt(m), animators, (settleCount >= diffCount ? settleCount - diffCount : 0) * 50, m <= 6);
                    settleCount++;
                } else {
                    break;
                }
            }
            
            if (animators.size() > 0) {
            	// Start reorder animation
                reorderAnimator = new AnimatorSet();
                reorderAnimator.setDuration(300);
                // The cleanup listener runs when the whole set ends or is cancelled.
                reorderAnimator.addListener(new FloatingLayerCleanupListener(this));
                reorderAnimator.playTogether(animators);
                reorderAnimator.start();
            }
        }
    }

	/**
	 * This only runs when no folder is open and the layer is active. It collects the grid items
	 * (made visible again) and the rest seat proxies. It asks CellArranger for destination cells
	 * on the page, then animates the items into those cells in reading order.
	 */
	public synchronized void arrangeItemsOnPage(final int page) {
    	// Needs no open folder and an active layer; callers on page bind and folder close depend
    	// on this guard.
    	if (openFolder == null && isActive()) {
    		// Remove all long click checking tasks
        	removeCallbacks(folderHoverRunnable);
            removeCallbacks(longPressRunnable);
            
            // Cancel if another animator is running
            if (isAnimating()) {
                reorderAnimator.cancel();
            }
            
            // Cancel all animations
            restSeatLayout.clearAnimation();
            restSeatLayout.clearDisappearingChildren();
            floatingCellLayout.getShortcutsAndWidgets().clearDisappearingChildren();
            
            final ArrayList<Animator> animators = new ArrayList<Animator>();
            CellLayout cellLayout = launcher.getCellLayout(0L, page);
            final CellLayout floatingLayout = floatingCellLayout;
            final ArrayList<View> vacantItems = new ArrayList<View>();
            
            final int countY = floatingLayout.getCountY();
            for (int n = 0; n < countY; n++) {
                final int countX = floatingLayout.getCountX();
                for (int m = 0; m < countX; m++) {
                    View view = floatingLayout.getChildAtCell(m, n);
                    // An icon flying out of a folder to the rest seat is on its way already.
                    if (view != null && !folderItems.contains(view)) {
                    	view.setVisibility(View.VISIBLE);
                        vacantItems.add(view);
                    }
                }
            }
            
            final ArrayList<View> restSeatIcons = new ArrayList<View>();
            for (int j = 0; j < restSeatLayout.getChildCount(); j++) {
            	restSeatIcons.add(restSeatLayout.getChildAt(j));
            }
            // Generate destination cells
            ArrayList<int[]> destCells = new ArrayList<int[]>();
            // CellArranger fills destCells with target cells on the page for the grid items and
            // proxies.
            CellArranger.computeDestinationCells(cellLayout, destCells, vacantItems, restSeatIcons);
            
            int settleCount = 0;
            
            int capacity = cellLayout.getCountX() * cellLayout.getCountY();
            int requiredCount = vacantItems.size() + restSeatLayout.getChildCount();
            int destCount = destCells.size();
            // A partial answer that is neither a whole page nor enough cells is dropped, e.g. a
            // 4x4 page (16), 5 grid items plus 3 proxies (8) and 6 returned cells clears the list,
            // while 16 returned cells are kept.
            if (destCount != capacity && requiredCount > destCount) {
            	destCells.clear();
            }
            
            int diffCount = vacantItems.size() - destCells.size();
            if (diffCount > 2) {
            	diffCount -= 2;
            } else {
            	diffCount = 0;
            }
            
            int totalItemCount = vacantItems.size();
            // Grid items take the cells in reading order; when destCells is empty from the start,
            // the first pass instead sends every grid item, last first, back toward the rest seat
            // with lagged delays.
            for (int m = 0; m < totalItemCount; m++) {
            	if (destCells.size() > 0) {
            		addMoveAnimation(destCells, vacantItems.get(m), animators, 0);
            	} else {
            		for (int n = totalItemCount - m - 1; n >= 0; n--) {
                        addMoveAnimationWithDelay(destCells, vacantItems.get(n), animators, (settleCount >= diffCount ? settleCount - diffCount : 0) * 50, n <= 6);
                        
                        settleCount++;
            		}
            		
            		break;
            	}
            }

            setLayoutTransitionEnabled(restSeatLayout, settleCount != 1);
            int restSeatCount = restSeatLayout.getChildCount();
            
            // Check difference
            int updateCount = Math.min(destCells.size(), restSeatCount);
            // Proxies then take the remaining cells left to right, their delay lag recomputed from
            // how many can still be placed.
            diffCount = updateCount > 2 ? updateCount - 2 : 0;
            for (int m = 0; m < restSeatCount; m++) {
                // Stop once no destination cell is left
                if (destCells.size() > 0) {
                    addMoveAnimationWithDelay(destCells, restSeatLayout.getChildAt(m), animators, (settleCount >= diffCount ? settleCount - diffCount : 0) * 50, m <= 6);
                    settleCount++;
                } else {
                    break;
                }
            }
            
            if (animators.size() > 0) {
            	// Start reorder animation
                reorderAnimator = new AnimatorSet();
                reorderAnimator.setDuration(300);
                reorderAnimator.addListener(new FloatingLayerCleanupListener(this));
                reorderAnimator.playTogether(animators);
                reorderAnimator.start();
            }
        }
	}
    @Override
    public void onViewBound(View screen, int page) {
        // Arranges only while the layer is visible, the page differs from the last arranged one
        // and no drag runs; recording lastPage stops a repeated bind of the same page from
        // arranging again.
        if (getVisibility() == View.VISIBLE && lastPage != page && !dragController.isDragging()) {
            lastPage = page;
            arrangeItemsOnPage(page);
        }
        
        if (workspace != null) {
        	currentCellLayout = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        }
    }
    public void startDragFromView(View v, DragSource source) {
    	// Initialize drag parameters
    	Resources resources = getResources();
    	Canvas canvas = new Canvas();
    	// Renders the view with 2 px padding, so the drag image is 2 px larger than the icon.
    	Bitmap bitmap = createViewBitmap(v, canvas, 2);
        
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        
        // Resolve drag view scale
        float scale;
        
        // Drag with the current item
        if (dragView == null) {
        	// With no proxy in hand the location comes from the view; otherwise it comes from the
        	// rest seat proxy, which is then taken out of the strip because the drag replaces it.
        	scale = launcher.getDragLayer().getLocationInDragLayer(v, tmpLocation);
        } else {
        	scale = launcher.getDragLayer().getLocationInDragLayer(dragView, tmpLocation);
        	dragView.clearAnimation();
        	cancelLayoutAnimations(restSeatLayout);
        	// Remove item from rest seat
        	restSeatLayout.removeView(dragView);
            restSeatLayout.clearDisappearingChildren();
        }
        
        // Centers the bitmap on the scaled view, e.g. x 100, bitmap width 98, view width 96 and
        // scale 1 give left 99; top at scale 1 is one pixel above the location.
        int left = Math.round(tmpLocation[0] - (width - v.getWidth() * scale) / 2f);
        int top = Math.round(tmpLocation[1] - (height - height * scale) / 2f - 1);
        
        Rect dragRegion = null;
        Point realDragPoint = null;
        // For a labelled icon the drag region is the icon square below the top padding, and the
        // drag point is offset by the icon padding dimension.
        if (v instanceof IconTextView) {
        	int iconSize = IconCache.getIconSize(resources);
            int iconPaddingTop = resources.getDimensionPixelSize(R.dimen.app_icon_padding_top);
            int iconPadding = v.getPaddingTop();
            int iconX = (width - iconSize) / 2;
            int iconY = iconPadding;
            top += iconPadding;
            realDragPoint = new Point(-1, iconPaddingTop - 1);
            // The outline is used to visualize the drag/drop target.
            dragRegion = new Rect(iconX, iconY, iconX + iconSize, iconY + iconSize);
        } else if (v instanceof FolderIcon) {
        	int iconSize = IconCache.getIconSize(resources);
            dragRegion = new Rect(0, 0, v.getWidth(), iconSize);
        }

        if (v instanceof IconTextView) {
        	((IconTextView)v).resetPressed();
        }
        
        // Initiate drag
        dragController.startDrag(bitmap, left, top, source, v.getTag(),
                DragController.DRAG_ACTION_MOVE, realDragPoint, dragRegion, scale);
        bitmap.recycle();
    }
    @Override
    public void onDropCompleted(View target, DragObject d, boolean success, boolean cacheHit) {
        // With a folder open and no skip pending, the icon goes back to the rest seat unless it
        // was dropped on the folder's layout.
        if (isActive() && openFolder != null && !skipNextDrop) {
            if (!(target instanceof FolderLayout)) {
                // Animate icon to rest seat
                animateIconToRestSeat(draggingItem.view, d);
            }
        } else if (isActive() && d.dragComplete) {
            // The drag view must outlive the drag because animateIconToRestSeat flies that very
            // view.
            d.deferDragViewCleanup = true;
            animateIconToRestSeat(draggingItem.view, d);
        }
        // Restore state immediately
        skipNextDrop = false;
        // A dragged view not dropped on a rest seat layout is detached here; cleanupDrag then
        // pulls the pushed items back into the grid.
        if (draggingItem != null && !(target instanceof BlurShadowLayout)) {
            removeFromParent(draggingItem.view);
        }

        cleanupDrag();
        
        // Clear drag view
        dragView = null;
    }

	@Override
    public void onOpened(Folder folder) {
    	// Recorded before the rest because toggleRestSeatOffset and the move-back animations look
    	// at openFolder to pick their target.
    	openFolder = folder;
        if (isActive) {
            cancelLayoutAnimations(restSeatLayout);
            setLayoutTransitionEnabled(restSeatLayout, false);
            setRestSeatFolderVisibility(false);
            toggleRestSeatOffset();
        	collapseFolderItems();
        }
	}
	
    void showFloatingLayer(CellTag where) {
        // Needs a non-null item and, outside edit mode, an icon-type view whose tag is a desktop
        // item.
        if (where == null) {
            return;
        } else if (!launcher.getEditLayer().isEditMode()
                && !(isShortcutOrFolder(where.view)
                && LauncherModel.isDesktopItem(where.view.getTag()))) {
            return;
        }
        
        // A running fade is only cancelled; this call does not show the layer, and a later call is
        // needed.
        if (visibilityAnimator != null && visibilityAnimator.isRunning()) {
            visibilityAnimator.cancel();
            return;
        }
        
        isActive = true;
        workspace = launcher.getWorkspace();
        workspace.setFolderHatsVisible(true);
        launcher.getHotseat().clearAnimation();
        WallpaperBackground.getInstance(launcher).setVisible(true);
        workspace.setPageSwitchListener(this);
        launcher.setWorkspaceTouchEnabled(false);
        
        // Layout of current page
        currentCellLayout = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        
        // Save current page
        savedPage = where.screen;
        
        // Lifts the first item into the floating grid, which also adds it to savedItems.
        addItemToWorkspace(where);
        
        // Mark original view as active (which will be dragging by the new location)
        if (where.view != null) {
            // A 1.4, 0.8, 1.0 scale pulse over 300 ms marks the lifted icon.
            ObjectAnimator.ofPropertyValuesHolder(where.view, 
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1.4f, 0.8f, 1.0f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.4f, 0.8f, 1.0f)).setDuration(300)
                    .start();
        }

        // Set visible for revealing animation
        setVisibility(VISIBLE);
        dragController.addDropTarget(restSeatLayout);
        dragController.addDropTarget((DropTarget) launcher.getHotseat());

        lastPage = launcher.getCurrentScreen();
        
        // Animate rest seat layout
        visibilityAnimator = new AnimatorSet();
        EditModeItem indicator = launcher.getIndicator();
        // In edit mode the edit layer is hidden and only the layer and blurred wallpaper fade;
        // otherwise the workspace enters floating mode, pages shrink to 0.8 and the indicator
        // slides down three times its height.
        if (launcher.isEditMode()) {
            // Disable drawer hat
            launcher.getEditLayer().setEditLayerVisible(false);
            
            visibilityAnimator.playTogether(
                    android.animation.ObjectAnimator.ofFloat(this, View.ALPHA, 0, 1),
                    ObjectAnimator.ofFloat(workspace, "blurredWallpaperAlpha", 1));
        } else {
            workspace.enterFloatingMode();
            animateWorkspacePages(true, true, savedPage);
            
            visibilityAnimator.playTogether(
                    android.animation.ObjectAnimator.ofFloat(this, View.ALPHA, 0, 1),
                    ObjectAnimator.ofFloat(workspace, "blurredWallpaperAlpha", 1),
                    ObjectAnimator.ofFloat(indicator, View.TRANSLATION_Y, 0, indicator.getHeight() * 3));
        }
        
        visibilityAnimator.setDuration(600);
        visibilityAnimator.start();
        visibilityAnimator.addListener(new FloatingLayerEndListener(this));
        
        // Clean up hatch items
        restSeatLayout.removeAllViews();
        restSeatLayout.dragging = false;
        // Notify the floating state
        AppNameUtils.setFloatingMode(launcher, isActive());
    }

    /**
     * Always asks for the occupied-cell check; canIgnore only decides whether the view is recorded
     * in lastDragView.
     */
    void beginDrag(CellTag item, boolean canIgnore) {
    	beginDragItem(item, true, canIgnore);
    }
    /** Called when an item begins dragging */
    void beginDragItem(CellTag item, boolean disableSavedState, boolean trackDragView) {
        // prepareDrag runs first and pushes the other grid items onto the page, so they are
        // already moved when the occupancy check below returns early.
        prepareDrag(item);
        // Cancel long press
        MotionEvent cancelEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        workspace.dispatchTouchEvent(cancelEvent);
        cancelEvent.recycle();
        
        // Check cell occupation
        if (disableSavedState && !isCellOccupied(item)) {
            return;
        } else {
            final View child = item.view;
            // Only a view in touch mode starts a drag; it is hidden, its CellLayout (the parent's
            // parent) is told, and the drag starts with this layer as source.
            if (child != null && child.isInTouchMode()) {
                draggingItem = item;
                lastDragItem = item;
                child.setVisibility(View.INVISIBLE);
                CellLayout lastLayout = (CellLayout) child.getParent().getParent();
                lastLayout.onDragChild(child);
                child.clearFocus();
                child.setPressed(false);
                startDragFromView(child, this);
                if (trackDragView) {
                    lastDragView = child;
                }
            }
        }
    }
    /**
     * Hides floating layout (with or without animation) and save state if needed.
     *
     * @param recover if true, it will recover drag items back to the workspace
     * @param animate whether the hiding is animated
     */
    synchronized void hideFloatingLayer(boolean recover, boolean animate) {
        // Tears down the session: cancels drags and animations, returns every grid and proxy item
        // to a cell or folder, then fades or drops the layer.
        removeCallbacks(folderHoverRunnable);
        
        final ArrayList<View> vacantItems = new ArrayList<View>();

        if (floatingCellLayout.isItemDragging() && lastDragItem != null && lastDragItem.view != null) {
            lastDragItem.view.setVisibility(View.VISIBLE);
            // The cancel takes the view of an item still being dragged off the layer; it is
            // placed with the other items below.
            CellTag dragged = dragController.isDragging() ? draggingItem : null;
            dragController.cancelDrag();
            if (dragged != null && dragged.view.getParent() == null) {
                vacantItems.add(dragged.view);
            }
            lastDragItem = null;
        }
        
        // Grid drag state is reset whether or not a drag was found above.
        floatingCellLayout.resetDragState();
        
        // Restore status
        if (dragController.isDragging()) {
            if (draggingItem != null) {
                View child = draggingItem.view;
                draggingItem = null;
                dragController.cancelDrag();
                floatingCellLayout.removeView(child);
                child.setVisibility(View.VISIBLE);
                
                // Remove parent, and place it with the other items below
                removeFromParent(child);
                vacantItems.add(child);
            }
        }

        // Cleared before items move so that methods guarded by isActive, such as cleanupDrag,
        // collapseFolderItems and onDismiss, do nothing during teardown.
        isActive = false;
        isOpening = false;
        
        // Stop pending drop animation
        if (dropAnimator != null && dropAnimator.isRunning()) {
        	dropAnimator.cancel();
        }
        
        // Stop pending scale animation
        if (isScaleAnimating()) {
        	scaleAnimator.cancel();
        }
        
        // Stop pending reorder animation
        if (isAnimating()) {
            reorderAnimator.cancel();
        }
        
        // New folders created while placing items below start from an empty id map.
        folderIdMap.clear();
        
        if (openFolder != null) {
        	launcher.closeFolder();
        }
        
        // Clear saved state
        savedItems.clear();
        
        WallpaperBackground.getInstance(launcher).setVisible(false);
        workspace.invalidate();
        
        // Move items back
        int currentScreen = launcher.getCurrentScreen();
        final CellLayout cellLayout = launcher.getCellLayout(0L, currentScreen);
        
        final int n = floatingCellLayout.getCountX();
        for (int x = n; x >= 0; x--) {
            final int m = floatingCellLayout.getCountY();
            for (int y = m; y >= 0; y--) {
                View v = floatingCellLayout.getChildAtCell(x, y);
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                    floatingCellLayout.removeView(v);
                    
                    // Sometimes some views are not shortcut view. Let's take FolderIcon as example.
                    if (v.getTag() instanceof ItemInfo) {
                        // With recover, an item goes to the same cell of the current page when
                        // free, getting a generated id if it has none; otherwise it is queued.
                        // Views whose tag is not an ItemInfo are removed from the grid but not
                        // queued.
                        if (recover && cellLayout.getChildAtCell(x, y) == null) {
                            // Move back
                            ItemInfo mSavedShortcut;
                            final ItemInfo shortcut = (ItemInfo) v.getTag();
                            mSavedShortcut = LauncherModel.findSavedItem(shortcut);
                            if (shortcut == mSavedShortcut || mSavedShortcut == null) {
                                mSavedShortcut = shortcut;
                            }
                            
                            if (v.getId() == View.NO_ID) {
                                v.setId(LauncherModel.generateItemId(-100L, currentScreen, x, y, 1, 1));
                            }
                            cellLayout.addViewToCellLayout(v, 0, v.getId(), (CellLayoutParams) v.getLayoutParams(), true);
                            ModelUtils.moveItemInDatabase(launcher, mSavedShortcut, -100L, currentScreen, x, y, false);

                            // Restore state
                            setIconChecked(v, false);
                        } else {
                            vacantItems.add(v);
                        }
                    }
                }
            }
        }
        
        // Remove any present views
        int restSeatCount = restSeatLayout.getChildCount();
        for (int i = restSeatCount - 1; i >= 0; i--) {
            final View v = restSeatLayout.getChildAt(i);
            
            v.setVisibility(View.INVISIBLE);
            
            View tag = (View) v.getTag();
            // Proxies are not placed themselves; their real views are queued, and the proxies are
            // removed after the loop.
            vacantItems.add(tag);
        }
        
        restSeatLayout.clearAnimation();
        restSeatLayout.removeAllViews();
        
        restSeatLayout.clearDisappearingChildren();
        
        // Copy to an array list to avoid exceptions
        ArrayList<View> vacancies = new ArrayList<View>(vacantItems);
        for (View v : vacancies) {
        	ItemInfo shortcut = (ItemInfo) v.getTag();
            setIconChecked(v, false);
            v.setX(0);
            v.setY(0);
            v.setTranslationX(0);
            v.setTranslationY(0);
            
            if (shortcut == null) {
            	continue;
            }
            
            final CellLayout subLayout = launcher.getCellLayout(0L, shortcut.screen);
            
            final FolderInfo folder = LauncherModel.folders.get(shortcut.container);
            // First choice is the item's own former cell on its own page, when its container is
            // -100L and that cell is still free.
            if (subLayout != null && shortcut.container == -100L && subLayout.getChildAtCell(shortcut.cellX, shortcut.cellY) == null) {
                CellLayoutParams lp = (CellLayoutParams) v.getLayoutParams();
                lp.tmpCellX = lp.cellX = shortcut.cellX;
                lp.tmpCellY = lp.cellY = shortcut.cellY;
                subLayout.addViewToCellLayout(v, 0, v.getId(), lp, true);
                
                // Remove from vacantItems
                vacantItems.remove(v);
            } else if (folder != null && shortcut.container > 0) {
            	// The shortcut usually has a value for folder icon
            	// So I added another condition to check the tag
            	if (v.getTag() instanceof ShortcutInfo) {
	            	// For folders
	            	// Calculate new position
	                int position = shortcut.screen * FolderPage.maxItems + shortcut.cellY * FolderPage.columnCount + shortcut.cellX;
	                int maxCount = folder.items.size();
	                final ShortcutInfo mSavedShortcut = (ShortcutInfo) v.getTag();
	                
	                // Folder items go back at their flat index screen x maxItems + row x
	                // columnCount + column, clamped to the last index, e.g. 16, 4, screen 1, row
	                // 2, column 3 gives 27, clamped to 9 in a 10-item folder.
	                if (position >= maxCount) {
	                    position = maxCount - 1 > 0 ? maxCount - 1 : 0;
	                }
	                
	                folder.addItemAt(mSavedShortcut, position, false);
	                
	                vacantItems.remove(v);
            	}
            }
        }
        
        // Place the remaining items after the last occupied cell
        int page = workspace.getChildCount() - 2;
        int[] lastCell = new int[2];
        findLastOccupiedCell(lastCell, (CellLayout) workspace.getChildAt(page));
        
        int lastX = lastCell[0];
        int lastY = lastCell[1];
        
        fillEmptyCells(lastX, lastY, page, vacantItems);
        
        // Each pass fills the page from (0,0) and then moves on, adding a screen after
        // it when none exists. The loop ends only once every queued view has been placed.
        while (vacantItems.size() > 0) {
            // A missing page is added before filling, so workspace.getChildAt always returns a
            // page for fillEmptyCells.
            if (workspace.getChildAt(page + 1) == null) {
                workspace.addScreenAt(page + 1);
            }
            
            fillEmptyCells(0, 0, page, vacantItems);
            page++;
        }

        dragController.removeDropTarget(restSeatLayout);
        dragController.removeDropTarget((DropTarget) launcher.getHotseat());
        
        workspace.removeEmptyFolders();
        
        int targetPage;
        // recover keeps the page the user is on; otherwise the workspace snaps back to the page
        // the session started from.
        if (!recover) {
            workspace.snapToPage(savedPage);
            targetPage = savedPage;
        } else {
            targetPage = launcher.getCurrentScreen();
        }

        // Hide floating layer
        if (visibilityAnimator != null && visibilityAnimator.isRunning()) {
            visibilityAnimator.cancel();
        }
        
        // The animated hide fades the layer and wallpaper blur out and leaves the final steps to
        // HideLayerListener; the immediate path does them here, and setting GONE also triggers
        // onVisibilityChanged.
        if (animate) {
            visibilityAnimator = new AnimatorSet();
            ObjectAnimator floatingLayerAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1, 0);
            ObjectAnimator wallpaperAnimator = ObjectAnimator.ofFloat(workspace, "blurredWallpaperAlpha", 0);
            ObjectAnimator indicatorAnimator = ObjectAnimator.ofFloat(launcher.getIndicator(), View.TRANSLATION_Y, 0);
            if (launcher.isEditMode()) {
                visibilityAnimator.playTogether(floatingLayerAnimator, wallpaperAnimator);
                launcher.getEditLayer().setEditLayerVisible(true);
            } else {
                workspace.setFolderHatsVisible(false);
                launcher.setWorkspaceTouchEnabled(true);
                animateWorkspacePages(false, true, targetPage);
                
                visibilityAnimator.playTogether(floatingLayerAnimator, wallpaperAnimator, indicatorAnimator);
            }
            
            visibilityAnimator.addListener(new HideLayerListener(this));
            
            visibilityAnimator.setDuration(600);
            visibilityAnimator.start();
        } else {
            refreshWorkspacePages();
            setVisibility(View.GONE);
            workspace.setFolderHatsVisible(false);
            workspace.setIsDropEnabled(true);
            workspace.handleDropAtCurrent(null, true);
            launcher.getIndicator().setTranslationY(0);
            
            animateWorkspacePages(false, false, targetPage);

            // As the animated way above, the edit layer is only touched in edit mode: resetEditMode
            // undoes an entry into it.
            if (launcher.isEditMode()) {
                launcher.getEditLayer().resetEditMode();
            }
            launcher.setWorkspaceTouchEnabled(true);
        }

        // isActive is already false here, so the floating mode is reported as off.
        AppNameUtils.setFloatingMode(launcher, isActive());
    }

    public boolean isAnimating() {
        return reorderAnimator != null && reorderAnimator.isRunning();
    }

    /**
     * Only icon-type views move; anything else returns false untouched. The view keeps its own
     * CellLayoutParams, so its cell comes from those params.
     */
    boolean addItemToLayout(CellLayout subLayout, CellTag item) {
        final View v = item.view;
        final boolean isShortcutOrFolder = isShortcutOrFolder(v);
        if (isShortcutOrFolder) {
            // Into the floating grid, the icon's cells on its recorded page are released first,
            // then it is checked and pulsed.
            if (subLayout == floatingCellLayout) {
                CellLayout cellLayout = (CellLayout) workspace.getChildAt(item.screen);
                if (cellLayout != null) {
                    cellLayout.releaseCells(v);
                }
            }
            removeFromParent(v);
            if (subLayout == floatingCellLayout) {
                setIconChecked(v, true);
                
                // Animate bounce effect
                ObjectAnimator.ofPropertyValuesHolder(v, 
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2f, 0.8f, 1.0f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2f, 0.8f, 1.0f))
                        .setDuration(300).start();
                v.animate().scaleX(1.0f).scaleY(1.0f)
                        .setInterpolator(bounceInterpolator).setDuration(300).start();
            }
            
            // Membership toggles: adding the same CellTag a second time removes it from
            // savedItems.
            if (savedItems.contains(item)) {
                savedItems.remove(item);
            } else {
                savedItems.add(item);
            }
            
            return subLayout.addViewToCellLayout(v, 0, v.getId(),
                    (CellLayoutParams) v.getLayoutParams(), true);
        }
        
        return false;
    }
    /** Add item to workspace */
    boolean addItemToWorkspace(CellTag item) {
    	// The target is floatingCellLayout, so the item is lifted into the floating grid, not
    	// placed on a page.
    	return addItemToLayout(floatingCellLayout, item);
    }
    /** Cleanups after dragging only in rest seat */
    void cleanupDrag() {
        // Only while active; updateDragItems(false) removes every entry it visits, so a non-empty
        // list here throws.
        if (isActive) {
            // Move pending items back to the floating layer
            updateDragItems(draggingItem, false);
            
            if (pendingItems.size() > 0) {
                Log.e("FloatingLayer", "onDropCompleted error");
                throw new RuntimeException();
            }
            
            if (dropPending) {
                dropPending = false;
            }
            
            draggingItem = null;
        }
    }
    @Override
    public void onClosed(Folder folder) {
        // While a folder is open, page switches stop rearranging and the workspace takes no drops;
        // onCloseComplete restores both.
        if (isActive && openFolder != null) {
            workspace.setPageSwitchListener(null);
            workspace.setIsDropEnabled(false);
        }
    }

    void dropItemAt(CellTag item) {
        // Remove all long click checking tasks
    	removeCallbacks(folderHoverRunnable);
        removeCallbacks(longPressRunnable);
        
        // No animation is allowed during scale animation
        if (isScaleAnimating() || workspace.isPageMoving()) {
            return;
        }
        
        final boolean withinWorkspace = isInWorkspace(item.view);
        
        // During a reorder, an item in the grid is only remembered in pendingDragItem and nothing
        // is placed.
        if (isAnimating()) {
        	if (withinWorkspace) {
        		pendingDragItem = item;
        	}
            return;
        }
        
        if (withinWorkspace) {
        	int currentScreen = launcher.getCurrentScreen();
            // The cell is looked up on the item's container layout for the current screen; when it
            // is free the item moves there and is saved with container -100L.
            final CellLayout cellLayout = launcher.getCellLayout(item.container, currentScreen);
            View v = cellLayout.getChildAtCell(item.cellX, item.cellY);
            if (v == null) {
                // Add to an available cell
            	if (addItemToLayout(cellLayout, item)) {
            		item.screen = currentScreen;
            		
            		ItemInfo shortcut = (ItemInfo) item.view.getTag();
            		
            		ModelUtils.moveItemInDatabase(launcher, shortcut, -100L, currentScreen, item.cellX, item.cellY, false);
            		
                    // Restore state
                    setIconChecked(item.view, false);
                    item.view.setScaleX(1.0f);
                    item.view.setScaleY(1.0f);
                    
                    // Scale is reset to 1 and bounced down to 0.8, the size icons have on the
                    // shrunk pages.
                    item.view.animate().scaleX(0.8f).scaleY(0.8f).setDuration(300).setInterpolator(bounceInterpolator).start();
                    
                    // In case I dragged the last item
                    closeFolderIfEmpty();
            	}
            } else {
            	// move back
                return;
            }
        } else {
            // An item not in the grid is lifted into it instead.
            addItemToWorkspace(item);
        }
    }
    public boolean isDropAnimating() {
        // Reports the show or hide fade, not a drop.
        return visibilityAnimator != null && visibilityAnimator.isRunning();
    }

    public boolean canDragView(View v) {
        final boolean isValRight = isShortcutOrFolder(v);
        // True only for views that are not icon-type while no drag runs.
        return !isValRight && !dragController.isDragging();
    }
    boolean isCellOccupied(CellTag item) {
    	// Looks at the floating grid, not the page.
    	return floatingCellLayout.getChildAtCell(item.cellX, item.cellY) != null;
    }
    @Override
    public void onDismiss() {
        // Folder proxies come back only when the page has room for every proxy; the offset toggle
        // then slides the button back if it was hidden.
        if (isActive) {
        	if (hasEnoughEmptyCells()) {
        		// Enable icon if action is cancelled
        		setRestSeatFolderVisibility(true);
        	}
        	toggleRestSeatOffset();
        }
    }
    void prepareDrag(CellTag item) {
        // Only while active and for an item with a view; pushes the other grid items onto the page
        // and marks this item as dragged.
        if (isActive && item.view != null) {
            // Move the other floating items to the workspace while dragging
            updateDragItems(item, true);
            // In case of pending drop, we need to checks which cell it belongs to
            dropPending = true;
            draggingItem = item;
        }
    }
	@Override
	public boolean acceptsDrop() {
		// The layer itself is never a drop target; showFloatingLayer registers the rest seat and
		// hotseat instead.
		return false;
	}
    public boolean isWorkspaceView(View v) {
        return v == floatingCellLayout;
    }

	@Override
	public void onCloseComplete() {
		// Cleared first because arrangeItemsOnPage runs only with no folder open.
		openFolder = null;
        if (isActive) {
        	// Stack the rest seat items again if the page cannot take them
            if (!hasEnoughEmptyCells()) {
                animateRestSeatItems(false);
            }
            
            int currentPage = workspace.getCurrentPage();
        	// While a drag runs nothing is rearranged; the grid icons hidden by
        	// collapseFolderItems are just shown again.
        	if (!dragController.isDragging()) {
        		arrangeItemsOnPage(currentPage);
        	} else {
        		int count = floatingCellLayout.getCountY();
        		for (int y = 0; y < count; y++) {
        			int countX = floatingCellLayout.getCountX();
        			for (int x = 0; x < countX; x++) {
        				View v = floatingCellLayout.getChildAtCell(x, y);
        				if (v != null) {
        					v.setVisibility(View.VISIBLE);
        				}
        			}
        		}
        	}
        	workspace.setPageSwitchListener(this);
        	workspace.setIsDropEnabled(true);
        }
	}
	
	/**
	 * An item tapped in the open folder while icons are lifted leaves the folder; onItemClick
	 * then flies it to the rest seat. Put down with the others, it goes back into the folder.
	 */
	void addDragItem(CellTag where) {
		// Only shortcuts leave the folder; other views are ignored.
		if (openFolder != null && where.view instanceof ShortcutIcon) {
			openFolder.removeItem((ShortcutIcon) where.view);
		}
	}

	@Override
	public void onItemClick(CellTag where) {
		// Needs an open folder and, while active, an empty queue, so the clicked icon becomes
		// folderItems[0] for animateFirstFolderIcon.
		if (where != null && openFolder != null && !hasDraggedItems()) {
			// Check rest seat icon
			if (!restSeatHidden) {
				toggleRestSeatOffset();
			}
	            
			folderItems.add(where.view);
			// Auto scroll rest seat layout
			restSeatScroll.smoothScrollTo(0, 0);
			
        	animateFirstFolderIcon(where.cellX, where.cellY);
		}
	}

	public boolean isBusy() {
        // acceptsDrops is part of the test, so clearing it blocks new work exactly as a running
        // animation does.
        return isDropAnimating() || isAnimating() || !acceptsDrops;
	}

	public boolean isInDropItems(View dropView) {
		// Matches against savedItems with equals; always false while inactive or for null.
		if (isActive && dropView != null) {
			for (CellTag item : savedItems) {
				if (dropView.equals(item.view)) {
					return true;
				}
			}
		}
	
		return false;
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Dispatch event to host
    	final float x = ev.getX();
    	final float y = ev.getY();
    	
    	// Touches below the rest seat top go to the children only
    	if (y > restSeatTop) {
    		return super.dispatchTouchEvent(ev);
    	}
    	
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	touchDownX = x;
        	touchDownY = y;
        	isScrolling = false;
        	// A down starts the 150 ms long-press check and a synthetic down, with the layer's
        	// coordinates, tells the workspace where the touch began.
        	postDelayed(longPressRunnable, 150);
        	MotionEvent touchEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
            workspace.dispatchTouchEvent(touchEvent);
        	touchEvent.recycle();
        	return super.dispatchTouchEvent(ev);
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            removeCallbacks(longPressRunnable);
            
            if (dragController.isDragging()) {
            	return true;
            } else if (Math.abs(touchDownX - x) < touchSlop) {
            	final CellLayout cellLayout = launcher.getCellLayout(0L, launcher.getCurrentScreen());
                touchCell = findNearestFreeCell((int) x, (int) y, 1, 1, floatingCellLayout, touchCell);
                final View view = cellLayout.getChildAtCell(touchCell[0], touchCell[1]);
                if (view == null || isShortcutOrFolder(view)) {
                	touchEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0);
                    super.dispatchTouchEvent(touchEvent);
                    workspace.dispatchTouchEvent(touchEvent);
                    touchEvent.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(touchEvent);
                    workspace.dispatchTouchEvent(touchEvent);
                    touchEvent.setAction(MotionEvent.ACTION_UP);
                    super.dispatchTouchEvent(touchEvent);
                    workspace.dispatchTouchEvent(touchEvent);
                    touchEvent.recycle();
                } else {
                	touchEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0);
                    workspace.dispatchTouchEvent(touchEvent);
                	super.dispatchTouchEvent(touchEvent);
                    touchEvent.recycle();
                }
                
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
        	// A horizontal move beyond touchSlop within 150 ms of the down counts as a scroll: the
        	// long press is dropped and children get a cancel, then later moves go to the
        	// workspace alone.
        	if (!isScrolling && (ev.getEventTime() - ev.getDownTime()) < 150 && Math.abs(touchDownX - x) > touchSlop) {
                isScrolling = true;
                removeCallbacks(longPressRunnable);
                
                touchEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0);
                super.dispatchTouchEvent(touchEvent);
                touchEvent.recycle();
                return true;
            }
        	break;
        }
        
        // All other events go to the workspace, and its result is returned.
        return workspace.dispatchTouchEvent(ev);
    }
    /**
     * The folder has finished taking a drop, so the queued proxies can now fly in.
     */
    @Override
    public void onDropComplete() {
        // Start icon scaling animation
        animateIconsIntoFolder();
    }

    public boolean hasFolderItems() {
    	return isActive && !folderItems.isEmpty();
    }

    boolean isActive() {
    	return isActive;
    }

    /**
     * True while active with folderItems non-empty; the same test as hasFolderItems, used to block
     * new folder moves.
     */
    public boolean hasDraggedItems() {
    	return isActive && !folderItems.isEmpty();
    }

    /**
     * Grid children first, then the real views behind the proxies, left to right.
     */
    ArrayList<View> getAllItems() {
        ArrayList<View> allItems = new ArrayList<View>();
        ViewGroup container = floatingCellLayout.getShortcutsAndWidgets();
        int totalCount = container.getChildCount();
        for (int n = 0; n < totalCount; n++) {
            View v = container.getChildAt(n);
            allItems.add(v);
        }
        
        container = restSeatLayout;
        totalCount = container.getChildCount();
        for (int n = 0; n < totalCount; n++) {
            allItems.add((View) container.getChildAt(n).getTag());
        }
        
        return allItems;
    }
    /**
     * The bottom strip of the layer, full width and as tall as restSeatScroll, e.g. (0, 1620,
     * 1080, 1920) for a 1080x1920 layer with a 300 px strip. It is computed from the size at the
     * first call and reused.
     */
    Rect getRestSeatRect() {
        if (restSeatRect == null) {
            restSeatRect = new Rect();
            int screenHeight = getHeight();
            int screenWidth = getWidth();
            int restSeatHeight = restSeatScroll.getLayoutParams().height;
            restSeatRect.set(0, screenHeight - restSeatHeight, screenWidth, screenHeight);
        }
        return restSeatRect;
    }
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The parent of addFolderContainer is restSeatScroll, so restSeatTop is the strip's top
        // inside this layer, refreshed on every layout.
        restSeatTop = ((ViewGroup) addFolderContainer.getParent()).getTop();
	}
    /**
     * Once the layer is gone, and the hide has done its work, the launcher loads the pages again
     * if the favorites changed meanwhile.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // The launcher callback is posted so it runs after the current visibility dispatch has
        // finished.
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility == GONE && launcher != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    launcher.onFloatingLayerHidden();
                }
            });
        }
    }

    /**
     * Must run before the layer is shown, since dragController is dereferenced without a null
     * check.
     */
    void setup(DragController controller) {
        dragController = controller;
    }
}
