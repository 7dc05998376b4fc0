package com.obvitix.launcher;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.obvitix.home.R;
import com.obvitix.launcher.agent.AgentManager;
import com.obvitix.launcher.widget.WidgetManager;
import com.obvitix.props.PropertyMethodCache;
import com.obvitix.launcher.defaultapps.ComponentResolver;
import com.obvitix.launcher.editmode.EditLayer;
import com.obvitix.launcher.editmode.EditModeOrientation;
import com.obvitix.launcher.editmode.WallpaperSetTask;
import com.obvitix.imageloader.ImageManager;
import com.obvitix.launcher.view.MovedHotseatWrapper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home screen: the desktop pages, the page indicator and the hotseat. Tapping an app's icon
 * starts the app.
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener {

    // Items bound together in one pass of the UI thread when the other pages are bound.
    private static final int ITEMS_CHUNK = 6;
    /**
     * One duration, in ms, shared by the folder's animator and the 0.9 shrink of the views behind
     * it.
     */
    private static final int FOLDER_ANIMATION_DURATION = 300;

    /**
     * The item whose adding was under way when the launcher was last torn down.
     */
    static PendingAddInfo pendingAddInfo;
    // The picture for the wallpaper (asked for by edit mode) and its crop.
    private static final int REQUEST_PICK_WALLPAPER = 100;
    /**
     * These request codes must stay apart from 11 and 12, since onActivityResult tells the results
     * apart by code alone.
     */
    private static final int REQUEST_CROP_WALLPAPER = 101;

    LauncherModel model;
    Workspace workspace;
    View hotseat;
    // The delete bar, shown while icons are lifted.
    DeleteDropTarget dropTarget;
    // The bar along the bottom that holds the hotseat; a sideways pull on it enters edit mode.
    MovedHotseatWrapper hotseatBar;
    EditLayer editLayer;
    // Set while edit mode's entry animation runs.
    boolean animating;
    // Set while a view of the launcher slides out.
    boolean transitioning;
    DragLayer dragLayer;
    View rootView;
    View searchBar;
    View quickBar;
    // The scale an open folder starts from and closes to: its icon's size against the folder's.
    float zoomFactor = 0.229885F;
    // Paint of the hardware layers the page's items draw into while a folder opens or closes.
    static Paint layerPaint = new Paint();
    /**
     * showWorkspace is the only place here that sets these, and it sets both to WORKSPACE.
     */
    ViewState currentState = ViewState.WORKSPACE;
    ViewState targetState;
    private DisplaySettings displaySettings;
    // Set when the favorites changed while a folder was shown.
    private boolean reloadPending;
    // Set when the last load came while a folder was shown, so its items are not bound.
    private boolean bindSkipped;
    private DragController dragController;
    // Where icons picked up by a long press float until they are put down.
    FloatingLayer floatingLayer;
    // Cleared while icons are picked up: a tap on an icon then puts it down or picks it up
    // instead of starting it.
    private boolean workspaceTouchEnabled = true;
    private IconCache iconCache;
    private Bundle savedState;
    // The items of the other pages that are still being bound.
    private ArrayList<ItemInfo> deferredItems;
    // Loads started whose pages are not made yet; the loading ends with the newest one's items.
    private int pendingLoads;
    private HomeReceiver homeReceiver;
    private WorkspaceObserver workspaceObserver;
    // Posted half a second after the workspace's first frame.
    Runnable delayedUpdate;
    // The tip shown when a new app went into a folder; a newer tip replaces it.
    android.app.Dialog tipDialog;
    private CallLogObserver callLogObserver;
    private UnreadReceiver unreadReceiver;
    // The new missed calls that the dialer's icon shows, and the dialer they were last shown on.
    private int missedCalls;
    private ComponentName dialer;
    private final LauncherKeyListener keyListener = new LauncherKeyListener();
    private LauncherReceiver launcherReceiver;
    // Follows the activity: listening while it is resumed.
    private ShakeListener shakeListener;
    // Cleared while the screen is off, set again once the user unlocks it.
    boolean userPresent = true;
    // The hidden apps' panel; its background is coloured once it has opened.
    Hidden hiddenBackground;
    // The page thumbnails.
    private ThumbnailView thumbnailView;
    // Edit mode's panels, which LauncherReceiver closes when the screen goes off, as it puts the
    // icons of the floating layer down.
    EditLayer drawerPanel;
    // Set while the thumbnails open or close.
    boolean thumbnailAnimating;

    // The request asking the user to let the launcher bind a widget.
    private static final int REQUEST_BIND_APPWIDGET = 11;
    // System widgets' ids are allocated under this host, as LauncherDbHelper allocates them.
    AppWidgetHost appWidgetHost;
    private AppWidgetManager appWidgetManager;
    // The system widgets shown, by view; LauncherHandler advances the Advanceable ones.
    final HashMap<View, AppWidgetProviderInfo> widgetInfos = new HashMap<View, AppWidgetProviderInfo>();
    private LauncherHandler handler;
    // The system widget being added: its place and span, until its id is bound.
    ItemHolder cellSpan;
    // The request to a shortcut activity for its shortcut, and where that shortcut goes.
    private static final int REQUEST_CREATE_SHORTCUT = 12;
    private ItemInfo pendingShortcut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that readPendingAddInfo can read the saved add from its worker thread.
        savedState = savedInstanceState;
        iconCache = ((LauncherApplication) getApplication()).getIconCache();
        model = new LauncherModel(this, iconCache);

        setContentView(R.layout.launcher);
        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        // rootView and dragLayer are the same view.
        rootView = dragLayer;
        searchBar = findViewById(R.id.search_bar);
        quickBar = findViewById(R.id.quick_bar);
        displaySettings = new DisplaySettings(this);
        dragController = new DragController(this);
        dragLayer.setup(dragController);
        workspace = (Workspace) findViewById(R.id.workspace);
        workspace.dragController = dragController;
        // The delete bar lies over the top of the workspace and is asked first.
        dropTarget = (DeleteDropTarget) findViewById(R.id.delete_target);
        dragController.addDropTarget(dropTarget);
        // The workspace is added after the delete bar, so the bar is asked first.
        dragController.addDropTarget(workspace);
        floatingLayer = (FloatingLayer) findViewById(R.id.floating_layer);
        floatingLayer.setup(dragController);
        hotseat = findViewById(R.id.hotseat);
        ((CellLayout) hotseat).setGridSize(LauncherProvider.cellCountX, 1);
        hotseatBar = (MovedHotseatWrapper) findViewById(R.id.hotseat_bar);
        hotseatBar.setOnRefreshListener(new EditModeHorizontalListener(this));
        editLayer = (EditLayer) findViewById(R.id.edit_layer);
        editLayer.setDragController(dragController);
        editLayer.setEditBackground(findViewById(R.id.edit_background));
        editLayer.bindViews();
        drawerPanel = editLayer;
        // The panels look the workspace up when they are made.
        hiddenBackground = (Hidden) getLayoutInflater().inflate(R.layout.hidden, dragLayer, false);
        dragLayer.addView(hiddenBackground);
        thumbnailView = (ThumbnailView) getLayoutInflater().inflate(R.layout.thumbnail_view, dragLayer, false);
        dragLayer.addView(thumbnailView);
        workspace.setIndicator((PageIndicator) findViewById(R.id.page_indicator));
        delayedUpdate = new WorkspaceUpdater(this);
        workspace.getViewTreeObserver().addOnDrawListener(new WorkspaceDrawListener(this));

        handler = new LauncherHandler(this);
        appWidgetManager = AppWidgetManager.getInstance(this);
        // The stored system widget ids belong to host 1024, so the views they show must come from
        // a host with that same id.
        appWidgetHost = new AppWidgetHost(this, 1024);
        // Paired with stopListening in onDestroy; while the host listens, hosted widgets receive
        // their updates.
        appWidgetHost.startListening();
        WidgetManager.getInstance().register(this);

        homeReceiver = new HomeReceiver(this);
        registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        workspaceObserver = new WorkspaceObserver(this);
        // The second argument is true, so a change to any row under the favorites URI reaches the
        // observer.
        getContentResolver().registerContentObserver(LauncherModel.FAVORITES_URI, true, workspaceObserver);
        // The model is registered as a receiver here; onDestroy unregisters it.
        model.register(this);
        unreadReceiver = new UnreadReceiver(this);
        IntentFilter unreadFilter = new IntentFilter("android.intent.action.UPDATE_REQUEST");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Other apps send this broadcast, so the receiver is registered as exported.
            registerReceiver(unreadReceiver, unreadFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(unreadReceiver, unreadFilter);
        }
        // Without the permission the system refuses the observer, and no badge shows.
        if (checkCallingOrSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            callLogObserver = new CallLogObserver(this, new Handler());
            getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
            // One call at start so the badge shows the current count without waiting for a change
            // in the call log.
            callLogObserver.onChange(false);
        }
        launcherReceiver = new LauncherReceiver(this);
        IntentFilter launcherFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        launcherFilter.addAction(Intent.ACTION_USER_PRESENT);
        launcherFilter.addAction("lewa.intent.action.SET_WALLPAPER");
        // Both custom actions come from outside the launcher; LauncherReceiver handles them
        // together with screen off and unlock.
        launcherFilter.addAction("com.obvitix.perm.start_application");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(launcherReceiver, launcherFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(launcherReceiver, launcherFilter);
        }

        AgentManager.createAgents(this);
        workspace.setLoading(true);
        // Counted before the load starts, so setLoading(false) waits for this load's items to be
        // bound.
        pendingLoads++;
        new LoadDataTask(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AgentManager.resumeAgents(this);
        ((LauncherApplication) getApplication()).getUpdateManager().showUpdateIfDue(this);
        // A fresh listener on every resume; onPause unregisters it, and each onPause follows an
        // onResume.
        shakeListener = new ShakeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AgentManager.pauseAgents(this);
        shakeListener.unregister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeReceiver);
        getContentResolver().unregisterContentObserver(workspaceObserver);
        unregisterReceiver(model);
        // Message 1 advances the widgets; removing it stops any advance still queued after the
        // activity is gone.
        handler.removeMessages(1);
        appWidgetHost.stopListening();
        // Paired with register in onCreate.
        WidgetManager.getInstance().release();
        unregisterReceiver(unreadReceiver);
        unregisterReceiver(launcherReceiver);
        if (callLogObserver != null) {
            getContentResolver().unregisterContentObserver(callLogObserver);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved unless a screen is set, so on the next start readPendingAddInfo sees
        // the -1 defaults.
        if (pendingAddInfo != null && pendingAddInfo.screen != -1) {
            outState.putString("launcher.add_text", pendingAddInfo.text);
            outState.putInt("launcher.add_screen", pendingAddInfo.screen);
            outState.putInt("launcher.add_cell", pendingAddInfo.cell);
        }
    }

    /**
     * Runs on a worker thread: the pending add that the saved state holds, if any.
     */
    static void readPendingAddInfo(Launcher launcher, PendingAddInfo info) {
        Bundle state = launcher.savedState;
        if (state != null) {
            info.text = state.getString("launcher.add_text");
            // The -1 defaults match the "no pending add" test in bindPendingItem.
            info.screen = state.getInt("launcher.add_screen", -1);
            info.cell = state.getInt("launcher.add_cell", -1);
        }
    }

    void onPendingAddInfoLoaded() {
        // The pending add is passed on so the loader can bring its page into view.
        new BindItemsThread(this, "Launcher.loader", pendingAddInfo).start();
    }

    /**
     * Runs on the loader thread once the items are loaded: shows the page of the pending add, once
     * its items are bound.
     */
    static void bindPendingItem(Launcher launcher, PendingAddInfo info) {
        if (info != null && info.screen != -1) {
            launcher.runOnUiThread(new RunWhenLoadedRunnable(launcher.workspace,
                    new WorkspacePageRunnable(launcher, info.screen)));
        }
    }

    /**
     * Loads the home screen again, after the favorites changed.
     */
    void reloadLauncherData() {
        // The pages stay as they are under a folder or while icons float; they are loaded again
        // once it has closed.
        if (isFolderShown() || floatingLayer.getVisibility() == View.VISIBLE) {
            reloadPending = true;
            return;
        }
        workspace.setLoading(true);
        pendingLoads++;
        new BindItemsThread(this, "Launcher.loader", null).start();
    }

    /**
     * Makes one page for each screen, in the order the map gives, and empties the hotseat.
     */
    void bindMap(HashMap<Long, Integer> screens) {
        // Each bindMap call balances the increment made when its load started.
        pendingLoads--;
        // A folder opened while the items loaded: its page stays under it, and this load's items
        // are not bound; the home screen is loaded again once the folder has closed.
        bindSkipped = isFolderShown();
        if (bindSkipped) {
            reloadPending = true;
            // Loading stays on while a newer load has not yet made its pages.
            workspace.setLoading(pendingLoads > 0);
            return;
        }
        // Cleared so the AddItemsRunnables still queued from an older load no longer match and
        // bind nothing.
        deferredItems = null;
        // The views these entries belong to are removed on the next lines.
        widgetInfos.clear();
        workspace.removeAllViews();
        ((CellLayout) hotseat).getShortcutsAndWidgets().removeAllViews();
        // The map's values must be exactly 0 to size-1, each used once. For example, {7→1, 3→0}
        // gives the pages [3, 7].
        long[] screenIds = new long[screens.size()];
        for (HashMap.Entry<Long, Integer> screen : screens.entrySet()) {
            screenIds[screen.getValue()] = screen.getKey();
        }
        for (long screenId : screenIds) {
            CellLayout page = (CellLayout) getLayoutInflater().inflate(R.layout.workspace_screen, workspace, false);
            page.setScreenId(screenId);
            page.setOnLongClickListener(this);
            workspace.addView(page);
        }
        // Applies the current page index again to the pages just made.
        workspace.setCurrentPage(workspace.getCurrentPage());
    }

    void bindItems(ArrayList<ItemInfo> items) {
        if (bindSkipped) {
            return;
        }
        for (ItemInfo item : items) {
            bindItem(item);
        }
    }

    /**
     * Binds the items a few at a time, each batch in its own pass of the UI thread.
     */
    void bindItemsDeferred(ArrayList<ItemInfo> items) {
        if (bindSkipped) {
            return;
        }
        deferredItems = items;
        // With no items there is no AddItemsRunnable to end the loading, so it ends here unless
        // another load is pending.
        if (items.isEmpty() && pendingLoads == 0) {
            workspace.setLoading(false);
        }
        // 14 items are posted as [0,6), [6,12) and [12,14), each in its own pass of the UI thread.
        for (int start = 0; start < items.size(); start += ITEMS_CHUNK) {
            workspace.post(new AddItemsRunnable(this, items, start, Math.min(start + ITEMS_CHUNK, items.size())));
        }
    }

    void addItems(ArrayList<ItemInfo> items, int start, int end) {
        // A newer load has replaced these items.
        if (items != deferredItems) {
            return;
        }
        for (int i = start; i < end; i++) {
            bindItem(items.get(i));
        }
        // Only the last batch ends the loading, and only when no newer load has been counted.
        if (end == items.size() && pendingLoads == 0) {
            workspace.setLoading(false);
        }
    }

    private void bindItem(ItemInfo item) {
        View view;
        // Any item that is neither a folder nor a widget must be a ShortcutInfo, or the cast below
        // throws.
        if (item instanceof FolderInfo) {
            view = createFolderIcon((FolderInfo) item);
        } else if (item instanceof ItemHolder) {
            view = createWidgetView((ItemHolder) item);
            if (view == null) {
                // A widget whose provider is gone gets no view; its favorites row is left as it
                // is.
                return;
            }
        } else {
            view = createShortcutIcon((ShortcutInfo) item);
        }
        // The hotseat is one row.
        int cellY = item.container == -101 ? 0 : item.cellY;
        workspace.addInScreen(view, item.container, item.screen, item.cellX, cellY, item.spanX, item.spanY);
    }

    /**
     * A built-in widget's view comes from WidgetManager, a system widget's from the host, bound to
     * its id. Null when the provider is gone.
     */
    private View createWidgetView(ItemHolder item) {
        View view;
        WidgetManager widgetManager = WidgetManager.getInstance();
        // The built-in widgets are checked first, by id.
        if (widgetManager.hasWidget(item.appWidgetId)) {
            view = widgetManager.getOrCreateWidget(this, item.appWidgetId, item.id).getView();
            // The view kept from the pages of the last load leaves them.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } else {
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(item.appWidgetId);
            if (info == null) {
                return null;
            }
            // A hostView passed through completeAddAppWidget is used as it is; otherwise the host
            // makes a new view.
            view = item.view != null ? item.view : appWidgetHost.createView(this, item.appWidgetId, info);
            widgetInfos.put(view, info);
            // 20000 ms is 20 s. Each such widget restarts the single pending advance.
            if (info.autoAdvanceViewId != View.NO_ID) {
                startAutoAdvance(this, 20000);
            }
        }
        view.setOnLongClickListener(this);
        view.setTag(item);
        item.view = view;
        return view;
    }

    /**
     * Advances the Advanceable widgets (LauncherHandler's message 1) in delay ms.
     */
    static void startAutoAdvance(Launcher launcher, int delay) {
        // Only one advance is queued at any time; a new call moves it to delay ms from now.
        launcher.handler.removeMessages(1);
        launcher.handler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Puts a built-in widget (the time/date or search widget) on the first free cells of the
     * current page; false when the page has no room.
     */
    public boolean addEmbeddedWidget(ShortcutItem item) {
        int[] cell = new int[2];
        int page = findTargetCell(item, cell);
        if (page == -1) {
            return false;
        }
        // Container -100 is the desktop.
        addEmbeddedWidget(item, -100, page, cell);
        return true;
    }

    private void addEmbeddedWidget(ShortcutItem item, long container, int screen, int[] cell) {
        ItemHolder widget = new ItemHolder();
        // Built-in widgets are found by their provider's class name.
        widget.appWidgetId = WidgetManager.getInstance().getIdByClassName(item.componentName.getClassName());
        widget.componentName = item.componentName;
        widget.container = container;
        widget.screen = screen;
        widget.cellX = cell[0];
        widget.cellY = cell[1];
        widget.spanX = item.spanX;
        widget.spanY = item.spanY;
        addWidgetItem(widget);
    }

    /**
     * Adds a system widget at cell of the screen: an id is allocated under the host and bound to
     * the provider. When the launcher may not bind it, the user is asked (ACTION_APPWIDGET_BIND)
     * and the add completes once allowed. The last argument is not used.
     */
    void addItem(WidgetItem item, long container, int screen, int[] cell, int[] span, int[] dropPosition) {
        // cellSpan holds the widget until completeAddAppWidget runs; a second add before the bind
        // result arrives replaces it.
        cellSpan = new ItemHolder();
        cellSpan.componentName = item.componentName;
        cellSpan.container = container;
        cellSpan.screen = screen;
        cellSpan.cellX = cell[0];
        cellSpan.cellY = cell[1];
        cellSpan.spanX = span[0];
        cellSpan.spanY = span[1];
        // The id is allocated before binding; if the user refuses, onActivityResult deletes it.
        int appWidgetId = appWidgetHost.allocateAppWidgetId();
        if (PropertyMethodCache.bindAppWidgetId(appWidgetManager, appWidgetId, item.componentName)) {
            // No host view is passed, so createWidgetView makes one.
            completeAddAppWidget(this, appWidgetId, span[0], span[1], null, null);
        } else {
            Intent bind = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            bind.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            bind.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, item.componentName);
            startActivityForResult(bind, REQUEST_BIND_APPWIDGET);
        }
    }

    /**
     * Asks the shortcut activity for its shortcut (ACTION_CREATE_SHORTCUT), which is placed at
     * cell when it comes back. The last argument is not used.
     */
    void addShortcut(ComponentName component, long container, int screen, int[] cell, int[] dropPosition) {
        // Only the container, screen and cell are kept; the shortcut's span stays 1×1.
        pendingShortcut = new ItemInfo();
        pendingShortcut.container = container;
        pendingShortcut.screen = screen;
        pendingShortcut.cellX = cell[0];
        pendingShortcut.cellY = cell[1];
        startActivityForResult(new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(component), REQUEST_CREATE_SHORTCUT);
    }

    /**
     * Stores the shortcut a shortcut activity made, with its icon, at the place asked for.
     */
    private void completeAddShortcut(Intent data) {
        ShortcutInfo info = new ShortcutInfo();
        info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        info.intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The row is written first, so the icon update has a row id to address.
        ModelUtils.addItemToDatabase(this, info, pendingShortcut.container, pendingShortcut.screen,
                pendingShortcut.cellX, pendingShortcut.cellY);
        Bitmap icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        // Without a row or without an icon, the stored row keeps no icon of its own.
        if (info.id != -1 && icon != null) {
            ContentValues values = new ContentValues();
            values.put("iconType", 1);
            values.put("icon", ItemInfo.flattenBitmap(icon));
            getContentResolver().update(ContentUris.withAppendedId(LauncherModel.FAVORITES_URI, info.id), values, null, null);
        }
    }

    /**
     * The shortcut a shortcut activity made; the widget the user let the launcher bind; and edit
     * mode's gallery picture (request 100), which goes to the cropper at the screen's size and,
     * cropped, becomes the wallpaper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CREATE_SHORTCUT && resultCode == RESULT_OK && data != null) {
            completeAddShortcut(data);
        }
        if (requestCode == REQUEST_BIND_APPWIDGET && data != null) {
            // -1 when the result carries no id; no id is deleted then.
            int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (resultCode == RESULT_OK) {
                // Posted, so the widget is bound in a later pass of the UI thread.
                workspace.post(new RebindWidgetRunnable(this, appWidgetId, null));
            } else if (appWidgetId != -1) {
                // The refused id goes back to the host on a separate thread.
                new DeleteWidgetThread(this, "deleteAppWidgetId", appWidgetId).start();
            }
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_WALLPAPER && data != null && data.getData() != null) {
            android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
            try {
                // The crop is asked for at the screen's pixel size, so the result fits the
                // display.
                startActivityForResult(editLayer.createCropIntent(data.getData(), metrics.widthPixels,
                        metrics.heightPixels), REQUEST_CROP_WALLPAPER);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.app_not_found_dlg_text, Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CROP_WALLPAPER) {
            ImageManager.submit(new WallpaperSetTask(editLayer));
        }
    }

    /**
     * Stores and shows the system widget that cellSpan holds, bound to appWidgetId, with the span
     * given; cell, when given, replaces its cell, and hostView, when given, shows it.
     */
    static void completeAddAppWidget(Launcher launcher, int appWidgetId, int spanX, int spanY,
            AppWidgetHostView hostView, int[] cell) {
        // Precondition: addItem has set cellSpan with the widget's container, screen and provider.
        ItemHolder widget = launcher.cellSpan;
        widget.appWidgetId = appWidgetId;
        widget.spanX = spanX;
        widget.spanY = spanY;
        if (cell != null) {
            widget.cellX = cell[0];
            widget.cellY = cell[1];
        }
        // A null hostView makes createWidgetView create the view from the host.
        widget.view = hostView;
        launcher.addWidgetItem(widget);
    }

    /**
     * Writes the widget's favorites row and shows it.
     */
    private void addWidgetItem(ItemHolder widget) {
        ModelUtils.addItemToDatabase(this, widget, widget.container, widget.screen, widget.cellX, widget.cellY);
        // Only a widget whose row was written is shown.
        if (widget.id != -1) {
            bindItem(widget);
        }
    }

    /**
     * Takes a widget off its page and out of the favorites: a system widget's id goes back to the
     * host, a built-in widget's view is dropped.
     */
    void removeItemView(ItemHolder widget) {
        if (widget.view != null && widget.view.getParent() != null) {
            ((ViewGroup) widget.view.getParent()).removeView(widget.view);
        }
        // The view is used as the key here, so this must happen before the view is replaced.
        widgetInfos.remove(widget.view);
        if (WidgetManager.getInstance().hasWidget(widget.appWidgetId)) {
            WidgetManager.getInstance().removeWidget(widget.id);
        } else {
            // A system widget's id is returned to the host on a separate thread.
            new DeleteWidgetThread(this, "deleteAppWidgetId", widget.appWidgetId).start();
        }
        ModelUtils.deleteItemFromDatabase(this, widget);
    }

    View createShortcutIcon(ShortcutInfo info) {
        return createItemView(R.layout.application, null, info);
    }

    View createItemView(int layout, ViewGroup parent, ShortcutInfo info) {
        // Inflated without attaching; the caller decides where the view goes.
        ShortcutIcon icon = (ShortcutIcon) getLayoutInflater().inflate(layout, parent, false);
        icon.applyItem(info, iconCache);
        icon.setOnClickListener(this);
        icon.setOnLongClickListener(this);
        icon.setOnKeyListener(keyListener);
        // New icons get the current missed-call badge straight away.
        showUnread(icon);
        return icon;
    }

    private FolderIcon createFolderIcon(FolderInfo info) {
        FolderIcon folderIcon = (FolderIcon) getLayoutInflater().inflate(R.layout.folder_icon, null);
        folderIcon.bind(info, iconCache);
        folderIcon.setOnClickListener(this);
        folderIcon.setOnLongClickListener(this);
        // The keys move the focus to folders as to apps (LauncherKeys).
        folderIcon.setFocusable(true);
        folderIcon.setOnKeyListener(keyListener);
        return folderIcon;
    }

    /**
     * Puts the number of new missed calls on the dialer's icons, in the hotseat and on the pages;
     * 0 takes the badge away.
     */
    void showMissedCalls(int count) {
        // Stored so that icons created later, in createItemView, show the same count.
        missedCalls = count;
        // Resolved again on each call, so the badge follows a change of the default dialer.
        dialer = ComponentResolver.resolveComponent(this, "PHONE");
        for (CellLayout layout : workspace.getWorkspaceAndHotseatCellLayouts()) {
            ShortcutsAndWidgets items = layout.getShortcutsAndWidgets();
            for (int j = 0; j < items.getChildCount(); j++) {
                if (items.getChildAt(j) instanceof IconTextView) {
                    showUnread((IconTextView) items.getChildAt(j));
                }
            }
        }
    }

    private void showUnread(IconTextView icon) {
        if (dialer != null && icon.getTag() instanceof ShortcutInfo
                && dialer.equals(((ShortcutInfo) icon.getTag()).intent.getComponent())) {
            ((ShortcutInfo) icon.getTag()).unreadCount = missedCalls;
            // A count of 0 clears the badge flag.
            icon.setUnreadChanged(missedCalls > 0);
            icon.invalidate();
        }
    }

    /**
     * The hotseat for container -101, else the desktop page of index screen (null when there is
     * none).
     */
    public CellLayout getCellLayout(long container, int screen) {
        if (container == -101) {
            return (CellLayout) hotseat;
        }
        // getChildAt returns null for an index with no page.
        return (CellLayout) workspace.getChildAt(screen);
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    DragLayer getDragLayer() {
        return dragLayer;
    }

    DragController getDragController() {
        return dragController;
    }

    public View getHotseat() {
        return hotseat;
    }

    void setWorkspaceTouchEnabled(boolean enabled) {
        workspaceTouchEnabled = enabled;
    }

    /**
     * Whether a swipe turns the workspace's pages.
     */
    void setScrollEnabled(boolean enabled) {
        workspace.scrollingAllowed = enabled;
    }

    /**
     * Whether every cell of every page is taken.
     */
    boolean isWorkspaceFull() {
        // With no pages at all this returns true.
        for (int i = 0; i < workspace.getChildCount(); i++) {
            if (!((CellLayout) workspace.getChildAt(i)).full) {
                return false;
            }
        }
        return true;
    }

    /**
     * The index of the page in view.
     */
    public int getCurrentScreen() {
        return workspace.getCurrentPage();
    }

    /**
     * The layer above the pages, the hotseat and the indicator.
     */
    ViewGroup getWorkspaceLayout() {
        return dragLayer;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!workspaceTouchEnabled) {
            // While icons float, a tap opens a folder of the page, so they can go in; else it puts
            // a lifted icon down or lifts an icon of the page.
            if (v instanceof FolderIcon && v.getParent() != floatingLayer.floatingCellLayout.getShortcutsAndWidgets()) {
                openFolder((FolderIcon) v);
            } else if (tag instanceof ItemInfo && v.getLayoutParams() instanceof CellLayoutParams) {
                floatingLayer.dropItemAt(cellTagOf(v));
            }
            return;
        }
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) tag;
            startItemActivity(v, info.intent, info);
        } else if (v instanceof FolderIcon) {
            openFolder((FolderIcon) v);
        }
    }

    /**
     * A long press on an icon lifts it into the floating layer, and on an icon already lifted
     * starts dragging it; on a widget, or a part of a built-in one, it drags the widget; on an
     * empty cell of a page it enters edit mode.
     */
    @Override
    public boolean onLongClick(View v) {
        View widget = v;
        // Climbs from a part of a widget up to the view tagged with the widget, stopping at the
        // top of the tree.
        while (!(widget.getTag() instanceof ItemHolder) && widget.getParent() instanceof View) {
            widget = (View) widget.getParent();
        }
        // Widgets are not dragged while icons float or while the home screen is loading.
        if (widget.getTag() instanceof ItemHolder && !floatingLayer.isActive() && !workspace.isLoading()) {
            workspace.beginWidgetDrag(widget);
            return true;
        }
        if (v.getTag() instanceof ItemInfo && v.getLayoutParams() instanceof CellLayoutParams) {
            // Returning false while loading means no icon is lifted.
            if (workspace.isLoading()) {
                return false;
            }
            CellTag tag = cellTagOf(v);
            if (!floatingLayer.isActive()) {
                floatingLayer.showFloatingLayer(tag);
            } else if (v.getParent() == floatingLayer.floatingCellLayout.getShortcutsAndWidgets()) {
                floatingLayer.beginDrag(tag, true);
            } else {
                return false;
            }
            return true;
        }
        // A long press on an empty cell of a page enters edit mode.
        if (v instanceof CellLayout && !editLayer.isEditMode()) {
            setAnimating(true);
            editLayer.enterEditMode(EditModeOrientation.VERTICAL);
            return true;
        }
        return false;
    }

    /**
     * The item of the icon, with the cell it takes and the index of its page.
     */
    private CellTag cellTagOf(View v) {
        ItemInfo info = (ItemInfo) v.getTag();
        CellLayoutParams lp = (CellLayoutParams) v.getLayoutParams();
        CellTag tag = new CellTag();
        tag.view = v;
        tag.cellX = lp.cellX;
        tag.cellY = lp.cellY;
        tag.spanX = lp.spanX;
        tag.spanY = lp.spanY;
        tag.container = info.container;
        // The icon's parent is the items view of a page, and that view's parent is the page. The
        // hotseat or a folder gives -1, and the current page is used instead.
        int page = workspace.indexOfChild((View) v.getParent().getParent());
        tag.screen = page >= 0 ? page : workspace.getCurrentPage();
        return tag;
    }

    /**
     * Starts the item's activity; false, with a toast, when it cannot be started.
     */
    boolean startItemActivity(View v, Intent intent, ShortcutInfo info) {
        // The caller's intent itself is changed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.app_not_found_dlg_text, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Starts the named activity, as a tap on its icon would.
     */
    static void startComponent(Launcher launcher, ComponentName component) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(component);
        // startItemActivity makes no use of the view or the info, so null is passed for both.
        launcher.startItemActivity(null, intent, null);
    }

    /**
     * The screen went off or was unlocked (userPresent). Nothing on the pages runs by itself yet.
     */
    void onUserPresenceChanged() {
    }

    /**
     * A new wallpaper was set: the copy drawn behind the folder and floating layers is read again.
     */
    void onWallpaperSet() {
        WallpaperBackground.getInstance(this).refresh();
    }

    LauncherModel getModel() {
        return model;
    }

    /**
     * Opens the hidden apps' list; its background is coloured once it has slid in.
     */
    void showHiddenApps() {
        hiddenBackground.showHiddenList();
        hiddenBackground.setVisibility(View.VISIBLE);
        // The list starts a workspace height below and slides up over 300 ms.
        hiddenBackground.setTranslationY(workspace.getHeight());
        hiddenBackground.animate().translationY(0f).setDuration(300)
                .setListener(new HiddenBackgroundListener(this));
    }

    /**
     * Slides the hidden apps' list out; it is gone once the slide ends.
     */
    void hideHiddenApps() {
        // The hidden list leaves its edit state before it slides out.
        Hidden.editMode = false;
        hiddenBackground.setBackgroundColor(Color.TRANSPARENT);
        hiddenBackground.animate().translationY(workspace.getHeight()).setDuration(300)
                .setListener(new HideViewAnimatorListener(this));
    }

    /**
     * A pull up on the pages opens the hidden apps' list while nothing is shown over them.
     */
    boolean canShowHiddenApps() {
        return !isFolderOpen() && !floatingLayer.isActive() && !isEditMode() && !isThumbnailShowing()
                && !isHiddenAppsShowing();
    }

    boolean isHiddenAppsShowing() {
        return hiddenBackground.getVisibility() == View.VISIBLE;
    }

    ThumbnailView getThumbnailView() {
        return thumbnailView;
    }

    boolean isThumbnailShowing() {
        return thumbnailView.getVisibility() == View.VISIBLE;
    }

    /**
     * Leaves the thumbnails for the page in view.
     */
    void exitThumbnailMode() {
        thumbnailView.hide(true);
    }

    /**
     * No page of this launcher is fixed: each may be moved or deleted.
     */
    boolean hasFixedScreen() {
        return false;
    }

    /**
     * The icons picked up into the floating layer are shown over all the pages: the icons of the
     * pages shrink to 0.8 and the wallpaper is drawn behind them.
     */
    boolean isAllAppsVisible() {
        return floatingLayer.isActive();
    }

    boolean isDrawerVisible() {
        return editLayer.isEditMode();
    }

    boolean isFolderOpen() {
        return getOpenFolder() != null;
    }

    boolean isWidgetPickerOpen() {
        return editLayer.isEditMode();
    }

    /**
     * The settings are an activity of their own, over the paused launcher.
     */
    boolean isSettingsOpen() {
        return false;
    }

    /**
     * A home press closes the thumbnails, the hidden apps' list and an open folder, and shows the
     * default page.
     */
    void onHomePressed() {
        if (isThumbnailShowing()) {
            thumbnailView.hide(false);
        }
        if (isHiddenAppsShowing()) {
            hiddenBackground.clear();
        }
        if (floatingLayer.isActive()) {
            floatingLayer.hideFloatingLayer(true, false);
        }
        // Runs at once rather than being posted.
        new WorkspaceResetRunnable(this, true, getOpenFolder()).run();
    }

    void showWorkspace(boolean animated) {
        currentState = ViewState.WORKSPACE;
        targetState = ViewState.WORKSPACE;
    }

    /**
     * Closes what is open over the pages.
     */
    void closeOpenViews() {
        closeFolder();
    }

    View getOverlayView() {
        return dragLayer;
    }

    DisplaySettings getDisplaySettings() {
        return displaySettings;
    }

    int[] getIconSize() {
        return new int[] {IconCustomizer.getIconWidth(), IconCustomizer.getIconHeight()};
    }

    // The launcher has no all-apps screen; customizing is the edit mode.
    boolean isCustomizing() {
        return isEditMode();
    }

    /**
     * The floating layer hears of the folders opening and closing.
     */
    FloatingLayer getFolderCallbacks() {
        return floatingLayer;
    }

    /**
     * Icons are lifted into the floating layer: a tap on an item of an open folder lifts it too.
     */
    boolean isMultiSelectMode() {
        return floatingLayer.isActive();
    }

    /**
     * Items may be dragged once the home screen is bound.
     */
    boolean isDragAllowed() {
        return !workspace.isLoading();
    }

    /**
     * Draws the pages and the hotseat again.
     */
    void refreshState() {
        workspace.invalidate();
        hotseat.invalidate();
    }

    private boolean isFolderShown() {
        // Counts every attached folder, even one whose close animation still runs, because
        // isOpened is already false by then; reloads wait until it is removed.
        for (int i = 0; i < dragLayer.getChildCount(); i++) {
            if (dragLayer.getChildAt(i) instanceof Folder) {
                return true;
            }
        }
        return false;
    }

    /**
     * The floating layer has gone: the home screen is loaded again if the favorites changed
     * meanwhile.
     */
    void onFloatingLayerHidden() {
        onFolderClosed();
    }

    /**
     * The folder has closed: the home screen is loaded again if the favorites changed meanwhile.
     */
    void onFolderClosed() {
        // Reached from the end of the close animation and from the floating layer hiding; it
        // reloads at most once per pending change.
        if (reloadPending && !isFolderShown()) {
            reloadPending = false;
            reloadLauncherData();
        }
    }

    /**
     * The folder open over the pages, or null.
     */
    Folder getOpenFolder() {
        for (int i = 0; i < dragLayer.getChildCount(); i++) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof Folder && ((Folder) child).getInfo().isOpened) {
                return (Folder) child;
            }
        }
        return null;
    }

    /**
     * Opens the icon's folder in the middle of the screen. It grows out of the icon while the
     * page, the hotseat and the search bar shrink and fade behind it.
     */
    void openFolder(FolderIcon folderIcon) {
        FolderInfo info = folderIcon.getFolderInfo();
        Folder folder = folderIcon.getFolder();
        // An open folder or one still attached from closing is not opened again.
        if (info.isOpened || folder.getParent() != null) {
            return;
        }
        // Only one folder is shown at a time.
        closeFolder();
        info.isOpened = true;
        // Centres the folder vertically: a layer 1920 high and a folder 800 high give a top of
        // 560.
        folder.beginDrag((dragLayer.getHeight() - folder.getFolderHeight()) / 2, 0);
        dragLayer.addView(folder);
        folder.onAttachedToDragLayer();
        getDragController().addDropTarget(folder.getFolderLayout());
        FolderLayoutParams lp = (FolderLayoutParams) folder.getLayoutParams();
        int[] iconCenter = new int[2];
        dragLayer.getLocationInDragLayer(folderIcon, iconCenter);
        // The pivot is the icon's centre in the folder's own coordinates. The y value uses the
        // icon image's height, so the folder grows from the image, not from its label.
        folder.setPivotX(iconCenter[0] + folderIcon.getWidth() / 2f - lp.x);
        folder.setPivotY(iconCenter[1] + IconCustomizer.getIconHeight() / 2f - lp.y);
        // The folder starts at the icon's scale and fully transparent; the animator takes it from
        // 0 to 1.
        folder.applyScale(zoomFactor, 0f);
        folder.setAlpha(0f);

        // The icon's parent is the items view of a page or of the hotseat, and that view's parent
        // is the CellLayout.
        CellLayout page = (CellLayout) folderIcon.getParent().getParent();
        ValueAnimator animator = AnimatorFactory.createFloatAnimator(new float[] {0f, 1f});
        animator.setDuration(FOLDER_ANIMATION_DURATION);
        WallpaperBackground background = WallpaperBackground.getInstance(this);
        animator.addUpdateListener(new FolderOpenUpdateListener(this, folder, background));
        animator.addListener(new FolderOpenAnimListener(this, folder, page, background));
        // Each shrinking view gets a separate animation instance.
        AnimationSet items = new AnimationSet(true);
        items.addAnimation(shrinkAnimation());
        // The animator is handed to the draw listener rather than started here.
        dragLayer.getViewTreeObserver().addOnDrawListener(new FolderOpenDrawListener(this, folder, animator,
                page, items, shrinkAnimation(), shrinkAnimation(), shrinkAnimation(), shrinkAnimation()));
        dragLayer.invalidate();
    }

    private static ScaleAnimation shrinkAnimation() {
        // Shrinks to 0.9 about the centre over the folder's duration.
        ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(FOLDER_ANIMATION_DURATION);
        return animation;
    }

    /**
     * Closes the open folder, if any: it shrinks back into its icon while the page, the hotseat
     * and the search bar come back.
     */
    void closeFolder() {
        Folder folder = getOpenFolder();
        if (folder == null) {
            return;
        }
        // Cleared first, so getOpenFolder returns null during the close and a second call does
        // nothing.
        folder.getInfo().isOpened = false;
        if (folder.isEditingTitle()) {
            folder.hideKeyboardAndClose();
        }
        FolderIcon folderIcon = folder.getFolderIcon();
        // An icon no longer on a page falls back to the current page.
        CellLayout page = folderIcon.getParent() != null ? (CellLayout) folderIcon.getParent().getParent()
                : (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        for (View view : new View[] {page, hotseat, searchBar, quickBar}) {
            // The views behind the folder are made opaque again before the animation starts.
            view.setAlpha(1f);
        }
        ValueAnimator animator = AnimatorFactory.createFloatAnimator(new float[] {1f, 0f});
        animator.setDuration(FOLDER_ANIMATION_DURATION);
        WallpaperBackground background = WallpaperBackground.getInstance(this);
        animator.addUpdateListener(new FolderCloseUpdateListener(this, folder, background));
        animator.addListener(new FolderCloseAnimListener(this, folder, page, background));
        // Added after FolderCloseAnimListener, so at the end it runs after that listener.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onFolderClosed();
            }
        });
        animator.start();
    }

    /**
     * The open folder let its last item go: it closes.
     */
    void onFolderEmptied() {
        closeFolder();
    }

    /**
     * Adds a new, empty folder at the cell and its favorites row.
     */
    FolderIcon addFolder(CellLayout layout, long container, int screen, int cellX, int cellY) {
        FolderInfo info = new FolderInfo();
        info.title = getText(R.string.folder_name);
        ModelUtils.addItemToDatabase(this, info, container, screen, cellX, cellY);
        // Keyed by the id that was just written; the key is -1 if the write failed.
        LauncherModel.folders.put(info.id, info);
        FolderIcon folderIcon = createFolderIcon(info);
        workspace.addInScreen(folderIcon, container, screen, cellX, cellY, 1, 1);
        return folderIcon;
    }

    /**
     * An item dropped on an icon: a new folder in the icon's cell holds both.
     */
    void addToNewFolder(CellLayout layout, View target, ShortcutInfo item, long container, int screen,
            int cellX, int cellY) {
        // The target leaves its cell before the folder takes that same cell.
        layout.removeView(target);
        FolderInfo folder = addFolder(layout, container, screen, cellX, cellY).getFolderInfo();
        for (ShortcutInfo info : new ShortcutInfo[] {(ShortcutInfo) target.getTag(), item}) {
            // Each item's position is the folder's size before it is added, so the first item gets
            // 0 and the second gets 1.
            ModelUtils.moveItemInDatabase(this, info, folder.id, 0, folder.items.size(), 0, true);
            folder.addItem(info);
        }
    }

    void removeFolder(FolderInfo info) {
        LauncherModel.folders.remove(info.id);
    }

    /**
     * Back closes the thumbnails, the hidden apps' list or an open folder, or puts the lifted icons
     * down; in edit mode it steps back through its panels, and from the function panel leaves it.
     */
    @Override
    public void onBackPressed() {
        if (isThumbnailShowing()) {
            exitThumbnailMode();
        } else if (isHiddenAppsShowing()) {
            hideHiddenApps();
        } else if (isFolderOpen()) {
            closeFolder();
        } else if (floatingLayer.isActive()) {
            floatingLayer.hideFloatingLayer(true, true);
        } else if (editLayer.isEditMode()) {
            // Nothing happens when none of these is shown.
            editLayer.backToPreviousPanel();
        }
    }

    public EditLayer getEditLayer() {
        return editLayer;
    }

    boolean isEditMode() {
        return editLayer.isEditMode();
    }

    /**
     * The strip holding the hotseat, which makes way for the rest seat while icons float.
     */
    EditModeItem getIndicator() {
        return hotseatBar.getRefreshableView();
    }

    public com.obvitix.launcher.g.PullToMoveView<?> getEventHub() {
        return hotseatBar;
    }

    public View getBottomBar() {
        return hotseatBar;
    }

    /**
     * Enters edit mode the way given: a sideways pull on the hotseat brings it in HORIZONTAL.
     */
    public void setEditModeOrientation(EditModeOrientation orientation) {
        if (!editLayer.isEditMode()) {
            setAnimating(true);
            editLayer.enterEditMode(orientation);
        }
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public boolean isWorkspaceLoading() {
        return workspace.isLoading();
    }

    /**
     * The workspace is loading or a page animation runs.
     */
    public boolean isWorkspaceBusy() {
        return workspace.isLoading() || workspace.animating;
    }

    /**
     * Edit mode has ended: the hotseat can be pulled again.
     */
    public void onEditModeFinished(boolean animated) {
        setAnimating(false);
        hotseatBar.resetPosition();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * An effect was chosen in edit mode: the pages move to the next one (the previous one from
     * the last) to show it.
     */
    public void onEditItemClick() {
        int page = workspace.getCurrentPage();
        if (workspace.getPageCount() > 1) {
            // The next page, or the previous one from the last: with 3 pages, page 2 goes to 1 and
            // page 0 goes to 1. A single page does not move.
            workspace.snapToPage(page + 1 < workspace.getPageCount() ? page + 1 : page - 1);
        }
    }

    /**
     * Stores the cell of every item of the page that edit mode has just arranged.
     */
    public void arrangeScreen(CellTag tag) {
        CellLayout page = getCellLayout(tag.container, tag.screen);
        ShortcutsAndWidgets items = page.getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount(); i++) {
            View child = items.getChildAt(i);
            if (child.getTag() instanceof ItemInfo) {
                CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
                // Every tagged child's row gets the cell it has now, on the tag's container and
                // screen.
                ModelUtils.moveItemInDatabase(this, (ItemInfo) child.getTag(), tag.container, tag.screen,
                        lp.cellX, lp.cellY, false);
            }
        }
    }

    /**
     * Finds room for the item on the current page: its first free span in reading order. Returns
     * the page, or -1 when it is full.
     */
    public int findTargetCell(ShortcutItem item, int[] outXY) {
        CellLayout page = workspace.getCurrentCellLayout();
        // A missing current page also gives -1.
        return page != null && page.findVacantCell(outXY, item.spanX, item.spanY) ? workspace.getCurrentPage() : -1;
    }

    /**
     * Puts a widget or shortcut chosen in edit mode's widget panel on the first free cells of the
     * page of the cell tag; false when it has no room.
     */
    public boolean addItemToCell(ShortcutItem item, CellTag tag, Object extra) {
        CellLayout page = getCellLayout(tag.container, tag.screen);
        int[] cell = new int[2];
        if (page == null || !page.findVacantCell(cell, item.spanX, item.spanY)) {
            return false;
        }
        // The order matters: built-in widgets by class name come first, then system widgets by
        // itemType 4, then shortcut activities.
        if (WidgetManager.getInstance().hasClassName(item.componentName.getClassName())) {
            addEmbeddedWidget(item, tag.container, tag.screen, cell);
        } else if (item.itemType == 4) {
            addItem((WidgetItem) item, tag.container, tag.screen, cell, new int[] {item.spanX, item.spanY}, null);
        } else {
            addShortcut(item.componentName, tag.container, tag.screen, cell, null);
        }
        return true;
    }

    public WidgetPreviewLoader getWidgetPreviewLoader() {
        return new WidgetPreviewLoader(this);
    }

    /**
     * The cells a widget takes at its default size: n cells hold 70 n - 30 dp.
     */
    public static int[] getSpanForWidget(Context context, AppWidgetProviderInfo info) {
        return spansFor(context, info.minWidth, info.minHeight);
    }

    /**
     * The cells a widget takes at its smallest size.
     */
    public static int[] getMinSpanForWidget(Context context, AppWidgetProviderInfo info) {
        // A resize minimum counts only when it is set and smaller than the default size.
        int width = info.minResizeWidth > 0 ? Math.min(info.minResizeWidth, info.minWidth) : info.minWidth;
        int height = info.minResizeHeight > 0 ? Math.min(info.minResizeHeight, info.minHeight) : info.minHeight;
        return spansFor(context, width, height);
    }

    public static int[] getSpanForItem(Context context, ShortcutItem item) {
        if (item instanceof WidgetItem && ((WidgetItem) item).providerInfo != null) {
            return getSpanForWidget(context, ((WidgetItem) item).providerInfo);
        }
        return new int[] {item.spanX, item.spanY};
    }

    private static int[] spansFor(Context context, int width, int height) {
        float density = context.getResources().getDisplayMetrics().density;
        // Pixels become dp, then cells: at density 3, a width of 330 px is 110 dp, and (110 + 30)
        // / 70 gives 2. A width of 0 still gives 1, and the result is capped at the grid size.
        int spanX = Math.max(1, (int) Math.ceil((width / density + 30) / 70f));
        int spanY = Math.max(1, (int) Math.ceil((height / density + 30) / 70f));
        return new int[] {Math.min(spanX, LauncherProvider.cellCountX), Math.min(spanY, LauncherProvider.cellCountY)};
    }
}
