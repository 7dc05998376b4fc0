/*
 * Lists launcher apps whose shortcut reports isHidden and lets the user choose which to hide.
 * setupContentItems queries MAIN/LAUNCHER activities from the PackageManager, keeps those found in
 * the model's app map (only hidden ones in normal mode, all in selection mode), sorts them and
 * spreads their icons over HiddenPage pages sized by ModelUtils' cell counts. In selection mode
 * clicks toggle check marks; Done runs restoreHiddenItems, which compares each check with the
 * item's hiddenFlag, puts unhidden items back on the workspace and stores newly hidden ones, then
 * rebuilds the list and reloads the model.
 */
package com.obvitix.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitix.home.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Hidden extends RelativeLayout implements View.OnClickListener {

    private final IconCache iconCache;
    private final LayoutInflater inflater;
    private HiddenLayout hiddenLayout;
    private TextView titleView;
    protected DragController dragController;
    private TextView hintView;
    private Button editButton;
    private Button cancelButton;
    private Button doneButton;
    
    protected Launcher launcher;
    protected Workspace workspace;
    private PageIndicator pageIndicator;
    /**
     * True while the list shows every app for picking; set by setupContentItems and read by
     * createIcon and restoreHiddenItems.
     */
    private boolean selectionMode;
    /**
     * Apps currently listed, rebuilt by each setupContentItems call.
     */
    private ArrayList<ShortcutInfo> hiddenItems = new ArrayList<ShortcutInfo>();
    /**
     * Receives the cell found by findVacantCell in restoreHiddenItems.
     */
    private int[] tempCell = new int[2];

    /**
     * Static, so shared by every instance; set by Edit and cleared by Cancel, Done and clear.
     */
    public static boolean editMode = false;

    /**
     * The context is cast to Launcher, and the workspace reference is taken once here and reused.
     */
    public Hidden(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlwaysDrawnWithCacheEnabled(false);

        inflater = LayoutInflater.from(context);
        iconCache = ((LauncherApplication) context.getApplicationContext())
                .getIconCache();

        launcher = (Launcher) context;
        workspace = launcher.getWorkspace();
        setFocusableInTouchMode(true);
    }

    /**
     * Icons start checked only for items already hidden in selection mode, so the picker opens on
     * the current hidden set.
     */
    protected ShortcutIcon createIcon(ShortcutInfo shortcut) {
        ShortcutIcon icon = (ShortcutIcon) inflater.inflate(
                R.layout.application, this, false);
        icon.setHiddenMode(true);
        icon.applyItem(shortcut, iconCache);
        icon.setOnClickListener(this);
        if (shortcut.isHidden() && selectionMode) {
            icon.setChecked(true);
        } else {
            icon.setChecked(false);
        }
        return icon;
    }

    public void restoreHiddenItems() {
        // Acts only in selection mode, and reads the new state from the icons' check marks on the
        // pages, not from hiddenItems.
        if (selectionMode) {

            int pageCount = hiddenLayout.getChildCount();
            for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                HiddenPage page = (HiddenPage) hiddenLayout
                        .getChildAt(pageIndex);
                int count = page.getChildCount();
                for (int index = 0; index < count; index++) {
                    View child = page.getChildAt(index);
                    if (child instanceof ShortcutIcon) {
                        ShortcutInfo shortcutInfo = (ShortcutInfo) child
                                .getTag();
                        // 1 when the icon is checked, 0 otherwise.
                        int newState = ((ShortcutIcon) child).isChecked() ? 1
								: 0;
                        // Hidden before and now unchecked: the item is placed back on the
                        // workspace and its hidden state stored as 0.
                        if (shortcutInfo.hiddenFlag == 1
								&& newState == 0) {
                            View newShortcutIcon = launcher.createItemView(
									R.layout.application, null, shortcutInfo);
                            
                            // Looks for a free cell on the last workspace page first, then on a
                            // new page after it.
                            int lastPageIndex = workspace.getChildCount() - 1;
                            boolean canHasCell = workspace.getCellLayoutOrNull(
									lastPageIndex).findVacantCell(tempCell,
									shortcutInfo.spanX, shortcutInfo.spanY);
							if (canHasCell) {
								shortcutInfo.screen = lastPageIndex;
							} else {// try the next page, made when missing.
                                CellLayout newPageIfMissing = workspace
										.getCellLayoutOrNull(lastPageIndex + 1);
                                if (newPageIfMissing == null) {
                                    workspace.addScreenAt(lastPageIndex + 1);
                                    newPageIfMissing = workspace.getCellLayoutOrNull(lastPageIndex + 1);
                                }
                                if (newPageIfMissing != null) {
									canHasCell = newPageIfMissing
											.findVacantCell(tempCell,
													shortcutInfo.spanX,
													shortcutInfo.spanY);
									if (canHasCell) {
										shortcutInfo.screen = lastPageIndex + 1;
									}
                                }
							}
							// The cell written by findVacantCell is copied, and the container is
							// set to -100L before addInScreen places the new view.
							shortcutInfo.cellX = tempCell[0];
							shortcutInfo.cellY = tempCell[1];
							shortcutInfo.container = -100L;
                            workspace
									.addInScreen(newShortcutIcon,
											shortcutInfo.container,
											shortcutInfo.screen,
											shortcutInfo.cellX,
											shortcutInfo.cellY,
											shortcutInfo.spanX,
											shortcutInfo.spanY);
							ModelUtils.setHiddenState(launcher,
									shortcutInfo, newState);
                        } else if (shortcutInfo.hiddenFlag == 0
								&& newState == 1) {
                            ModelUtils.setHiddenState(launcher,
									shortcutInfo, newState);
                            if (shortcutInfo.container != -100L
                                    && shortcutInfo.container != -101L) {
                                removeFromHotseat(shortcutInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans every workspace and hotseat cell layout for folder views whose FolderInfo contains the
     * item and counts zero items, and removes that folder through ModelUtils. The break ends only
     * the current layout's scan; later layouts are still checked.
     */
    void removeFromHotseat(ShortcutInfo shortcutInfo) {
		CellLayout[] allLayouts = workspace.getWorkspaceAndHotseatCellLayouts();
        for (CellLayout cl : allLayouts) {
			ViewGroup parent = cl.getShortcutsAndWidgets();
			int count = parent.getChildCount();
            for (int index = 0; index < count; index++) {
                Object tag = parent.getChildAt(index).getTag();
                if (tag instanceof FolderInfo) {
                    FolderInfo folderInfo = (FolderInfo) tag;
                    if (folderInfo.containsItem(shortcutInfo) && folderInfo.countItems() == 0) {
						ModelUtils.removeFromFolder(launcher,
								folderInfo);
						break;
                    }
                }
            }
        }
    }

    /**
     * Normal mode shows only Edit; selection mode shows Cancel and Done. The empty hint depends on
     * hiddenItems, so this must run after the list is rebuilt.
     */
    void updateTitleAndButtons(boolean normalMode) {
        titleView
				.setText(normalMode ? R.string.hidden_app_title
						: R.string.select_app_title);
        cancelButton.setVisibility(normalMode ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(normalMode ? View.GONE : View.VISIBLE);
        editButton.setVisibility(normalMode ? View.VISIBLE : View.GONE);
        if (normalMode && hiddenItems.size() == 0) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    public void showHiddenList() {
        titleView.setText(R.string.hidden_app_title);
        setupContentItems(true);
    }

    public HiddenLayout getHiddenLayout() {
        return hiddenLayout;
    }

    public int getItemCount() {
        return hiddenItems.size();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            final ShortcutInfo info = (ShortcutInfo) tag;

            // Outside selection mode a click launches the app, with the icon's screen rectangle as
            // the intent's source bounds, and the item is announced only if the launch reports
            // success; in selection mode a click only toggles the check, and nothing is stored
            // until Done.
            if (!selectionMode) {
                int[] pos = new int[2];
                v.getLocationOnScreen(pos);
                final Intent intent = info.intent;
				intent.setSourceBounds(new Rect(pos[0], pos[1], pos[0]
						+ v.getWidth(), pos[1] + v.getHeight()));
                if (launcher.startItemActivity(v, intent, info)) {
                    // announce the launched item
                    if (v instanceof ShortcutIcon) {
                        DimenUtils.announceItem(v, ((ShortcutInfo) tag).getTitle());
                    }
                }
            } else {
                ((ShortcutIcon) v).setChecked(!((ShortcutIcon) v).isChecked());
            }

        } else if (v.equals(editButton)) {
			titleView.setText(R.string.select_app_title);
			setupContentItems(false);
			editMode = true;
            
        } else if (v.equals(cancelButton)) {
			titleView.setText(R.string.hidden_app_title);
			setupContentItems(true);
			editMode = false;
        } else if (v.equals(doneButton)) {
			titleView.setText(R.string.hidden_app_title);
            // restoreHiddenItems must run before setupContentItems, which removes the pages whose
            // checks it reads and resets selectionMode to false.
            restoreHiddenItems();
			setupContentItems(true);
			editMode = false;
            launcher.getModel().reloadItems(false, true);
            launcher.getModel().refreshWorkspace();
        }

    }

    @Override
    protected void onFinishInflate() {
        // Each id looked up here must exist in the inflated layout, as the views are used without
        // null checks; hiddenLayout gets the page indicator and a reference back to this panel.
        super.onFinishInflate();
        hiddenLayout = (HiddenLayout) findViewById(R.id.hidden_container);
        titleView = (TextView) findViewById(R.id.hidden_title);
        pageIndicator = (PageIndicator) findViewById(R.id.hidden_indicator);
        hiddenLayout.setIndicator(pageIndicator);
        hiddenLayout.setHidden(this);
        hintView = (TextView) findViewById(R.id.hidden_hint);
        editButton = (Button) findViewById(R.id.hidden_edit);
        editButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.hidden_cancel);
        cancelButton.setOnClickListener(this);
        doneButton = (Button) findViewById(R.id.hidden_done);
        doneButton.setOnClickListener(this);
    }

    
    /**
     * Closes the list: the panel hides and its background goes.
     */
    public void clear() {
        setVisibility(View.GONE);
        setBackgroundColor(Color.TRANSPARENT);
        editMode = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the panel, so it does not fall through
        // to views behind it.
        return true;
    }

    public void setDragController(DragController dragger) {
        dragController = dragger;
    }

    public void setupContentItems(boolean normalMode) {
        HashMap<ComponentName, ShortcutInfo> shortcutsMap = launcher.getModel()
				.getAppItemMap();
		// With no app map the error is logged and the current list, mode and pages stay as they
		// were.
		if (shortcutsMap == null) {
            Log.e("Hidden", "ERROR!,workspaceAppItems is null");
        } else {
			selectionMode = normalMode == false;
            this.hiddenLayout.removeAllViews();
            hiddenItems.clear();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            final List<ResolveInfo> apps = launcher.getPackageManager()
                    .queryIntentActivities(mainIntent, 0);
            // Only activities resolved for MAIN with the LAUNCHER category that have a
            // ShortcutInfo keyed by their component are listed.
            for (ResolveInfo resolve : apps) {
				ShortcutInfo shortcutInfo = shortcutsMap
						.get(new ComponentName(
								resolve.activityInfo.packageName,
								resolve.activityInfo.name));
                if (shortcutInfo != null) {
					if (normalMode) {
						if (shortcutInfo.isHidden()) {
							hiddenItems.add(shortcutInfo);
                        }
					} else {
						hiddenItems.add(shortcutInfo);
                    }

                }
            }
			// Runs after hiddenItems is filled so the empty hint reflects the new list.
			updateTitleAndButtons(normalMode);
			int columnCount = ModelUtils.getCellCountX();
			int rowCount = ModelUtils.getCellCountY();
			// Example: 21 items on a 4 by 5 grid give ceil(21 / 20) = 2 pages; an empty list gives
			// 0 pages.
			int pageCount = (int) Math.ceil(hiddenItems.size() * 1.0
					/ (columnCount * rowCount));

			for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                HiddenPage page = new HiddenPage(launcher, pageIndex);
				this.hiddenLayout.addView(page);
            }

			int index = 0;
            // The system property is set for the whole process, not only for this sort.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(hiddenItems, new HiddenItemComparator(this));
			for (ShortcutInfo shortcutInfo : hiddenItems) {
				if (!normalMode) {
					index = addItemTo(index, shortcutInfo);
				} else if (shortcutInfo.isHidden()) {
					index = addItemTo(index, shortcutInfo);
                }
            }
            // go back to the first page when the current one no longer exists.
            if (pageCount > 0
					&& this.hiddenLayout.getCurrentPage() >= this.hiddenLayout
                            .getChildCount()) {
				this.hiddenLayout.snapToPage(0);
            }

            // The indicator is refreshed even when the list is empty.
            pageIndicator.update(this.hiddenLayout.getChildCount(),
                    this.hiddenLayout.getCurrentPage());

        }

    }

    /**
     * index is a running item counter passed to hiddenLayout.getPage; the returned value, one
     * higher, feeds the next call.
     */
    private int addItemTo(int index, ShortcutInfo shortcutInfo) {
        ShortcutIcon icon = createIcon(shortcutInfo);
        this.hiddenLayout.getPage(index++).addView(icon);
        return index;
    }

}
