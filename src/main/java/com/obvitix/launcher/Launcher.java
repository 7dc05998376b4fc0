package com.obvitix.launcher;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvitix.home.R;
import com.obvitix.launcher.agent.AgentManager;
import com.obvitix.launcher.widget.WidgetManager;
import com.obvitix.props.PropertyMethodCache;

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
     * The item whose adding was under way when the launcher was last torn down.
     */
    static PendingAddInfo pendingAddInfo;

    LauncherModel model;
    Workspace workspace;
    View hotseat;
    private IconCache iconCache;
    private Bundle savedState;
    // The items of the other pages that are still being bound.
    private ArrayList<ItemInfo> deferredItems;
    private HomeReceiver homeReceiver;
    private WorkspaceObserver workspaceObserver;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        iconCache = ((LauncherApplication) getApplication()).getIconCache();
        model = new LauncherModel(this, iconCache);

        setContentView(R.layout.launcher);
        workspace = (Workspace) findViewById(R.id.workspace);
        hotseat = findViewById(R.id.hotseat);
        ((CellLayout) hotseat).setGridSize(LauncherProvider.cellCountX, 1);
        workspace.setIndicator((PageIndicator) findViewById(R.id.page_indicator));

        handler = new LauncherHandler(this);
        appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetHost = new AppWidgetHost(this, 1024);
        appWidgetHost.startListening();
        WidgetManager.getInstance().register(this);

        homeReceiver = new HomeReceiver(this);
        registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        workspaceObserver = new WorkspaceObserver(this);
        getContentResolver().registerContentObserver(LauncherModel.FAVORITES_URI, true, workspaceObserver);

        AgentManager.createAgents(this);
        workspace.setLoading(true);
        new LoadDataTask(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AgentManager.resumeAgents(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AgentManager.pauseAgents(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeReceiver);
        getContentResolver().unregisterContentObserver(workspaceObserver);
        handler.removeMessages(1);
        appWidgetHost.stopListening();
        WidgetManager.getInstance().release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
            info.screen = state.getInt("launcher.add_screen", -1);
            info.cell = state.getInt("launcher.add_cell", -1);
        }
    }

    void onPendingAddInfoLoaded() {
        new BindItemsThread(this, "Launcher.loader", pendingAddInfo).start();
    }

    /**
     * Runs on the loader thread once the items are loaded: shows the page of the pending add.
     */
    static void bindPendingItem(Launcher launcher, PendingAddInfo info) {
        if (info != null && info.screen != -1) {
            launcher.runOnUiThread(new WorkspacePageRunnable(launcher, info.screen));
        }
    }

    /**
     * Loads the home screen again, after the favorites changed.
     */
    void reloadLauncherData() {
        workspace.setLoading(true);
        new BindItemsThread(this, "Launcher.loader", null).start();
    }

    /**
     * Makes one page for each screen, in the order the map gives, and empties the hotseat.
     */
    void bindMap(HashMap<Long, Integer> screens) {
        deferredItems = null;
        widgetInfos.clear();
        workspace.removeAllViews();
        ((CellLayout) hotseat).getShortcutsAndWidgets().removeAllViews();
        long[] screenIds = new long[screens.size()];
        for (HashMap.Entry<Long, Integer> screen : screens.entrySet()) {
            screenIds[screen.getValue()] = screen.getKey();
        }
        for (long screenId : screenIds) {
            CellLayout page = (CellLayout) getLayoutInflater().inflate(R.layout.workspace_screen, workspace, false);
            page.setScreenId(screenId);
            workspace.addView(page);
        }
        workspace.setCurrentPage(workspace.getCurrentPage());
    }

    void bindItems(ArrayList<ItemInfo> items) {
        for (ItemInfo item : items) {
            bindItem(item);
        }
    }

    /**
     * Binds the items a few at a time, each batch in its own pass of the UI thread.
     */
    void bindItemsDeferred(ArrayList<ItemInfo> items) {
        deferredItems = items;
        if (items.isEmpty()) {
            workspace.setLoading(false);
        }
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
        if (end == items.size()) {
            workspace.setLoading(false);
        }
    }

    private void bindItem(ItemInfo item) {
        View view;
        if (item instanceof FolderInfo) {
            FolderIcon folderIcon = (FolderIcon) getLayoutInflater().inflate(R.layout.folder_icon, null);
            folderIcon.bind((FolderInfo) item, iconCache);
            view = folderIcon;
        } else if (item instanceof ItemHolder) {
            view = createWidgetView((ItemHolder) item);
            if (view == null) {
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
            view = item.view != null ? item.view : appWidgetHost.createView(this, item.appWidgetId, info);
            widgetInfos.put(view, info);
            if (info.autoAdvanceViewId != View.NO_ID) {
                startAutoAdvance(this, 20000);
            }
        }
        view.setTag(item);
        item.view = view;
        return view;
    }

    /**
     * Advances the Advanceable widgets (LauncherHandler's message 1) in delay ms.
     */
    static void startAutoAdvance(Launcher launcher, int delay) {
        launcher.handler.removeMessages(1);
        launcher.handler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Finds the first cells of the current page, row by row, where the item's span is free: their
     * top-left cell goes into cell and the page is returned; -1 when the page has no room.
     */
    int findTargetCell(ShortcutItem item, int[] cell) {
        int page = workspace.getCurrentPage();
        CellLayout layout = (CellLayout) workspace.getChildAt(page);
        if (layout == null) {
            return -1;
        }
        boolean[][] occupied = new boolean[layout.getCountX()][layout.getCountY()];
        ViewGroup items = layout.getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount(); i++) {
            CellLayoutParams lp = (CellLayoutParams) items.getChildAt(i).getLayoutParams();
            for (int x = lp.cellX; x < lp.cellX + lp.spanX; x++) {
                for (int y = lp.cellY; y < lp.cellY + lp.spanY; y++) {
                    occupied[x][y] = true;
                }
            }
        }
        for (int y = 0; y + item.spanY <= layout.getCountY(); y++) {
            for (int x = 0; x + item.spanX <= layout.getCountX(); x++) {
                if (isFree(occupied, x, y, item.spanX, item.spanY)) {
                    cell[0] = x;
                    cell[1] = y;
                    return page;
                }
            }
        }
        return -1;
    }

    private static boolean isFree(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY) {
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (occupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The cells a widget takes: its default size fitted to the grid, where n cells make n * 70 - 30
     * dp, and at most the page.
     */
    static int[] getSpanForWidget(Context context, AppWidgetProviderInfo info) {
        return getSpanForSize(context, info.minWidth, info.minHeight);
    }

    /**
     * The fewest cells a widget can be resized to; its default size when it gives no minimum.
     */
    static int[] getMinSpanForWidget(Context context, AppWidgetProviderInfo info) {
        return getSpanForSize(context, info.minResizeWidth > 0 ? info.minResizeWidth : info.minWidth,
                info.minResizeHeight > 0 ? info.minResizeHeight : info.minHeight);
    }

    /**
     * A system widget's cells from its provider; a built-in widget keeps its own.
     */
    static int[] getSpanForItem(Launcher launcher, WidgetItem item) {
        return item.providerInfo == null ? new int[] {item.spanX, item.spanY}
                : getSpanForWidget(launcher, item.providerInfo);
    }

    private static int[] getSpanForSize(Context context, int width, int height) {
        float density = context.getResources().getDisplayMetrics().density;
        int spanX = (int) Math.ceil((width / density + 30) / 70);
        int spanY = (int) Math.ceil((height / density + 30) / 70);
        return new int[] {Math.max(1, Math.min(spanX, LauncherProvider.cellCountX)),
                Math.max(1, Math.min(spanY, LauncherProvider.cellCountY))};
    }

    /**
     * Puts a built-in widget (the time/date or search widget) on the first free cells of the
     * current page; false when the page has no room.
     */
    boolean addEmbeddedWidget(ShortcutItem item) {
        int[] cell = new int[2];
        if (findTargetCell(item, cell) == -1) {
            return false;
        }
        ItemHolder widget = new ItemHolder();
        widget.appWidgetId = WidgetManager.getInstance().getIdByClassName(item.componentName.getClassName());
        widget.componentName = item.componentName;
        widget.container = -100;
        widget.screen = (int) ((CellLayout) workspace.getChildAt(workspace.getCurrentPage())).getScreenId();
        widget.cellX = cell[0];
        widget.cellY = cell[1];
        widget.spanX = item.spanX;
        widget.spanY = item.spanY;
        addWidgetItem(widget);
        return true;
    }

    /**
     * Adds a system widget at cell of the screen: an id is allocated under the host and bound to
     * the provider. When the launcher may not bind it, the user is asked (ACTION_APPWIDGET_BIND)
     * and the add completes once allowed. The last argument is not used.
     */
    void addItem(WidgetItem item, long container, int screen, int[] cell, int[] span, int[] dropPosition) {
        cellSpan = new ItemHolder();
        cellSpan.componentName = item.componentName;
        cellSpan.container = container;
        cellSpan.screen = screen;
        cellSpan.cellX = cell[0];
        cellSpan.cellY = cell[1];
        cellSpan.spanX = span[0];
        cellSpan.spanY = span[1];
        int appWidgetId = appWidgetHost.allocateAppWidgetId();
        if (PropertyMethodCache.bindAppWidgetId(appWidgetManager, appWidgetId, item.componentName)) {
            completeAddAppWidget(this, appWidgetId, span[0], span[1], null, null);
        } else {
            Intent bind = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            bind.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            bind.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, item.componentName);
            startActivityForResult(bind, REQUEST_BIND_APPWIDGET);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND_APPWIDGET && data != null) {
            int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (resultCode == RESULT_OK) {
                workspace.post(new RebindWidgetRunnable(this, appWidgetId, null));
            } else if (appWidgetId != -1) {
                new DeleteWidgetThread(this, "deleteAppWidgetId", appWidgetId).start();
            }
        }
    }

    /**
     * Stores and shows the system widget that cellSpan holds, bound to appWidgetId, with the span
     * given; cell, when given, replaces its cell, and hostView, when given, shows it.
     */
    static void completeAddAppWidget(Launcher launcher, int appWidgetId, int spanX, int spanY,
            AppWidgetHostView hostView, int[] cell) {
        ItemHolder widget = launcher.cellSpan;
        widget.appWidgetId = appWidgetId;
        widget.spanX = spanX;
        widget.spanY = spanY;
        if (cell != null) {
            widget.cellX = cell[0];
            widget.cellY = cell[1];
        }
        widget.view = hostView;
        launcher.addWidgetItem(widget);
    }

    /**
     * Writes the widget's favorites row and shows it.
     */
    private void addWidgetItem(ItemHolder widget) {
        ContentValues values = new ContentValues();
        widget.fillValues(values);
        Uri row = getContentResolver().insert(LauncherModel.FAVORITES_URI, values);
        if (row != null) {
            widget.id = ContentUris.parseId(row);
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
        widgetInfos.remove(widget.view);
        if (WidgetManager.getInstance().hasWidget(widget.appWidgetId)) {
            WidgetManager.getInstance().removeWidget(widget.id);
        } else {
            new DeleteWidgetThread(this, "deleteAppWidgetId", widget.appWidgetId).start();
        }
        getContentResolver().delete(ContentUris.withAppendedId(LauncherModel.FAVORITES_URI, widget.id), null, null);
    }

    View createShortcutIcon(ShortcutInfo info) {
        ShortcutIcon icon = (ShortcutIcon) getLayoutInflater().inflate(R.layout.application, null);
        icon.applyItem(info, iconCache);
        icon.setOnClickListener(this);
        return icon;
    }

    /**
     * The hotseat for container -101, the desktop page showing the screen for -100.
     */
    CellLayout getCellLayout(long container, int screen) {
        if (container == -101) {
            return (CellLayout) hotseat;
        }
        if (container == -100) {
            for (int i = 0; i < workspace.getChildCount(); i++) {
                CellLayout page = (CellLayout) workspace.getChildAt(i);
                if (page.getScreenId() == screen) {
                    return page;
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) tag;
            startItemActivity(v, info.intent, info);
        }
    }

    /**
     * Long presses on home-screen items and widgets are not handled yet: the view goes on as it
     * would without this listener.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    void startItemActivity(View v, Intent intent, ShortcutInfo info) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.app_not_found_dlg_text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A home press shows the default page.
     */
    void onHomePressed() {
        workspace.showDefaultScreen(hasWindowFocus());
    }
}
