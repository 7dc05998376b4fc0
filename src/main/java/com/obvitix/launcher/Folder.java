/*
 * Shows an opened launcher folder as a RelativeLayout that holds pages of shortcut icons
 * (FolderPage views inside a FolderLayout), an editable name field, a page indicator and a
 * background image. bindFolderInfo builds the pages from a FolderInfo and registers this view as
 * its listener, and each add, remove or layout callback afterwards rebuilds every page through
 * setupContentDimensions. Opening and closing are tracked in one state field: prepareOpen sets it
 * to animating, applyOpenProgress moves icons from their preview spots, and onOpened marks it
 * open, while prepareClose and closeFolder lead it back to small. The geometry fields (left, top,
 * folderWidth, folderHeight, cellPositions, offsets) are written by updateLayoutParams and
 * computeCellPositions and then read by the hit tests, the drag-position helpers and the open
 * animation. Taps on icons either launch the shortcut or, in the launcher's edit or multi-select
 * mode, turn the icon into a CellTag for the folder callbacks.
 */
package com.obvitix.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitix.home.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Listens to its own icons' clicks, the name field's focus and editor actions, and change
 * callbacks from the bound FolderInfo. Every item-count change rebuilds the pages rather than
 * patching them.
 */
public class Folder extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, 
TextView.OnEditorActionListener, ItemChangeListener, FolderItemListener {
	
	/**
	 * STATE_SMALL, STATE_ANIMATING and STATE_OPEN are the values kept in state. It starts at -1,
	 * so isOpened and isAnimating both return false until beginDrag or prepareOpen runs.
	 */
	private static final int STATE_SMALL = 0;
    private static final int STATE_ANIMATING = 1;
    private static final int STATE_OPEN = 2;
    private int state = -1;
    /**
     * When set, detachFromDragLayer rebuilds the pages from the current item count and then clears
     * the flag.
     */
    private boolean needsRefresh = false;
    /**
     * Read by onItemRemoved: when false, removing items never closes the folder on its own.
     */
    public boolean closeOnEmpty = true;
    private final LayoutInflater inflater;
    /**
     * Reused buffer that getItemsInReadingOrder clears and refills, so a list returned earlier
     * changes on the next call.
     */
    private ArrayList<View> readingOrderItems = new ArrayList<View>();
    boolean dragLayerAttached = false;
    boolean softInput = false;
    private Rect tempRect = new Rect();
    /**
     * -1 means not yet computed. getFolderHeight and getFolderWidth compute a value on the fly
     * while the field is -1, and updateLayoutParams stores the result, after which it is never
     * recomputed.
     */
    private int folderHeight = -1;
    private int folderWidth = -1;
    private boolean editing = false;
    /**
     * Set by animateClose and read through isLoaded.
     */
    private boolean loaded;
    
    protected FolderInfo folderInfo;
    protected Launcher launcher;
	protected DragController dragController;
	private FolderLayout contentLayout;
	FolderEditText nameEditText;
    PageIndicator pageIndicator;
    FolderIcon folderIcon;
    private ImageView backgroundImage;
    String title;
    private LinearLayout nameLayout;
    private int indicatorHeight;
    private Rect backgroundBounds = new Rect();
    private Drawable folderBound;
    
    
    private final IconCache iconCache;
    /**
     * Screen position of the folder window, set by updateLayoutParams. The hit tests and
     * computeDragPosition measure from it.
     */
    int left;
    int top;
    
    /**
     * Cell sizes and gaps come from dimension resources in the constructor. nameHeight is measured
     * in onFinishInflate.
     */
    private int widthGap;
    private int cellHeight;
    private int cellWidth;
    private int heightGap;
    private int nameHeight;
    
    
    /**
     * One x,y animation offset per slot, written by getScaledOffsets. That method returns the row
     * itself, so the result is overwritten the next time the same slot is computed.
     */
    float[][] offsets = new float[FolderPage.itemsPerPage][2];
    float[] scratchOffset = new float[2];
    
    private ActionMode.Callback actionModeCallback = new TitleActionModeCallback(this);
    private InputMethodManager inputMethodManager;
    private FolderCallbacks folderController;
    /**
     * Top-left x,y of each icon slot on the current page, sized to itemsPerPage.
     * computeCellPositions and updateLastItemPosition fill it.
     */
    private float[][] cellPositions;
    
    /**
     * When true, getFolderHeight sizes the folder for the maximum row count from resources instead
     * of the rows actually used.
     */
    boolean useMaxRows = true;

	/**
	 * The context is cast to Launcher and its application to LauncherApplication, so this view can
	 * only be built inside that activity. Child views are looked up later, in onFinishInflate.
	 */
	public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlwaysDrawnWithCacheEnabled(false);
        inflater = LayoutInflater.from(context);
        iconCache = ((LauncherApplication) context.getApplicationContext()).getIconCache();
        Resources res = getResources();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        launcher = (Launcher) context;
        setFocusableInTouchMode(true);
        cellHeight = res.getDimensionPixelSize(R.dimen.folder_cell_height);
        heightGap = res.getDimensionPixelSize(R.dimen.folder_height_gap);
        cellWidth = res.getDimensionPixelSize(R.dimen.folder_cell_width);
        widthGap = res.getDimensionPixelSize(R.dimen.folder_width_gap);
    }

	/**
	 * Inflates the user_folder layout with no parent. Its root must be a Folder, otherwise the
	 * cast throws ClassCastException.
	 */
	static Folder inflateFolder(Context context) {
        return (Folder) LayoutInflater.from(context).inflate(R.layout.user_folder, null);
    }
	
	/**
	 * Hides the tapped icon and returns a CellTag holding a fresh icon copy plus the item's
	 * container, cell and span values. A view whose tag is null throws NullPointerException, and
	 * by then it is already hidden.
	 */
	private CellTag createDragItem(View view) {
		ShortcutInfo info = (ShortcutInfo) view.getTag();
        view.setVisibility(View.INVISIBLE);
        if (info == null) {
            throw new NullPointerException();
        }
        
        CellTag dragObject = new CellTag();
        
        CellLayoutParams cellLayoutParams = new CellLayoutParams(info.cellX,
        		 info.cellY, info.spanX, info.spanY);
        
        ShortcutIcon dragIcon = createIcon(info);
        dragIcon.setLayoutParams(cellLayoutParams);
        dragObject.view = dragIcon;
        dragObject.container = info.container;
        dragObject.cellX = info.cellX;
        dragObject.cellY = info.cellY;
        dragObject.spanX = info.spanX;
        dragObject.spanY = info.spanY;
        return dragObject;
    }
	
    // Fills position with the icon margins inside a workspace cell (0, 1)
    // and the icon's screen coordinates inside the folder (2, 3).
    private void computeDragPosition(int position[], int y, int x, boolean scale) {
        int currentPage = launcher.getWorkspace().getCurrentPage();
        int itemCount = contentLayout.getChildCount() - 1;
        int[] cellSize = launcher.getIconSize();
        // Margins that centre the icon inside a folder cell. For example, a cellWidth of 100 and
        // an icon width of 80 give 10.
        int left_margin = (cellWidth - cellSize[0]) / 2;
        int top_margin = (cellHeight - cellSize[1]) / 2;
        // Entries 0 and 1 hold the same centring margins, but measured against the cell size of
        // the workspace page currently shown.
        position[0] = (((CellLayout)launcher.getWorkspace().getChildAt(currentPage)).getCellWidth() - cellSize[0]) / 2;
        position[1] = (((CellLayout)launcher.getWorkspace().getChildAt(currentPage)).getCellHeight() - cellSize[1]) / 2;
        // x is a column index and y a row index. widthGap and heightGap are not added. Example:
        // left 40, x 2, cellWidth 100, left margin 10 and padding 8 give 10+40+200+8 = 258.
        position[2] = left_margin + this.left + x * cellWidth +
        contentLayout.getPaddingLeft();
        // The name field sits above the grid, so its height is added to reach the first row.
        position[3] = top_margin + this.top + y * cellHeight +
        contentLayout.getPaddingTop() +
        this.nameHeight;
        // With scale set, the x result is pushed right by one full folder width.
        if (scale) {
            position[2] += this.folderWidth;
        }
    }
    
    /**
     * The first argument becomes the folder's top and the second is not read. The folder is
     * centred horizontally on the display: a 1080-pixel display and a 900-pixel folder give left
     * 90. The layout params must already be FolderLayoutParams, which setupContentForNumItems
     * guarantees.
     */
    private void updateLayoutParams(int top, int y) {
        FolderLayoutParams lp = (FolderLayoutParams) getLayoutParams();
        Display display = launcher.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.folderWidth = getFolderWidth();
        this.folderHeight = getFolderHeight();
        this.left = (size.x - this.folderWidth) / 2;
        this.top = top;
        lp.width = this.folderWidth;
        lp.height = this.folderHeight;
        lp.x = this.left;
        lp.y = this.top;
    }

    /**
     * Sorts the list in place with ItemPositionComparator. Callers run it after pages are rebuilt
     * or positions are rewritten.
     */
    private void sortItems(ArrayList<ShortcutInfo> items) {
        Collections.sort(items, new ItemPositionComparator(this));
    }
    
    /**
     * Always false, so onClick and onFocusChange always clear the name hint before editing starts.
     */
    public static boolean isEditingAllowed() {
        return false;
    }

    /**
     * Needs setDragController to have been called, because the content layout is removed from the
     * drop targets unconditionally. Focus then moves from the folder back to its icon.
     */
    private void detachFromDragLayer() {
        DragLayer dragLayer = (DragLayer) getParent();
        if (dragLayer != null) {
            dragLayer.removeView(this);
        }
        dragController.removeDropTarget(contentLayout);
        clearFocus();
        folderIcon.requestFocus();
        if (needsRefresh) {
            setupContentForNumItems(folderInfo.countItems());
            needsRefresh = false;
        }
    }
    
	/**
	 * Animates the first icon toward the folder icon and hands it a FolderAddItemRunnable. If
	 * there is no view at index 0, it falls back to an immediate close. In both cases loaded ends
	 * up true.
	 */
	private void animateClose() {
		FolderAddItemRunnable addItemRunnable = new FolderAddItemRunnable(this);
        View icon = contentLayout.getViewAt(0);
        if (icon != null) {
        	folderIcon.animateItemToIcon(icon, addItemRunnable);
        } else {
            closeWithoutAnimation();
        }
        loaded = true;
    }

	/**
	 * Routes all four focus directions out of the name field to the last shown item, so keyboard
	 * navigation leaves the title into the grid. Nothing changes when the folder is empty or that
	 * view is missing.
	 */
	private void updateNextFocus() {
		int last = folderInfo.countItems();
        if (last > 0) {
            View child = contentLayout.getViewAt(last - 1);
            if (child != null) {
            	nameEditText.setNextFocusDownId(child.getId());
            	nameEditText.setNextFocusRightId(child.getId());
            	nameEditText.setNextFocusLeftId(child.getId());
            	nameEditText.setNextFocusUpId(child.getId());
            }
        }
    }

	/**
	 * Rebuilds every page from scratch. The page count is the ceiling of count divided by
	 * itemsPerPage; for example, 10 items with 9 per page give 2 pages.
	 */
	private void setupContentDimensions(int count) {
		int numPages = (int)Math.ceil((double)count/FolderPage.itemsPerPage);
		contentLayout.removeAllViews();
        for (int i = 0; i < numPages; i++) {
        	FolderPage page = new FolderPage(launcher, i);
            contentLayout.addView(page);
        }
        int i = 0;
        // Only items with itemType 0 that are not excluded get an icon. indexOfItem applies the
        // same filter, so its indices match the icon order.
        for (ShortcutInfo child : folderInfo.items) {
        	if (child.itemType == 0 && (!child.isExcluded())) {
        		ShortcutIcon icon = createIcon(child);
        		// i counts shown items, not pages, and is what getPageAt receives.
        		contentLayout.getPageAt(i++).addView(icon);
        		// If the model holds a saved copy of the item, that copy is moved into this folder
        		// in the database. Otherwise the new icon's own info gets this folder as its
        		// container and is added or moved.
        		ShortcutInfo orgChild = (ShortcutInfo) LauncherModel.findSavedItem(child);
        		if (orgChild != null) {
        			ModelUtils.moveItemInDatabase(launcher, orgChild, folderInfo.id, orgChild.screen,
        					orgChild.cellX, orgChild.cellY, true);
        		} else {
        			ShortcutInfo iconInfo = icon.info;
        			iconInfo.container = folderInfo.id;
        	        icon.setTag(iconInfo);
        	        ModelUtils.addOrMoveItemInDatabase(launcher, iconInfo, folderInfo.id, iconInfo.screen,
        	        		iconInfo.cellX, iconInfo.cellY, false);
        		}
        	}
        }
        sortItems(folderInfo.items);
        // After a rebuild with fewer pages, the old current page index may point past the end. In
        // that case the layout snaps back to page 0.
        if (numPages > 0 && contentLayout.getCurrentPage() >= contentLayout.getChildCount()) {
        	contentLayout.snapToPage(0);
        	contentLayout.setCurrentPage(0);
        }
        // The indicator is shown only when there is more than one page.
        pageIndicator.update(contentLayout.getChildCount(),contentLayout.getCurrentPage());
        if(contentLayout.getChildCount()>1) {
        	pageIndicator.setVisibility(View.VISIBLE);
        } else {
        	pageIndicator.setVisibility(View.GONE);
        }
        this.folderIcon.refreshPreview();
    }
	
    /**
     * Also guarantees that layout params exist. A new FolderLayoutParams with customPosition set
     * is created the first time, so later casts in updateLayoutParams and getLayoutParams users
     * succeed.
     */
    private void setupContentForNumItems(int count) {
        setupContentDimensions(count);
        FolderLayoutParams lp = (FolderLayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new FolderLayoutParams(0, 0);
            lp.customPosition = true;
            setLayoutParams(lp);
        }
    }

    /**
     * Walks every page and resets each icon. Every child is cast to ShortcutIcon.
     */
    private void resetIconStates() {
        int indexCount = contentLayout.getChildCount();
        for (int pageIndex = 0; pageIndex < indexCount; pageIndex++) {
            FolderPage page = (FolderPage) contentLayout.getChildAt(pageIndex);
            int iconCount = page.getChildCount();
            for (int iconIndex = 0; iconIndex < iconCount; iconIndex++) {
            	ShortcutIcon icon = (ShortcutIcon) page.getChildAt(iconIndex);
                if (icon != null) {
                	icon.resetState();
                }
            }
        }
    }

    /**
     * Fills the last slot of page 0 from the slots already computed. size is the last index's
     * column. When the last icon is past the first row, it takes that column's x and the y of the
     * slot above plus cellHeight; with 4 columns and last index 5, x comes from slot 1 and y is
     * slot 1's y plus cellHeight. In the first row, x is the previous slot's x plus cellWidth.
     */
    private void updateLastItemPosition() {
    	FolderLayout layout = getFolderLayout();
    	FolderPage page = (FolderPage) layout.getChildAt(0);
    	if (page != null) {
    		int itemCount = page.getChildCount() - 1;
    		int size = itemCount % FolderPage.columnCount;
    		if (size != itemCount) {
    			cellPositions[itemCount][0] = cellPositions[size][0];
    			cellPositions[itemCount][1] = cellPositions[itemCount - FolderPage.columnCount][1] + cellHeight;
    		} else {
    			int sprevPos = Math.max(itemCount -1, 0);
    			cellPositions[itemCount][0] = cellPositions[sprevPos][0] + cellWidth;
    			cellPositions[itemCount][1] = cellPositions[size][1];
    		}
    	}
    }
    
   /**
    * Returns the item's position among shown items, compared by reference, or -1 if it is not
    * shown.
    */
   public int indexOfItem(ShortcutInfo item) {
        int i = 0;
        for (ShortcutInfo info : folderInfo.items) {
            if (info.itemType == 0 && (!info.isExcluded())) {
            	if (item == info) {
            		return i;
            	}
            	i++;
            }
        }
        return -1;
    }

	/**
	 * The icon's clicks go to this folder and its long clicks to the content layout, so
	 * onFinishInflate must have run first. An integer stored in system settings under the
	 * component's class name is applied to the icon; if the intent has no component or there is no
	 * setting, 0 is applied. The item's intent must not be null.
	 */
	protected ShortcutIcon createIcon(ShortcutInfo icon) {
		ShortcutIcon image = (ShortcutIcon) inflater.inflate(R.layout.application, this, false);
		image.applyItem(icon, iconCache);
        image.setOnClickListener(this);
        image.setOnLongClickListener(contentLayout);
        int alpha = 0;
        ComponentName name = icon.intent.getComponent();
        try {
        	if (name!=null) {
   			 alpha = Settings.System.getInt(getContext().getContentResolver(), name.getClassName());
   		 }
   		} catch (Settings.SettingNotFoundException e) {
   		}
        image.applySettingValue(alpha);
        return image;
    }

	/**
	 * Hides the soft keyboard for this window, then saves the title through finishEditing.
	 */
	public void hideKeyboardAndClose() {
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        finishEditing(true);
    }
	
	 /**
	  * Interpolates linearly from scale at t = 0 to full size at t = 1. For example, scale 0.5 at
	  * t 0.5 gives 0.75.
	  */
	 public void applyScale(float scale, float t) {
        setScaleX(scale * (1-t) + t);
        setScaleY(scale * (1-t) + t);
    }
	 
	 
	/**
	 * Puts the folder in the small state, clears icon states and positions the window. x becomes
	 * the folder's top through updateLayoutParams.
	 */
	public void beginDrag(int x, int y) {
        state = STATE_SMALL;
        resetIconStates();
        updateLayoutParams(x, y);
        dragLayerAttached = true;
    }
	
	 /**
	  * Removes the item from the model and hands the icon's clicks back to the launcher. Views
	  * whose tag is not a ShortcutInfo are left unchanged.
	  */
	 public void removeItem(ShortcutIcon icon) {
	        final Object tag = icon.getTag();
	        if (tag instanceof ShortcutInfo) {
	            final ShortcutInfo item = (ShortcutInfo) tag;
	            folderInfo.removeItem(item);
	            icon.setOnClickListener(launcher);
	            icon.setOnLongClickListener(launcher);
	        }
	    }
	 
	/**
	 * Order matters: the pages are built before the listener is registered, and folderIcon must
	 * already be set because the rebuild refreshes its preview. folderController is fetched last,
	 * so the open and close methods only work after binding.
	 */
	void bindFolderInfo(FolderInfo folder) {
        folderInfo = folder;
        sortItems(folderInfo.items);
        setupContentForNumItems(folderInfo.countItems());
        updateNextFocus();
        folderInfo.addListener(this);
        nameEditText.setText(DimenUtils.getDisplayTitle(getContext(), folderInfo.title.toString()));
        folderController = launcher.getFolderCallbacks();
    }

	/**
	 * Any added item triggers a full rebuild of the pages.
	 */
	@Override
	public void onItemAdded(ShortcutInfo item) {
		 setupContentForNumItems(folderInfo.countItems());
	}

	/**
	 * Title changes from the model are ignored here; the name field is updated only in
	 * bindFolderInfo and finishEditing.
	 */
	@Override
	public void onTitleChanged(CharSequence title) {
	}

	@Override
	public void onItemsAdded(ArrayList<ShortcutInfo> item) {
		 setupContentForNumItems(folderInfo.countItems());
	}

	/**
	 * An empty name field is refilled with the title saved by startEditing. The chosen title is
	 * written to the model and the database on every call. Afterwards the field's background and
	 * cursor are hidden and its selection is collapsed to the start.
	 */
	public void finishEditing(boolean save){
        String newTitle = "";
        if(TextUtils.isEmpty(nameEditText.getText())){
            newTitle = title;
            nameEditText.setText(newTitle);
        } else {
            newTitle = nameEditText.getText().toString();
        }
        nameEditText.getBackground().setAlpha(0);
        folderInfo.setTitle(newTitle);
        ModelUtils.updateItemInDatabase(launcher, folderInfo);
        nameEditText.setCursorVisible(false);
        Selection.setSelection(nameEditText.getText(), 0, 0);
        editing = false;
    }
	 
	public boolean isEditingTitle() {
        return editing;
    }

	 /**
	  * Uses the current page's icon count. Fully filled rows accept any x, while the partly filled
	  * last row accepts only x left of its last filled column. With 4 columns and 6 icons, the
	  * first row band takes any x and the second only x < left + 2*cellWidth. The comparisons are
	  * strict, so points exactly on a boundary return false.
	  */
	 public boolean isOverDropTarget(MotionEvent ev) {
	        FolderInfo info = getFolderIcon().getFolderInfo();
	        int currentPage = getFolderLayout().getCurrentPage();
	        FolderPage page = (FolderPage) getFolderLayout().getChildAt(currentPage);
	        if (info == null || page == null) {
	            return false;
	        }
	        int y = (int) ev.getY();
	        int itemCount = page.getChildCount();
	        int lastRow = itemCount / FolderPage.columnCount;
	        int lastCol = itemCount % FolderPage.columnCount;
	        if (y > this.top + this.nameHeight && y < this.top + this.nameHeight + (cellHeight * (lastRow))) {
	            return true;
	        } else if (y > this.top + this.nameHeight + (cellHeight * (lastRow))
	                && y < this.top + this.nameHeight + (cellHeight * (lastRow+1))
	                && ev.getX() > this.left && ev.getX() < this.left + lastCol * cellWidth) {
	            return true;
	        } else {
	            return false;
	        }
	    }
	/**
	 * Gives the distance from a slot's cellPositions entry to the matching preview rect in the
	 * folder icon. The preview coordinates are divided by scale, and a pivot term makes up for the
	 * difference between the full grid size and the preview size. Returns null when the preview
	 * has no rect for pos.
	 */
	public float[] getScaledOffsets(int pos, float scale) {
        float sWidth = FolderPage.columnCount * cellWidth;
        float sHeight = FolderPage.rowCount * cellHeight;

        float pivotXFromCenter = (sWidth - (folderIcon.getPreviewLayout().getMeasuredWidth() / scale)) * 0.5f;
        float pivotYFromCenter = (sHeight - (folderIcon.getPreviewLayout().getMeasuredHeight() / scale)) * 0.5f;
        float[] toReturn=null;
        Rect r = folderIcon.getPreviewItemRect(pos);
        if (r != null && cellPositions[pos]!=null) {
            float x = r.left / scale;
            float y = r.top / scale;
            offsets[pos][0] = pivotXFromCenter + x - cellPositions[pos][0];
            offsets[pos][1] = pivotYFromCenter + y - cellPositions[pos][1];
            toReturn=offsets[pos];
        }
        return toReturn;
	}
	
    /**
     * Returns the four values from computeDragPosition for column x and row y, without the extra
     * width shift.
     */
    public int[] getIconPosition(int x, int y) {
        int[] coordinates = new int[4];
        computeDragPosition(coordinates, y, x, false);
        return coordinates;
    }
    
    /**
     * Same as getIconPosition, but needExtOffset adds one folder width to the x coordinate.
     */
    public int[] getIconPositionWithOffset(int x, int y, boolean needExtOffset) {
        int[] coordinates = new int[4];
        computeDragPosition(coordinates, y, x, needExtOffset);
        return coordinates;
    }
    
    /**
     * Recomputes slot positions first, because applyOpenProgress reads them. Every icon on every
     * page is then reset to zero offset and full scale and marked not animating. The name and
     * indicator are made visible and the preview background is hidden before the controller is
     * told the folder is opening.
     */
    public void prepareOpen() {
        state = STATE_ANIMATING;
        computeCellPositions();
        for (int pageIndex = 0; contentLayout != null && pageIndex < contentLayout.getChildCount(); pageIndex++) {
            FolderPage page = (FolderPage) contentLayout.getChildAt(pageIndex);
            for (int viewIndex = 0; page != null && viewIndex < page.getChildCount(); viewIndex++) {
                page.setItemTransform(viewIndex, 0.0f, 0.0f, 1.0f);
                page.setItemAnimating(viewIndex, false);
                page.getChildAt(viewIndex);
            }
        }
        nameEditText.setAlpha(1.0f);
        contentLayout.setTranslationY(0.0F);
        folderIcon.getFolderPreviewBg().setVisibility(View.INVISIBLE);
        pageIndicator.setAlpha(1.0F);
        pageIndicator.update(contentLayout.getChildCount(),contentLayout.getCurrentPage());
        if (contentLayout.getChildCount() > 1) {
        	pageIndicator.setVisibility(View.VISIBLE);
        } else {
        	pageIndicator.setVisibility(View.GONE);
        }
        folderController.onFolderOpening(this);
        getFolderIcon().setTemporaryFolderHatInvisible(true);
    }
    
    /**
     * Eases out quadratically: progress = 1 - (1-t)^2, so t 0.5 gives 0.75. Offsets shrink to zero
     * as progress reaches 1. Only the current page moves, and slots without a preview rect keep
     * their previous transform.
     */
    public void applyOpenProgress(float t, float start) {
        float progress = 1 - (1 - t) * (1 - t); 
        int index = contentLayout.getCurrentPage();
        FolderPage page = (FolderPage) contentLayout.getChildAt(index);
        float[] offsets = null;
        for (int iconIndex = 0; page != null && iconIndex < page.getChildCount();iconIndex++) {
            offsets = getScaledOffsets(iconIndex, start);
            if (offsets != null) {
                page.setItemTransform(iconIndex, offsets[0] * (1 - progress), offsets[1] * (1 - progress), progress);
            }
        }
    }

	@Override
	public void onItemRemoved(ShortcutInfo info) {
		int itemCount = folderInfo.countItems();
        setupContentForNumItems(itemCount);
        // The folder closes itself when one item or none is left (the last one goes back to the
        // folder's cell), unless closeOnEmpty is off or the launcher is in edit mode.
        if (itemCount <= 1 && closeOnEmpty && !launcher.isEditMode()) {
            // Hides the background, tells the launcher the folder emptied, then closes via the
            // first icon's animation.
            backgroundImage.setVisibility(View.GONE);
            launcher.onFolderEmptied();
            animateClose();
        }
	}

	/**
	 * Always false: this view never accepts drops itself.
	 */
	public boolean canAcceptDrop() {
        return false;
    }
	
	 /**
	  * Returns true only beside the folder, meaning left of its left edge or right of its right
	  * edge within its vertical span, and not inside it. The size fields are -1 until
	  * updateLayoutParams runs.
	  */
	 public boolean isOverFolderArea(MotionEvent event) {
	        float x = event.getX();
	        float y = event.getY();
	        // While animating, every point counts as over the area.
	        return (x < this.left && y > this.top && y < this.top + this.folderHeight)
	                || (x > this.left + this.folderWidth && y > this.top && y < this.top + this.folderHeight)
	                || (state == STATE_ANIMATING);
	    }
	 
	 /**
	  * Completes any drop still pending in the content layout, notifies the controller and shows
	  * the folder hat again. It then refreshes every icon on every page.
	  */
	 public void onOpened() {
	        state = STATE_OPEN;
	        contentLayout.finishPendingDrop();
	        folderController.onOpened(this);
	        getFolderIcon().setTemporaryFolderHatInvisible(false);
	        for (int pageIndex = 0; contentLayout != null && pageIndex < contentLayout.getChildCount(); pageIndex++) {
	            FolderPage page = ((FolderPage) contentLayout.getChildAt(pageIndex));
	            for (int viewIndex = 0; page != null && viewIndex < page.getChildCount(); viewIndex++) {
	                View view = page.getChildAt(viewIndex);
	                if (view instanceof ShortcutIcon) {
	                	((ShortcutIcon) view).refreshState();
	                }
	            }
	        }
	    }
	 
	 /**
	  * Adds a page only when the last page holds exactly itemsPerPage icons, and returns whether
	  * one was added. With no pages it returns false.
	  */
	 public boolean addPageIfNeeded() {
	        int currentPageIndex = contentLayout.getChildCount() - 1;
	        FolderPage page = (FolderPage) contentLayout.getChildAt(currentPageIndex);
	        boolean added = false;
	        if (page != null && page.getChildCount() == FolderPage.itemsPerPage) {
	        	FolderPage newPage = new FolderPage(launcher, ++currentPageIndex);
	            contentLayout.addView(newPage);
	            added = true;
	        }
	        return added;
	    }
	 
	 /**
	  * The flag is set only when the parent really is a DragLayer.
	  */
	 public void onAttachedToDragLayer() {
	        if (getParent() instanceof DragLayer) {
	            dragLayerAttached = true;
	        }
	    }
		
		boolean isLoaded() {
	        return loaded;
	    }

	 /**
	  * Draws the bound drawable over the children only while the folder is open and the display
	  * setting is on. The rectangle runs from the content's left padding to the width minus the
	  * right padding, and from the name height down to getCurrentHeight. The launcher's overlay
	  * view is then brought to the front on every such draw.
	  */
	 @Override
	    protected void dispatchDraw(Canvas canvas) {
	        super.dispatchDraw(canvas);
	        if (launcher.getDisplaySettings().isFolderBoundEnabled() && state == STATE_OPEN) {
	            int paddingL = contentLayout.getPaddingLeft() + getPaddingLeft();
	            int paddingR = getFolderWidth() - contentLayout.getPaddingRight() -getPaddingRight();
	            int paddingT = getFolderNameHeight();
	            int paddingB = getCurrentHeight() ;
	            backgroundBounds.set(paddingL, paddingT, paddingR, paddingB);
	            folderBound.setBounds(backgroundBounds);
	            folderBound.draw(canvas);
	            launcher.getOverlayView().bringToFront();
	        }
	    }
	
	/**
	 * Returns true without adding anything, so neither this view nor its children add text to
	 * accessibility events dispatched through it.
	 */
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
	    return true;
	    }
	
	/**
	 * Recomputes slot positions for the current page, hides the indicator and makes the folder
	 * icon visible again, then notifies the controller that the folder closed.
	 */
	public void prepareClose() {
        computeCellPositions();
        state = STATE_ANIMATING;
        pageIndicator.setAlpha(0.0F);
        int index = contentLayout.getCurrentPage();
        final FolderPage page = (FolderPage) contentLayout.getChildAt(index);
        for (int viewIndex = 0; page != null && viewIndex < page.getChildCount(); viewIndex++) {
            page.getChildAt(viewIndex);
        }
        folderController.onClosed(this);
        folderIcon.setVisibility(View.VISIBLE);
        getFolderIcon().setTemporaryFolderHatInvisible(true);
    }
	
	/**
	 * Detaches from the drag layer before the state drops to small, then finishes any pending drop
	 * and notifies the controller. After every icon is refreshed, a FolderCloseRunnable is posted
	 * to run 200 ms later.
	 */
	public void closeFolder() {
		folderIcon.setTextVisible(true);
		folderIcon.getFolderPreviewBg().setVisibility(View.VISIBLE);
		detachFromDragLayer();
	    state = STATE_SMALL;
	    contentLayout.finishPendingDrop();
	    folderController.onCloseComplete();
	    folderInfo.isOpened = false;
	    getFolderIcon().setTemporaryFolderHatInvisible(false);
	    for (int pageIndex = 0; contentLayout != null && pageIndex < contentLayout.getChildCount(); pageIndex++) {
	    	FolderPage page = ((FolderPage) contentLayout.getChildAt(pageIndex));
	        for (int viewIndex = 0; page != null && viewIndex < page.getChildCount(); viewIndex++) {
	            View view = page.getChildAt(viewIndex);
	            if (view instanceof ShortcutIcon) {
	               ((ShortcutIcon) view).refreshState();
	            }
	        }
	    }
	    Runnable cleanUpRunnable = new FolderCloseRunnable(this);
	    postDelayed(cleanUpRunnable, 200L);
	}
	
	public boolean isOpened() {
        return state == STATE_OPEN;
    }
	
	public void onPrepareOpen() {
    }
	
	public boolean isAnimating() {
        return state == STATE_ANIMATING;
    }
	
	/**
	 * Finds the dragged item's position in reading order across all pages by comparing tags with
	 * equals. Returns -1 when nothing is being dragged or the item is not found. The content
	 * layout's own index is only checked for -1.
	 */
	public int getCurrentDragIndex() {
        ArrayList<View> items = getItemsInReadingOrder();
        ShortcutInfo info = contentLayout.getCurrentDragInfo();
        int itemIndex = contentLayout.getCurrentDragIndex();
        
        if (info == null || itemIndex == -1) {
            return -1;
        }

        int index = 0;
        for (View view : items) {
            ShortcutInfo tag = (ShortcutInfo) view.getTag();
            if (tag.equals(info)) {
                return index;
            }
            index++;
        }
        return -1;
    }
	
	/**
	 * Shrinks the full folder height by one cellHeight for each row the current page does not use.
	 * With 4 maximum rows, 4 columns and 5 icons, 2 rows are used, so 2*cellHeight is removed.
	 * Gaps are not subtracted. With no current page it returns the folderHeight field, which may
	 * still be -1.
	 */
	public int getCurrentHeight() {
        int rows = getResources().getInteger(R.integer.folder_max_count_y);
        FolderPage page = (FolderPage) contentLayout.getChildAt(contentLayout.getCurrentPage());
        if (page != null) {
            int currentRows = (int)Math.ceil((float)page.getChildCount()/FolderPage.columnCount);
            return contentLayout.getChildCount() > 0 ?
            		getFolderHeight() - (rows - currentRows) * cellHeight :
            			getFolderHeight() - (rows - currentRows) * cellHeight - indicatorHeight;
        } else {
        	return folderHeight;
        }
	}
	
	public View getEditTextRegion() {
        return nameEditText;
    }
	
	/**
	 * Once folderHeight is stored, that value is returned unchanged. Otherwise it sums content
	 * padding, rows*cellHeight and the gaps between rows, plus this view's padding, the indicator
	 * height and the name height; 4 rows of 100 with gaps of 10 give 430 before padding. It also
	 * writes the content height into the content layout's params as a side effect.
	 */
	public int getFolderHeight() {
        if (this.folderHeight != -1) {
            return this.folderHeight;
        }
        int rowCount = getRowCount();
        if (useMaxRows) {
        	rowCount = getResources().getInteger(R.integer.folder_max_count_y);
        }
        int contentHeight = contentLayout.getPaddingTop()+ contentLayout.getPaddingBottom();
        contentHeight += cellHeight * rowCount + Math.max(rowCount - 1, 0) * this.heightGap;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.height = contentHeight;
        int height = contentHeight + (getPaddingTop() + getPaddingBottom()) + this.indicatorHeight + this.nameHeight;
        return height;
    }

	public FolderIcon getFolderIcon() {
	    return folderIcon;
    }
	
	/**
	 * Gives the column and row of the slot right after the last icon on the last page. With 4
	 * columns and 6 icons on one page, lastindex is 6, giving column 2 and row 1.
	 */
	public int[] getFolderLastPosition() {
        int currentPage = Math.max(contentLayout.getChildCount() - 1, 0);
        int lastindex = getItemsInReadingOrder().size() - FolderPage.itemsPerPage * currentPage;
        int[] lastPosition = new int[2];
        lastPosition[0] = lastindex % FolderPage.columnCount;
        lastPosition[1] = lastindex / FolderPage.columnCount;
        return lastPosition;
    }

	FolderLayout getFolderLayout() {
	    return contentLayout;
	  }
	
	 public int getFolderNameHeight() {
	        return nameHeight;
	    }
	 
	 /**
	  * Once folderWidth is stored, that value is returned unchanged. Otherwise it is content
	  * padding plus cellWidth and widthGap for each column, plus this view's padding, with the
	  * column count read from the folder_max_count_y integer.
	  */
	 public int getFolderWidth() {
	        if (this.folderWidth != -1) return folderWidth;
	        int columns = getResources().getInteger(R.integer.folder_max_count_y);
	        int width = contentLayout.getPaddingLeft() + contentLayout.getPaddingRight() + cellWidth * columns;
	        width += Math.max(columns - 1, 0) * this.widthGap + getPaddingLeft() + getPaddingRight();
	        return width;
	    }
	 
	 FolderInfo getInfo() {
	        return folderInfo;
	    }
	 
	 /**
	  * Collects icons page by page, in child order within each page. The shared list is returned.
	  */
	 public ArrayList<View> getItemsInReadingOrder() {
        readingOrderItems.clear();
        int iconCount = contentLayout.getChildCount();
        for (int pageIndex = 0; pageIndex < iconCount;pageIndex++) {
        	FolderPage page = (FolderPage) contentLayout.getChildAt(pageIndex);
            int itemCount = page.getChildCount();
            for (int iconIndex = 0; iconIndex < itemCount; iconIndex++) {
            	View icon = page.getChildAt(iconIndex);
                if (icon != null) {
                	readingOrderItems.add(icon);
                }
            }
        }
        return readingOrderItems;
    }
	 
	/**
	 * The folder's left edge on screen, as set by updateLayoutParams.
	 */
	@Override
	public int getLeftSide() {
        return this.left;
    }
	
	/**
	 * Left edge plus the folder width.
	 */
	@Override
	public int getRightSide() {
        return this.left + getFolderWidth();
    }
	
    /**
     * Counts only the rows on the first page, rounding a partial row up, and returns 0 when there
     * are no pages.
     */
    public int getRowCount() {
        int childCount =0;
        FolderPage page = (FolderPage) contentLayout.getChildAt(0);
        if (page != null) {
            childCount = page.getChildCount();
            return (int)Math.ceil((float)childCount/FolderPage.columnCount);
        } else {
            return 0;
        }
    }
    
    public int getState() {
        return state;
    }

	// Stores the top-left position of every icon on the current page, used by the open/close animation.
	public void computeCellPositions() {
        // Allocated here too, in case this runs before onFinishInflate.
        if (cellPositions == null) {
        	cellPositions = new float[FolderPage.itemsPerPage][2];
        }
        int currentPage = contentLayout.getCurrentPage();
        FolderPage page = (FolderPage) contentLayout.getChildAt(currentPage);
        // With no icons on the current page, earlier values are left in place.
        if (page == null || page.getChildCount() < 1) {
            return;
        }
        int iconWidth = IconCustomizer.getIconWidth();
        View child1 = page.getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            int row = i / FolderPage.columnCount;
            int col = i % FolderPage.columnCount;
            // Centres the icon horizontally in a cell that is wider than it. A cellWidth of 100,
            // an icon width of 80 and column 2 give 210.
            if (cellWidth > iconWidth) {
                cellPositions[i][0] = col * cellWidth + (cellWidth - iconWidth)/2.0F;
            } else {
                cellPositions[i][0] = col * cellWidth;
            }
            // Every row uses the first icon's top padding.
            cellPositions[i][1] = row * cellHeight + child1.getPaddingTop() + contentLayout.getPaddingTop();
        }
    }
	public boolean isContentDragging() {
	        return contentLayout.isDragging();
	    }
	
	 /**
	  * Saves the current text as title, so finishEditing can restore it if the field is left
	  * empty.
	  */
	 public void startEditing() {
        editing = true;
        nameEditText.getBackground().setAlpha(255);
        nameEditText.setCursorVisible(true);
        title = nameEditText.getText().toString();
    }
	
	/**
	 * Adds a page when the last one is full, then asks the content layout to refresh its pages.
	 */
	public void ensureSpaceForItem() {
        addPageIfNeeded();
        contentLayout.refreshPages();
    }

	/**
	 * A tap on the name field starts editing. Icon taps are ignored unless the folder is fully
	 * open. In edit mode the icon becomes a drag item for the controller. In multi-select mode the
	 * drag item also gets the launcher's current screen, is added to the drag set, and the
	 * controller and this folder are brought to the front. Otherwise the launch is recorded and
	 * the activity starts with the icon's on-screen rectangle as its source bounds.
	 */
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
			case R.id.folder_name:{
				if (!isEditingAllowed()) {
		            nameEditText.setHint("");
		        }
				startEditing();
				break;
	        }
	        default:{
	        	if (state != STATE_OPEN) {
	        		break;
	        	}
	        	if (launcher.isEditMode()) {
	        		CellTag dragObject = createDragItem(v);
		            folderController.onItemClick(dragObject);
	        	} else if(launcher.isMultiSelectMode()){
	        		CellTag dragObject = createDragItem(v);
	        		dragObject.screen = launcher.getCurrentScreen();
	        		launcher.getFolderCallbacks().addDragItem(dragObject);
	        		folderController.onItemClick(dragObject);
	        		launcher.getFolderCallbacks().bringToFront();
	        		this.bringToFront();
	        	} else {
	        		Object tag = v.getTag();
			        if (tag instanceof ShortcutInfo) {
			            ShortcutInfo info = (ShortcutInfo) tag;
			            Intent intent = info.intent;
			            int[] pos = new int[2];
			            v.getLocationOnScreen(pos);
			            ModelUtils.recordLaunch(launcher, intent, (String) info.title);
			            intent.setSourceBounds(new Rect(pos[0], pos[1],
			                    pos[0] + v.getWidth(), pos[1] + v.getHeight()));
			            DimenUtils.markIconLaunched(v, ((ShortcutInfo)tag).getLaunchKey());
			            folderIcon.onItemLaunched();
			            launcher.startItemActivity(v, intent, info);
			        }
	        	}
	           break;
	        }
		 }
	}
	
	/**
	 * Only the Done action is consumed. Any other action returns false so the default handling
	 * runs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboardAndClose();
            result = true;
        }
        return result;
	}

	/**
	 * Looks up and wires the child views, so it must run before bindFolderInfo, createIcon or any
	 * geometry method. The background image is sized from the themed icon size by a fixed factor.
	 * The name field is measured with unspecified size specs to get nameHeight.
	 */
	@Override
	protected void onFinishInflate() {
		 super.onFinishInflate();
	        contentLayout = (FolderLayout) findViewById(R.id.folder_content_container);
	        backgroundImage = (ImageView) findViewById(R.id.folder_bg);
	        Bitmap icon = iconCache.getThemeBitmap("icon_folder_background.png");
	        backgroundImage.setImageBitmap(icon);
	        ViewGroup.LayoutParams layoutParams = backgroundImage.getLayoutParams();
	        layoutParams.height = (int) (IconCustomizer.getIconHeight() / 0.229885F);
	        layoutParams.width = (int) (IconCustomizer.getIconWidth() / 0.229885F);
	        contentLayout.setFolder(this);
	        nameEditText = (FolderEditText) findViewById(R.id.folder_name);
	        nameLayout = (LinearLayout) findViewById(R.id.folder_name_layout);
	        nameEditText.setFolder(this);
	        nameEditText.setOnClickListener(this);
	        nameEditText.setOnFocusChangeListener(this);
	        nameEditText.measure(0, 0);
	        nameHeight = nameEditText.getMeasuredHeight();
	        Resources res = getResources();
	        indicatorHeight = res.getDimensionPixelSize(R.dimen.indicator_height);
	        pageIndicator = (PageIndicator) findViewById(R.id.folder_indicator);
	        contentLayout.setIndicator(pageIndicator);
	        nameEditText.getBackground().setAlpha(0);
	        nameEditText.setCustomSelectionActionModeCallback(actionModeCallback);
	        nameEditText.setOnEditorActionListener(this);
	        nameEditText.setFocusableInTouchMode(true);
	        nameEditText.setFocusable(true);
	        nameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
	        nameEditText.setInputType(nameEditText.getInputType()
	                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
	                | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
	        folderBound = res.getDrawable(R.drawable.folder_bound);
	        cellPositions = new float[FolderPage.itemsPerPage][2];
	}

	/**
	 * Gaining focus on the name field starts editing. Losing focus does nothing here.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	       if (v == nameEditText) {
	           if (hasFocus) {
	               if (!isEditingAllowed()) {
	                   nameEditText.setHint("");
	               }
	               startEditing();
	           }
	       }
	}
	
	// Consume every touch so it does not fall through to the views behind the folder.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

	/**
	 * Refreshes the last slot's cached position when the items are invalidated.
	 */
	@Override
	public void onItemsInvalidated() {
		updateLastItemPosition();
	}
	
	 /**
	  * Pages outside 0 to the last page index are ignored.
	  */
	 public void setCurrentPage(int page) {
	        int itemCount = contentLayout.getChildCount() - 1;
	        if (page >= 0 && page <= itemCount) {
	            contentLayout.setCurrentPage(page);
	        }
	    }
	 
	 public void setDragController(DragController dragController) {
	        this.dragController = dragController;
	    }
	
	 /**
	  * At alpha 0 the background is fully opaque at scale 1. Opacity reaches 0 at alpha 1/3, and
	  * the scale grows to 1.5 at alpha 1. For example, alpha 0.2 gives t 0.6, opacity 0.4 and
	  * scale 1.1. Both pivots sit at the image centre.
	  */
	 public void setFolderBgAlpha(float alpha) {
	        float t = Math.min(3 * alpha , 1.0F);
	        float openProgress = 1 - t;
	        backgroundImage.setPivotX(backgroundImage.getWidth() * 0.5F);
	        backgroundImage.setPivotY(backgroundImage.getHeight() * 0.5F);
	        backgroundImage.setScaleX(1 + 0.5F * alpha);
	        backgroundImage.setScaleY(1 + 0.5F * alpha);
	        backgroundImage.setAlpha(openProgress);
	    }

	void setFolderIcon(FolderIcon icon) {
	        folderIcon = icon;
	    }

	@Override
	public void onContentChanged() {
		updateNextFocus();
	}

	/**
	 * Runs a FolderRemoveRunnable right away on the calling thread.
	 */
	void closeWithoutAnimation() {
        Runnable cleanUpRunnable = new FolderRemoveRunnable(this);
        cleanUpRunnable.run();
    }
	
	public void notifyDragEnd() {
        folderController.onDismiss();
    }
	
	/**
	 * Writes each shown icon's current position to the database under this folder, then re-sorts
	 * the model list to match.
	 */
	void reapplyItemPositions() {
		for (View view : getItemsInReadingOrder()) {
            ItemInfo item = (ItemInfo) view.getTag();
            ModelUtils.moveItemInDatabase(launcher, item, folderInfo.id, item.screen, item.cellX, item.cellY, true);
        }
        sortItems(folderInfo.items);
	}

	/**
	 * Rebuilds the pages from the item count but, unlike setupContentForNumItems, leaves the
	 * layout params as they are.
	 */
	@Override
	public void onLayoutChanged() {
        int countItems = folderInfo.countItems();
        setupContentDimensions(countItems);
	}
	
	public void setFolderTitleScale(float scale) {
        DimenUtils.setTitleScale(nameEditText, scale);
	 }
}
