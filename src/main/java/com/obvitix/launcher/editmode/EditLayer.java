/*
 * Runs the home screen's edit mode as an overlay that slides a row of function buttons in over the
 * hotseat. From that row it switches to panels for wallpapers (local files, plus an online list
 * whose entries can be downloaded), for widgets and widget groups, and for page transition
 * effects. enterEditMode sets up the shared state, registers a download-complete receiver and
 * plays the entry animation, and resetEditMode (reached from exitEditMode) tears it all down and
 * unregisters that receiver, so the two calls must pair. The visible panel is kept in editType,
 * which onClick, backToPreviousPanel and the pull callbacks (canPullDown, canPullRight,
 * getScrollViewImpl, onEvent) all switch on. Panel moves go through playTranslateAnimation, whose
 * running set blocks clicks and back navigation, and widgets are dragged onto the current
 * CellLayout using a preview bitmap drawn by createWidgetPreview.
 */
package com.obvitix.launcher.editmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.DownloadManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvitix.home.R;
import com.obvitix.imageloader.AppNameUtils;
import com.obvitix.imageloader.ImageManager;
import com.obvitix.imageloader.WallpaperSetTask;
import com.obvitix.launcher.ActivityShortcut;
import com.obvitix.launcher.CellLayout;
import com.obvitix.launcher.CellTag;
import com.obvitix.launcher.DragController;
import com.obvitix.launcher.DragObject;
import com.obvitix.launcher.DragSource;
import com.obvitix.launcher.EditAdapter;
import com.obvitix.launcher.EditContentType;
import com.obvitix.launcher.EditLayoutType;
import com.obvitix.launcher.ModelUtils;
import com.obvitix.launcher.IconCache;
import com.obvitix.launcher.ItemType;
import com.obvitix.launcher.Launcher;
import com.obvitix.launcher.LauncherApplication;
import com.obvitix.launcher.ShortcutItem;
import com.obvitix.launcher.TransitionEffect;
import com.obvitix.launcher.ViewBinder;
import com.obvitix.launcher.WallpaperAdapter;
import com.obvitix.launcher.WidgetItem;
import com.obvitix.launcher.Workspace;
import com.obvitix.launcher.config.StoragePaths;
import com.obvitix.launcher.model.FunctionListItem;
import com.obvitix.launcher.model.WallpaperItem;
import com.obvitix.launcher.model.WidgetGroupItem;
import com.obvitix.launcher.preference.LauncherPreferences;
import com.obvitix.launcher.EventListener;
import com.obvitix.launcher.view.HorizontalListView;
import com.obvitix.launcher.view.MovedFrameLayoutWrapper;
import com.obvitix.launcher.view.MovedStatus;
import com.obvitix.launcher.view.MyHorizontalScrollView;
import com.obvitix.launcher.widget.WidgetInfo;
import com.obvitix.launcher.widget.WidgetManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditLayer extends FrameLayout
        implements View.OnClickListener, DragSource, EventListener<FrameLayout>, ViewBinder,
        MovedStatus {

    /**
     * Static and written by init, so every reader sees the value from the most recently
     * constructed layer: twice the display width in pixels, for example 2160 on a 1080-pixel-wide
     * display.
     */
    public static int doubleScreenWidth;
    public static int screenHeight;
    /**
     * Folder on the system partition. loadWallpaperFiles lists it with WallpaperFileFilter, and
     * its files come before those of the external folder.
     */
    public static final File wallpaperDir = new File(Environment.getRootDirectory(), "/media/wallpapers/");
    /**
     * Folder on external storage. Its files are filtered with wallpaperFilter and appended after
     * the system wallpapers.
     */
    public static final String externalWallpaperPath = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/LEWA/theme/deskwallpaper/";
    /**
     * Written only by initDensity, and static like the two screen sizes above.
     */
    public static boolean isDensity15 = false;
    public static String densityName = "";
    /**
     * The only animation that isAnimating checks. Each playTranslateAnimation call replaces it,
     * and setEditLayerVisible and cancelAnimations cancel it.
     */
    private AnimatorSet translateSet;
    private DownloadManager downloadManager;
    Context context;
    private PackageManager packageManager;
    private Resources resources;
    /**
     * Canvas for drawing widgets to bitmaps.
     */
    private Canvas canvas;
    /**
     * Frame drawn behind the provider icon when a widget bigger than one cell has no preview image
     * of its own.
     */
    private Drawable defaultWidgetPreview;
    /**
     * Set by createCropIntent to the file the crop activity is told to write its output to.
     */
    Uri cropUri;
    private DisplayMetrics outMetrics;
    View widgetPanel;
    public FrameLayout componentGroupList;
    ImageView loadingView;
    public LinearLayout funLayout;
    public ListView appWidgetList;
    public TextView wallpaperButton;
    CellLayout currentCellLayout;
    Launcher launcher;
    Workspace workspace;
    private DragController dragController;
    private IconCache mIconCache;
    private EditLayerType editType;
    WallpaperAdapter wallpaperAdapter;
    public HorizontalListView horizontalList;
    MovedFrameLayoutWrapper movedLayer;
    public MyHorizontalScrollView componentListScroll;
    /**
     * Source for getAllWidgetViewInfos. showWidgetsPanel does nothing while this is null or empty,
     * and clearCaches empties it.
     */
    List<WidgetGroupItem> widgetGroups;
    Map<String, ArrayList<Object>> widgetMap;
    /**
     * Parsed online wallpaper list. It stays null until fetched, and resetEditMode nulls it so the
     * next edit session fetches it again. setOnlineWallpaperData reads it in pages starting at
     * onlineOffset.
     */
    JSONArray onlineWallpaperArray;
    long pendingTimestamp;
    private View editBackground;
    private FrameLayout editContainer;
    public LinearLayout editModeListLayout;
    public TextView widgetButton;
    private int currentScreen;
    public LinearLayout widgetContainer;
    public TextView animButton;
    String unusedLabel;
    /**
     * Used by showWidgetsPanel in place of rebuilding the list with getAllWidgetViewInfos.
     * resetEditMode clears it and sets it back to null.
     */
    private List<Object> cachedWidgetInfos;
    private boolean editMode;
    private int currentPage;
    private LinearLayout listContainer;
    public TextView arrangeButton;
    List<File> wallpaperFiles;
    private int iconSize;
    /**
     * Parent of appWidgetList, taken from the layout in bindViews. hideWidgetsPanel acts only
     * while this container is visible.
     */
    LinearLayout widgetItemsContainer;
    private int cellSize;
    /**
     * Set by dropWidget just before a drag starts and cleared through clearWidgetAddPending, so
     * callers can tell that a widget drag from this layer is in progress.
     */
    private boolean widgetAddPending;
    /**
     * Color for the icon drawing scrim.
     */
    private int dragMultiplyColor;
    private boolean arrangeMode;
    private int hotseatHeight;
    /**
     * Set by playEnterAnimation. While it is true exitEditMode does nothing, so edit mode cannot
     * be left halfway through the entry animation.
     */
    boolean transitioning;
    /**
     * Display height minus the hotseat dimension. onTouchEvent consumes touches below it: with a
     * height of 1920 and a hotseat of 200, any touch with y above 1720 is consumed.
     */
    private int bottomLimit;
    boolean onlineWallpaperEnabled;
    /**
     * Index in onlineWallpaperArray where the next page starts. Each page moves it forward by
     * pageSize plus one for every excluded entry that was skipped.
     */
    int onlineOffset;
    /**
     * Raised by one for each widget view added. onClick cancels pending image work only while this
     * is zero or less and no widgets are loading.
     */
    int loadPreviewTaskCount;
    /**
     * Padding around default widget previews, as a fraction of cellSize: a cellSize of 96 gives 24
     * pixels of padding.
     */
    private final float sizeRatio = 0.25f;
    public boolean widgetsLoaded = false;
    /**
     * Scale that hideWidgetsPanel shrinks widgetPanel back from, down to 1.
     */
    public float widgetScale = 1.2f;
    boolean isLoadingWidgets = false;
    /**
     * Number of online wallpapers that setOnlineWallpaperData fills per page.
     */
    private int pageSize = 5;
    private int unusedCounter = 0;
    /**
     * Id of the most recently enqueued download, or -1 before any download.
     */
    private long downloadId = -1;
    /**
     * True while the online list request is in flight. canPullDown refuses a pull in the online
     * panel during that time.
     */
    boolean onlineLoading = false;
    private EditModeOrientation editOrientation = EditModeOrientation.VERTICAL;
    Handler handler = new EditLayerHandler(this, Looper.getMainLooper());
    FilenameFilter wallpaperFilter = new ExternalWallpaperFilter(this);
    /**
     * Maps DownloadManager ids to their wallpaper items so handleDownloadStatus can update the
     * right item when a broadcast arrives. resetEditMode clears it.
     */
    HashMap<Long, WallpaperItem> downloadTasks = new HashMap<>();
    /**
     * Filled through addAnimator. cancelRunningAnimators cancels every running entry and then
     * empties the list.
     */
    private List<Animator> runningAnimators = new ArrayList<Animator>();
    /**
     * While true, onTouchEvent consumes every touch. hideWidgetsPanel sets it back to false.
     */
    boolean touchBlocked = false;
    /**
     * Registered in enterEditMode for download-complete broadcasts and unregistered in
     * resetEditMode.
     */
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
    Runnable pendingRunnable = null;

    /**
     * The context must be the Launcher activity, because init casts it to Launcher.
     */
    public EditLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds a bitmap for a widget. If the provider has a preview drawable, it is scaled to fit
     * within its cell span and within maxWidth and maxHeight. Otherwise a frame is drawn with the
     * provider icon centred on it. A negative limit means no limit. currentCellLayout must already
     * be set, because the cell sizes come from it.
     */
    private Bitmap createWidgetPreview(ComponentName provider, int previewImage, int iconId, int spanX, int spanY,
                                       int maxWidth, int maxHeight) {
        String packageName = provider.getPackageName();
        // a negative limit means unlimited
        if (maxWidth < 0) {
            maxWidth = Integer.MAX_VALUE;
        }
        if (maxHeight < 0) {
            maxHeight = Integer.MAX_VALUE;
        }
        // Worked example with a preview: cells 100 by 120, span 2 by 2, a 400 by 300 drawable and
        // limits 300 by 400. The limits shrink to 200 by 240, the scale becomes 200/400 = 0.5, the
        // height 150 fits within 240, and the result is 200 by 150.
        int cellWidth = currentCellLayout.getCellWidth();
        int cellHeight = currentCellLayout.getCellHeight();
        Drawable drawable = null;
        if (previewImage != 0) {
            drawable = packageManager.getDrawable(packageName, previewImage, null);
            if (drawable == null) {
                Log.w("EditModeLayer",
                        "Can't load widget preview drawable 0x" + Integer.toHexString(previewImage) + " for provider: " + provider);
            }
        }
        boolean widgetPreviewExists = drawable != null;
        int previewWidth;
        int previewHeight;
        if (widgetPreviewExists) {
            previewWidth = drawable.getIntrinsicWidth();
            previewHeight = drawable.getIntrinsicHeight();
            maxWidth = Math.min(maxWidth, cellWidth * spanX);
            maxHeight = Math.min(maxHeight, cellHeight * spanY);
        } else {
            previewWidth = cellWidth * spanX;
            previewHeight = cellHeight * spanY;
            if (spanX == spanY) {
                int padding = (int) (cellSize * sizeRatio);
                if (spanX <= 1) {
                    previewHeight = cellSize + padding * 2;
                    previewWidth = previewHeight;
                } else {
                    previewHeight = cellSize + padding * 4;
                    previewWidth = previewHeight;
                }
            }
        }
        float scale = 1.0f;
        if (previewWidth > maxWidth) {
            scale = (float) maxWidth / previewWidth;
        }
        // The height is checked after the width scale has been applied, so both limits hold. For
        // example, 200 by 600 within 300 by 300 keeps the width, then scales by 0.5 to 100 by 300.
        if (previewHeight * scale > maxHeight) {
            scale = (float) maxHeight / previewHeight;
        }
        if (scale != 1.0f) {
            previewWidth = (int) (previewWidth * scale);
            previewHeight = (int) (scale * previewHeight);
        }
        Bitmap preview = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
        if (widgetPreviewExists) {
            drawScaled(drawable, preview, 0, 0, previewWidth, previewHeight);
        } else {
            // no preview image: draw the default frame and the provider's icon in the middle
            int padding = (int) (cellSize * sizeRatio);
            // The icon shrinks when the preview is smaller than one padded cell, and never grows
            // beyond full size. A 144-pixel preview with cellSize 96 gives a scale of 1, while a
            // 72-pixel preview gives 0.5 and a 48-pixel icon.
            float iconScale = Math.min((float) Math.min(previewWidth, previewHeight) / (padding * 2 + cellSize), 1.0f);
            // A 1 by 1 widget with no preview gets only the icon, with no frame behind it.
            if (spanX != 1 || spanY != 1) {
                drawScaled(defaultWidgetPreview, preview, 0, 0, previewWidth, previewHeight);
            }
            Drawable icon = null;
            try {
                // Offsets that centre the scaled icon inside the preview.
                int hoffset = (int) (previewWidth / 2 - cellSize * iconScale / 2.0f);
                int yoffset = (int) (previewHeight / 2 - cellSize * iconScale / 2.0f);
                // An icon id of zero or less skips the lookup, and the launcher's default
                // application icon is drawn instead.
                if (iconId > 0) {
                    icon = mIconCache.getFullResIcon(packageName, iconId);
                }
                Resources res = launcher.getResources();
                drawScaled(icon == null ? res.getDrawable(R.drawable.ic_launcher_application) : icon, preview, hoffset,
                        yoffset, (int) (cellSize * iconScale), (int) (cellSize * iconScale));
            } catch (Resources.NotFoundException e) {
            }
        }
        return preview;
    }

    /**
     * Does nothing when a drag that started from this layer ends.
     */
    @Override
    public void onDropCompleted(View target, DragObject d, boolean isFlingToDelete, boolean success) {

    }

    /**
     * Turns one widget-list entry into a ShortcutItem. An AppWidgetProviderInfo becomes a
     * WidgetItem with spans and minimum spans from Launcher, a ResolveInfo becomes a 1 by 1
     * ActivityShortcut, and a WidgetInfo becomes a WidgetItem. Any other type returns null. When
     * widgetName is given, it shows the label followed by the spans formatted through
     * widget_dims_format.
     */
    private ShortcutItem createWidgetItem(Context context, PackageManager pm, Object info, TextView widgetName) {
        ShortcutItem item = null;
        String dims = this.getResources().getString(R.string.widget_dims_format);

        // Create item info
        if (info instanceof AppWidgetProviderInfo) {
            AppWidgetProviderInfo widgetInfo = (AppWidgetProviderInfo) info;
            item = new WidgetItem(widgetInfo, null, null);
            int spans[] = Launcher.getSpanForWidget(context, widgetInfo);
            item.spanX = spans[0];
            item.spanY = spans[1];
            int[] minSpanXY = Launcher.getMinSpanForWidget(context, widgetInfo);
            item.minSpanX = minSpanXY[0];
            item.minSpanY = minSpanXY[1];
            if(widgetName != null)
                widgetName.setText(widgetInfo.label.concat(String.format(dims, spans[0], spans[1])));
        } else if (info instanceof ResolveInfo) {
            ResolveInfo appInfo = (ResolveInfo) info;
            item = new ActivityShortcut(((ResolveInfo) info).activityInfo);
            item.itemType = 1;
            item.spanX = 1;
            item.spanY = 1;
            ComponentName cn = new ComponentName(appInfo.activityInfo.packageName, appInfo.activityInfo.name);
            item.setComponentName(cn);
            if(widgetName != null)
                widgetName.setText(appInfo.loadLabel(pm).toString());
        } else if (info instanceof WidgetInfo) {
            WidgetInfo widgetInfo = (WidgetInfo) info;
            item = new WidgetItem(widgetInfo);
            int[] spans = {widgetInfo.spanX, widgetInfo.spanY};
            if(widgetName != null)
                widgetName.setText(widgetInfo.title.concat(String.format(dims, spans[0], spans[1])));
        }
        return item;
    }

    /**
     * Each branch of the density chain assigns isDensity15, so after this method it is true only
     * when the density is exactly 1.5. densityName falls back to "HDPI" for any dpi not listed,
     * for example 420.
     */
    protected void initDensity() {
        float density = outMetrics.density;
        if ((outMetrics.widthPixels == 480) && (outMetrics.heightPixels == 854)) {
            isDensity15 = true;
        }
        if (density == 1.0) {
            isDensity15 = false;
        } else if (density == 1.5) {
            isDensity15 = true;
        } else {
            isDensity15 = false;
        }
        if (outMetrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
            densityName = "LDPI";
        } else if (outMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            densityName = "MDPI";
        } else if (outMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
            densityName = "HDPI";
        } else if (outMetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            densityName = "XHDPI";
        } else if (outMetrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
            densityName = "XXHDPI";
        } else {
            densityName = "HDPI";
        }
    }

    /**
     * The list width is always ten item widths, whatever the size of the data: an 80-pixel item
     * gives 800 pixels.
     */
    private EditAdapter bindListAdapter(HorizontalListView listView, List<Object> data, EditContentType editContentType) {

        EditAdapter editWidgetsAdapter = new EditAdapter(launcher, data, editContentType,
                EditLayoutType.GRID);
        int itemWidth = resources.getDimensionPixelSize(R.dimen.edit_anim_width);
        int listWidth =  itemWidth * 10;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(listWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
        listView.setAdapter(editWidgetsAdapter);
        return editWidgetsAdapter;
    }

    /**
     * outMetrics has to be filled before doubleScreenWidth, bottomLimit and initDensity read it.
     * iconSize is 1.5 times the launcher icon size, for example 144 pixels for a 96-pixel icon.
     */
    private void init(Context activityContext) {

        launcher = (Launcher) activityContext;
        context = launcher.getApplicationContext();
        resources = activityContext.getResources();
        packageManager = activityContext.getPackageManager();
        cellSize = IconCache.getIconSize(resources);
        iconSize = (int) (cellSize * 1.5f);
        canvas = new Canvas();
        dragMultiplyColor = resources.getColor(R.color.drag_view_multiply_color);
        defaultWidgetPreview = resources.getDrawable(R.drawable.default_widget_preview_holo);
        mIconCache = ((LauncherApplication) activityContext.getApplicationContext()).getIconCache();
        outMetrics = new DisplayMetrics();
        launcher.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        doubleScreenWidth = outMetrics.widthPixels * 2;
        screenHeight = outMetrics.heightPixels;
        hotseatHeight = resources.getDimensionPixelSize(R.dimen.hotseat_height);
        bottomLimit = outMetrics.heightPixels - hotseatHeight;
        initDensity();
        onlineWallpaperEnabled = resources.getBoolean(R.bool.config_online_wallpaper);
    }

    /**
     * Draws at scale 1 with drawingMode -1, so no multiply tint is applied.
     */
    private void drawScaled(Drawable item, Bitmap dest, int left, int top, int width, int height) {
        drawIntoBitmap(item, dest, left, top, width, height, 1f, -1);
    }

    /**
     * Draws into a new canvas bound to dest. overallScale scales left and top as well as the size.
     * The drawable's own bounds are restored afterwards, so drawables that are reused across
     * calls, such as defaultWidgetPreview, keep their bounds. A null dest draws nothing.
     */
    private void drawIntoBitmap(Drawable item, Bitmap dest, int left, int top, int width, int height,
                                float overallScale, int drawingMode) {
        if (dest != null) {
            Canvas canvas = new Canvas(dest);
            canvas.scale(overallScale, overallScale);
            Rect oldBounds = item.copyBounds();
            item.setBounds(left, top, left + width, top + height);
            item.draw(canvas);
            item.setBounds(oldBounds);
            if (drawingMode != -1) {
                canvas.drawColor(dragMultiplyColor, PorterDuff.Mode.MULTIPLY);
            }
            canvas.setBitmap(null);
        }
    }

    /**
     * Slides inView from inOffset back to rest and outView from rest to outOffset over 500 ms. The
     * set is stored in translateSet, which is what isAnimating checks, so starting another transition
     * replaces the one being tracked. Either view may be null.
     */
    private void playTranslateAnimation(Property<View, Float> property, View inView, float inOffset, View outView,
                                        float outOffset, AnimatorListenerAdapter adapter) {
        translateSet = new AnimatorSet();
        translateSet.setDuration(500L);
        List<Animator> animationList = new ArrayList<Animator>();
        if (inView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(inView, property, inOffset, 0.0f);
            // Also kept in runningAnimators, so cancelRunningAnimators can stop these animators on
            // their own.
            addAnimator(animator);
            animationList.add(animator);
        }
        if (outView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(outView, property, 0.0f, outOffset);
            addAnimator(animator);
            animationList.add(animator);
        }
        if (adapter != null) {
            translateSet.addListener(adapter);
        }
        translateSet.playTogether(animationList);
        translateSet.setInterpolator(new DecelerateInterpolator());
        translateSet.start();
    }

    /**
     * Positive Y moves down. The incoming view starts three of its own heights below its resting
     * place, so a 200-pixel panel starts at +600, while the outgoing view sinks by its own height.
     */
    private void animateVertical(View inView, View outView, AnimatorListenerAdapter adapter) {
        float inOffset = inView != null ? inView.getHeight() * 3 : 0.0f;
        float outOffset = outView != null ? outView.getHeight() : 0.0f;
        playTranslateAnimation(View.TRANSLATION_Y, inView, inOffset, outView, outOffset, adapter);
    }

    /**
     * With fromLeft the direction is -1: the incoming view starts 1.2 widths to the left and the
     * outgoing view leaves 1.2 widths to the right. For a 1000-pixel view that is -1200 and +1200.
     * Without fromLeft the two sides are swapped.
     */
    private void animateHorizontal(View inView, View outView, AnimatorListenerAdapter adapter, boolean fromLeft) {
        int direction;
        if (fromLeft) {
            direction = -1;
        } else {
            direction = 1;
        }
        float inOffset = inView != null ? inView.getWidth() * 1.2f * direction : 0.0f;
        float outOffset = outView != null ? -outView.getWidth() * 1.2f * direction : 0.0f;
        playTranslateAnimation(View.TRANSLATION_X, inView, inOffset, outView, outOffset, adapter);
    }

    /**
     * Scales and fades either the given view alone, all widget items except it
     * ({@code others}), or all widget items when the view is null.
     */
    void animateScaleAlpha(View view, boolean others, float fromScale, float toScale, float fromAlpha,
                           float toAlpha, Animator.AnimatorListener listener) {
        ArrayList<Animator> animators = new ArrayList<Animator>();
        PropertyValuesHolder[] holders = {PropertyValuesHolder.ofFloat(View.SCALE_X, fromScale, toScale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, fromScale, toScale),
                PropertyValuesHolder.ofFloat(View.ALPHA, fromAlpha, toAlpha)};
        if (view == null) {
            int childCount = widgetContainer.getChildCount();
            for (int index = 0; index < childCount; index++) {
                animators.add(ObjectAnimator.ofPropertyValuesHolder(widgetContainer.getChildAt(index), holders));
            }
        } else if (others) {
            int childCount = widgetContainer.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View child = widgetContainer.getChildAt(index);
                if (child != view) {
                    animators.add(ObjectAnimator.ofPropertyValuesHolder(child, holders));
                }
            }
        } else {
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, holders);
            // When alpha does not change the animation is a pure scale, and it bounces at the end.
            if (fromAlpha == toAlpha) {
                animator.setInterpolator(new BounceInterpolator());
            }
            animators.add(animator);
        }
        // Nothing starts when widgetContainer has no children. Without a listener,
        // ViewEnableAnimatorListener receives the view, which may be null.
        if (animators.size() > 0) {
            AnimatorSet set = new AnimatorSet();
            if (listener != null) {
                set.addListener(listener);
            } else {
                set.addListener(new ViewEnableAnimatorListener(this, view));
            }
            set.setDuration(600L);
            set.playTogether(animators);
            set.start();
        }
    }

    /**
     * The shown view becomes visible, and each view listed after it is removed from the layout
     * with GONE.
     */
    private void showOnly(View shown, View... hidden) {
        shown.setVisibility(View.VISIBLE);
        for (View view : hidden) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before any panel method, because those methods dereference the views found here.
     * Pulling is allowed from the start edge only, and this layer answers both the status queries
     * and the refresh events. Friction starts at 1.0; loadOnlineWallpapers raises it and
     * backToPreviousPanel resets it.
     */
    public void bindViews() {
        wallpaperButton = setupFunctionButton(wallpaperButton, R.id.fun_item_wallpaper, R.string.launcher_wallpaper, resources.getDrawable(R.drawable.wallpaper_bg));
        widgetButton = setupFunctionButton(widgetButton, R.id.fun_item_widget, R.string.launcher_widget, resources.getDrawable(R.drawable.widget_bg));
        animButton = setupFunctionButton(animButton, R.id.fun_item_anim, R.string.launcher_anim, resources.getDrawable(R.drawable.anim_bg));
        arrangeButton = setupFunctionButton(arrangeButton, R.id.fun_item_arrange, R.string.fun_item_arrange, resources.getDrawable(R.drawable.setting_bg));

        componentGroupList = (FrameLayout)findViewById(R.id.component_group_list);
        componentListScroll = (MyHorizontalScrollView)findViewById(R.id.component_list);
        // widgetContainer must stay a direct child of the horizontal scroll view, because
        // canPullDown casts its parent to MyHorizontalScrollView.
        widgetContainer = (LinearLayout)componentListScroll.findViewById(R.id.edit_mode_scroll_ll);

        horizontalList = (HorizontalListView)componentGroupList.findViewById(R.id.edit_mode_list);
        editModeListLayout = (LinearLayout)componentGroupList.findViewById(R.id.edit_mode_list_ll);
        loadingView = (ImageView)componentGroupList.findViewById(R.id.loading_view);
        funLayout = (LinearLayout)findViewById(R.id.edit_fun_ll);
        appWidgetList = (ListView)findViewById(R.id.app_widget_list);
        // The expanded widget list sits inside a LinearLayout, and that parent is the container
        // that hideWidgetsPanel fades out.
        widgetItemsContainer = (LinearLayout)appWidgetList.getParent();
        listContainer = (LinearLayout)findViewById(R.id.edit_list_ll);
        editContainer = (FrameLayout)findViewById(R.id.edit_container);
        movedLayer = (MovedFrameLayoutWrapper)findViewById(R.id.moved_layer);
        movedLayer.setMode(com.obvitix.launcher.g.PullMode.PULL_FROM_START);
        movedLayer.setMovedStatusImpl(this);
        movedLayer.setOnRefreshListener(this);
        movedLayer.setFriction(1.0f);
    }

    /**
     * funLayout comes in from the left while listContainer leaves to the right. editType becomes
     * FUNCTION at once, not when the animation ends.
     */
    public void showFunctionPanel(AnimatorListenerAdapter adapterCallback) {
        animateHorizontal(funLayout, listContainer, adapterCallback, true);
        setType(EditLayerType.FUNCTION);
    }

    /**
     * A full cell layout only shows a toast. Otherwise a drag bitmap is built: a widget preview
     * limited to a third of the layout, so a 1080 by 1500 layout gives at most 360 by 500, dragged
     * at scale 0.5; or the item's icon drawn into an iconSize square as a 1 by 1 item at scale 1.
     * Both bitmaps are recycled once startDrag returns, so neither callee may keep them.
     */
    public void dropWidget(View view) {
        currentCellLayout = workspace.getCurrentCellLayout();
        if (currentCellLayout.full) {
            launcher.showToast(R.string.widget_add_fail);
        } else {
            widgetAddPending = true;
            ImageView v = (ImageView) view.findViewById(R.id.item_iv);
            ShortcutItem item = (ShortcutItem) view.getTag(R.id.widget_list_item_tag);
            int maxWidth, maxHeight;
            Bitmap b;
            float scale;

            if (item instanceof WidgetItem) {
                WidgetItem widget = (WidgetItem) item;

                int spans[] = Launcher.getSpanForItem(launcher, widget);
                item.spanX = spans[0];
                item.spanY = spans[1];

                int previewWidth = spans[0];
                int previewHeight = spans[1];

                maxWidth = currentCellLayout.getMeasuredWidth() / 3;
                maxHeight = currentCellLayout.getMeasuredHeight() / 3;
                // create widget preview bitmap
                b = createWidgetPreview(widget.getComponentName(), widget.getPreviewImage(),
                        widget.getIcon(), spans[0], spans[1], maxWidth,
                        maxHeight);
                scale = 0.5f;
            } else {
                b = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);

                Drawable d = v.getDrawable();

                // draw the item's icon into the bitmap
                canvas.setBitmap(b);
                d.draw(canvas);
                canvas.setBitmap(null);
                item.spanY = 1;
                item.spanX = 1;
                scale = 1.0f;
            }

            // The copy is made before the tint, so the workspace receives the untinted image while
            // the drag view gets the multiplied one.
            Bitmap previewBitmap = Bitmap.createScaledBitmap(b, b.getWidth(), b.getHeight(), false);

            canvas.setBitmap(b);
            canvas.drawColor(dragMultiplyColor, PorterDuff.Mode.MULTIPLY);
            canvas.setBitmap(null);
            launcher.getWorkspace().onDragStartedWithItem(item, previewBitmap, false);
            dragController.startDrag(v, b, this, item, DragController.DRAG_ACTION_COPY, null, scale);
            previewBitmap.recycle();
            b.recycle();
        }
    }

    /**
     * A null animator is ignored.
     */
    public void addAnimator(Animator animator) {
        if (animator != null)
            runningAnimators.add(animator);
    }

    /**
     * True when the group id is "system_gadgets" or the group holds exactly one item. A null or
     * empty item list returns false.
     */
    private boolean isSystemGadgetGroup(final WidgetGroupItem groupInfo) {
        boolean result = false;
        String groupId = groupInfo.getGroupId();
        if(!TextUtils.isEmpty(groupId) && groupId.equals("system_gadgets")){
            result = true;
        } else {
            List<Object> group = groupInfo.getItems();
            if(group != null && group.size() == 1){
                result = true;
            }
        }
        return result;
    }

    /**
     * Groups for which isSystemGadgetGroup is true are flattened into their items, and other
     * groups stay as one entry. For example, a one-item group, a three-item group and four system
     * gadgets give six entries before sorting. widgetGroups must be non-null, which
     * showWidgetsPanel checks first.
     */
    private List<Object> getAllWidgetViewInfos() {
        List<Object> list = new ArrayList<Object>();
        for (WidgetGroupItem group : widgetGroups) {
            // groups with a single entry and the system gadgets are shown flat
            if (isSystemGadgetGroup(group)) {
                for (Object info : group.getItems()) {
                    list.add(info);
                }
                continue;
            }
            list.add(group);
        }
        AppNameUtils.sortWidgets(context, list);
        return list;
    }

    /**
     * Called as the workspace's page-switch listener. It points currentCellLayout at the page now
     * bound, so that arrange in onClick acts on that page.
     */
    @Override
    public void onViewBound(View view, int currentPage) {
        if (launcher.getWorkspace() != null) {
            currentCellLayout = launcher.getCellLayout(0L, currentPage);
            if (this.currentPage != currentPage) {
                this.currentPage = currentPage;
            }
        }
    }

    /**
     * The button argument is replaced by the view found under viewId. The icon gets square
     * fun_img_width bounds because setCompoundDrawables draws a drawable at its own bounds.
     */
    TextView setupFunctionButton(TextView button, int viewId, int resIdLabel, Drawable icon){
        button = (TextView)(findViewById(viewId));
        button.setText(resources.getString(resIdLabel));
        int widthHeight = resources.getDimensionPixelSize(R.dimen.fun_img_width);
        icon.setBounds(0, 0, widthHeight, widthHeight);
        button.setCompoundDrawables(null, icon, null, null);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * Inflates one cell of the widget row. A group shows its title and an expand arrow and is
     * stored as the plain tag. A single widget is stored under widget_list_item_tag, which is
     * where dropWidget reads it. A null info adds nothing.
     */
    private void addWidgetView(Object info) {
        WidgetGroupItem widgetGroup = null;
        if(info != null) {
            View view = null;
            PackageManager pm = context.getPackageManager();
            ItemType type = null;
            ShortcutItem item = null;
            boolean isGroup = false;

            // Create item info
            view = View.inflate(context, R.layout.edit_widget_item, null);
            int widgetMargin = getResources().getDimensionPixelSize(R.dimen.edit_widget_width);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widgetMargin, FrameLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);

            ImageView imageView = null, expand = null;
            TextView widgetName = null;
            imageView = (ImageView) view.findViewById(R.id.item_iv);
            widgetName = (TextView) view.findViewById(R.id.item_tv);
            expand = (ImageView) view.findViewById(R.id.item_expand);


            if (info instanceof WidgetGroupItem) {
                type = ItemType.GROUP;
                isGroup = true;

                widgetGroup = (WidgetGroupItem)info;
                widgetName.setText(widgetGroup.getTitle());
                expand.setVisibility(View.VISIBLE);
                // The "home_gadgets" group id is rewritten before its icon is loaded. Apart from
                // that, both branches make the same call.
                if("home_gadgets".equals(widgetGroup.getGroupId())){
                    widgetGroup.setGroupId("com.obvitix.home");
                    ImageManager.loadIcon(context, type, EditLayoutType.GRID, widgetGroup, null,
                            new BitmapLoadCallback(this, imageView));
                } else {
                    ImageManager.loadIcon(context, type, EditLayoutType.GRID, widgetGroup, null,
                            new BitmapLoadCallback(this, imageView));
                }
            } else {
                type = ItemType.WIDGET;
                item = createWidgetItem(context, pm, info, widgetName);
                expand.setVisibility(View.GONE);
                ImageManager.loadIcon(context, type, EditLayoutType.GRID, widgetGroup, item,
                        new BitmapLoadCallback(this, imageView));
            }
            loadPreviewTaskCount++;

            if (!isGroup) {
                view.setTag(R.id.widget_list_item_tag, item);
            } else {
                view.setTag(widgetGroup);
            }
            view.setOnClickListener(new ButtonClickListener(this, isGroup, expand, widgetName));
            view.setOnLongClickListener(new EditLayerLongClickListener(this, isGroup));
            widgetContainer.addView(view);
        }
    }

    /**
     * The end is clamped to the list size: with four infos, a start of 0 and an end of 6, four
     * views are added. A start at or past the end adds nothing.
     */
    synchronized void addWidgetViews(List<Object> infos, int start, int end) {
        final int size = infos.size();
        for (; start < end && start < size; start++) {
            addWidgetView(infos.get(start));
        }
    }

    /**
     * Returns false for a null item, an empty URL, or an exception while enqueueing. The start
     * toast appears in every case except a null item. On success, the new id maps to the item, so
     * the completion broadcast can be matched through downloadTasks.
     */
    boolean startDownload(WallpaperItem item) {
        boolean result;
        if (item == null) {
            result = false;
        } else {
            launcher.showToast(R.string.start_download);
            String url = item.getUrl();
            if (TextUtils.isEmpty(url)) {
                result = false;
            } else {
                if (downloadManager == null) {
                    downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                }
                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setAllowedNetworkTypes(3);
                request.setShowRunningNotification(true);
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                File dir = new File(StoragePaths.WALLPAPER_DOWNLOAD_DIR);
                if (!dir.exists() || !dir.isDirectory()) {
                    dir.mkdirs();
                }
                result = false;
                try {
                    // The folder is no standard public directory, which the manifest's target SDK
                    // refuses by that name; it is given as a file.
                    request.setDestinationUri(Uri.fromFile(new File(AppNameUtils.getLocalPath(item))));
                    downloadId = downloadManager.enqueue(request);
                    item.setDownloading(true);
                    downloadTasks.put(downloadId, item);
                    result = true;
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Components that WidgetManager knows by class name are added as embedded widgets, and
     * anything else goes into a cell on the current page. The item must have a component name.
     */
    boolean addItemToWorkspace(ShortcutItem item) {
        int page = launcher.getCurrentScreen();
        CellTag tag = launcher.getCellLayout(0L, page).getTag();
        return WidgetManager.getInstance().hasClassName(item.getComponentName().getClassName())
                ? launcher.addEmbeddedWidget(item) : launcher.addItemToCell(item, tag, null);
    }

    void onDownloadProgress(long id, int status, int downloaded, int total) {
    }

    /**
     * Ignored until showWallpaperPanel has built wallpaperAdapter.
     */
    public void applyWallpaperFile(String path) {
        if (wallpaperAdapter != null) {
            LauncherApplication.setCurrentWallpaper(wallpaperAdapter.getPosition(path));
        }
    }

    /**
     * A pull is allowed only when the current panel is scrolled to its start and no translate
     * animation is running. The online panel also refuses while its list is loading. Types not
     * listed, such as WIDGETS_LIST, refuse. editType must already be set, which enterEditMode
     * does, because a switch on null throws.
     */
    @Override
    public boolean canPullDown() {
        boolean isStart = false;
        switch (editType) {
            case FUNCTION:
                isStart = true;
                break;
            case WIDGETS_GROUP:
                isStart = ((MyHorizontalScrollView) widgetContainer.getParent()).getScrollX() == 0;
                break;
            case WALLPAPER_ONLINE:
            case WALLPAPER_LOCAL:
            case ANIM_LIST:
                // The first child's left and X are both checked so a partly scrolled first item
                // doesn't count as the start; an empty list is at its start.
                isStart = horizontalList.getFirstVisiblePosition() == 0 && (horizontalList.getChildCount() == 0 || horizontalList.getChildAt(0).getLeft() == 0 && horizontalList.getChildAt(0).getX() == 0);
                break;
            default:
                break;
        }
        if (editType == EditLayerType.WALLPAPER_ONLINE) {
            isStart = isStart && !onlineLoading;
        }
        return !isStart || isAnimating() ? false : true;
    }

    /**
     * Uses the hotseat's current height, not bottomLimit: with a display 1920 high and a 200-pixel
     * hotseat, a y above 1720 counts, but only while in edit mode.
     */
    public boolean isDragBelowEdge(float y) {
        return editMode && y > outMetrics.heightPixels - launcher.getHotseat().getHeight();
    }

    public int getScreenHeight() {
        return outMetrics.heightPixels;
    }

    public int getScreenWidth() {
        return outMetrics.widthPixels;
    }

    /**
     * Cancels the panel animation and queues the data load, then queues the wallpaper load.
     */
    public void initLayout() {
        cancelAnimations();
        loadWallpapers();
    }

    @Override
    public boolean canPullUp() {
        return false;
    }

    public void clearCaches() {
        if (widgetMap != null)
            widgetMap.clear();
        if (widgetGroups != null)
            widgetGroups.clear();
    }

    @Override
    public boolean canPullLeft() {
        return false;
    }

    /**
     * Full teardown. editMode becomes false before onEditModeFinished and the status bar update,
     * so both see edit mode as off. unregisterReceiver throws if the receiver is not registered,
     * so this must run only once for each enterEditMode. The edit state of the workspace is
     * updated only when the workspace is not loading.
     */
    public void resetEditMode() {
        onlineWallpaperArray = null;
        LauncherApplication.clearWallpaperCache();
        setVisibility(View.GONE);
        hideWidgetsPanel();
        workspace.setEditMode(false);
        workspace.setPageSwitchListener(null);
        resetPanelPositions();
        clearCaches();
        funLayout.setTranslationY(0);
        funLayout.setTranslationX(0);
        horizontalList.setAdapter(null);
        widgetContainer.removeAllViews();
        widgetsLoaded = false;
        downloadTasks.clear();
        onlineOffset = 0;
        launcher.getHotseat().setTranslationY(0);
        launcher.getHotseat().setTranslationX(0);
        if (cachedWidgetInfos != null) {
            cachedWidgetInfos.clear();
            cachedWidgetInfos = null;
        }
        editMode = false;
        launcher.onEditModeFinished(true);
        setHwLayerEnabled(false);
        AppNameUtils.updateStatusBar(launcher, isEditMode());
        context.unregisterReceiver(downloadReceiver);
        if (!launcher.isWorkspaceLoading()) {
            workspace.updateEditState(false);
        }
    }

    /**
     * False only in the online wallpaper panel.
     */
    @Override
    public boolean canPullRight() {
        boolean isEnd = true;
        switch (editType) {
            case WALLPAPER_ONLINE:
                isEnd = false;
                break;
            default:
                break;
        }
        return isEnd;
    }

    public void clearWidgetAddPending() {
        if (widgetAddPending) {
            widgetAddPending = false;
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Ignored outside edit mode or while a translate animation runs. The function row exits edit
     * mode unless the workspace is busy. The widget group row goes back only after its widgets are
     * loaded. The expanded widget list closes back to the group row. The animation list uses its
     * own listener. Both wallpaper panels fall through to the shared return below, and the online
     * panel resets the pull layer first.
     */
    public void backToPreviousPanel() {
        if (this.editMode && !isAnimating()) {
            switch (editType) {
                case FUNCTION:
                    if (!launcher.isWorkspaceBusy())
                        exitEditMode(true);
                    return;
                case WIDGETS_GROUP:
                    if (widgetsLoaded) {
                        setHwLayerEnabled(true);
                        showFunctionPanel(new ResetGroupAnimatorListener(this));
                    }
                    return;
                case WALLPAPER_ONLINE:
                    movedLayer.resetPosition();
                    movedLayer.setFriction(1.0f);
                    break;
                case WALLPAPER_LOCAL:
                    break;
                case ANIM_LIST:
                    setHwLayerEnabled(true);
                    showFunctionPanel(new ResetHwLayerAnimatorListener(this));
                    return;
                case WIDGETS_LIST:
                    hideWidgetsPanel();
                    setType(EditLayerType.WIDGETS_GROUP);
                    return;
                default:
                    return;
            }
            setHwLayerEnabled(true);
            showFunctionPanel(new ResetHwAnimatorListener(this));
        }
    }

    public boolean isWidgetAddPending() {
        return widgetAddPending;
    }

    /**
     * Puts the panels back at rest and shows the horizontal list again.
     */
    public void resetPanelPositions() {
        componentGroupList.setTranslationY(0);
        componentListScroll.setTranslationY(0);
        componentListScroll.scrollTo(0, 0);
        editContainer.setTranslationY(0);
        horizontalList.setVisibility(VISIBLE);
    }

    public boolean isArrangeMode() {
        return arrangeMode;
    }

    /**
     * Returns null for WALLPAPER_ONLINE, WIDGETS_LIST and any type not listed.
     */
    @Override
    public View getScrollViewImpl() {
        View view = null;
        switch (editType) {
            case FUNCTION:
                view = funLayout;
                break;
            case WIDGETS_GROUP:
                view = widgetContainer;
                break;
            case WALLPAPER_LOCAL:
            case ANIM_LIST:
                view = horizontalList;
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Also collapses the list to wrap its content and removes its padding, so the next panel that
     * uses horizontalList starts from a plain layout.
     */
    public void hideWallpaperList() {
        componentGroupList.scrollTo(0, 0);
        editModeListLayout.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        horizontalList.setLayoutParams(params);
        horizontalList.setVisibility(GONE);
    }

    /**
     * Only the panel translate set counts. The entry animation and the animators in
     * runningAnimators are not checked here.
     */
    public boolean isAnimating() {
        return translateSet != null && translateSet.isRunning();
    }

    /**
     * Files are listed on the calling thread before the adapter is built. The list is sized,
     * filled and shown while funLayout leaves to the left.
     */
    public void showWallpaperPanel() {
        listContainer.setTranslationX(0);
        setType(EditLayerType.WALLPAPER_LOCAL);
        loadWallpaperFiles();
        setHwLayerEnabled(true);
        wallpaperAdapter = new WallpaperAdapter(launcher,
                this.wallpaperFiles, horizontalList
        );
        updateWallpaperListWidth();
        horizontalList.setAdapter(wallpaperAdapter);
        showOnly(componentGroupList, componentListScroll);
        animateHorizontal(null, funLayout, null, false);
        horizontalList.setOnItemClickListener(new WallpaperItemClickListener(this));
    }

    /**
     * Width is capped at eleven items: twenty wallpapers at 90 pixels give 990 pixels, three give
     * 270, and none give 0. The bottom margin set by showAnimationPanel is cleared.
     */
    public void updateWallpaperListWidth() {
        int count = wallpaperAdapter.getCount();
        count = count <= 11 ? count : 11;
        int itemWidth;
        itemWidth = context.getResources().getDimensionPixelSize(
                R.dimen.edit_item_wallpaper_width);
        int listWidth = itemWidth * (count );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(listWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams)editModeListLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
        setHorizontalListParams(params);
    }

    /**
     * System wallpapers are listed first and external ones second. After this method
     * wallpaperFiles is never null, though it may be empty. When the system folder is missing, the
     * earlier list is kept after being cleared. File.listFiles gives no ordering.
     */
    public void loadWallpaperFiles() {
        if (wallpaperFiles != null) {
            wallpaperFiles.clear();
        }
        final File file = wallpaperDir;
        if (file.exists()) {
            final File[] files = file
                    .listFiles(new WallpaperFileFilter(this));
            if (files != null) {
                wallpaperFiles = new ArrayList<File>(Arrays
                        .asList(files));
            }
        }

        AppNameUtils.log("EditModeLayer", "external_wallpaper_path : " + externalWallpaperPath);
        final File externalDir = new File(externalWallpaperPath);
        if (externalDir.exists()) {
            if (wallpaperFiles == null) {
                wallpaperFiles = new ArrayList<File>();
            }

                final File[] externalFiles = externalDir
                        .listFiles(wallpaperFilter);
                if (externalFiles != null) {
                    final List<File> list = Arrays.asList(externalFiles);
                    wallpaperFiles.addAll(list);
                }
        }

        if (wallpaperFiles == null) {
            wallpaperFiles = new ArrayList<File>();
        }
    }

    /**
     * Does nothing while widgets are loading or no groups exist. On the first show, views for up
     * to six entries are built. Each of the first six children starts at the right screen edge and
     * slides to index * widgetWidth. The third and fourth timing arguments are (5 - index) * 110
     * and (index + 1) * 150: 550 and 150 for index 0, 0 and 900 for index 5. Only the last
     * animated child gets the listener, which is handed the full list, or null once everything is
     * loaded.
     */
    public void showWidgetsPanel() {
        componentGroupList.setVisibility(GONE);
        if (!isLoadingWidgets && widgetGroups != null && widgetGroups.size() > 0) {
            setHwLayerEnabled(true);
            List<Object> allInfos;
            if (!widgetsLoaded) {
                widgetContainer.removeAllViews();
                if (cachedWidgetInfos == null) {
                    allInfos = getAllWidgetViewInfos();
                } else {
                    allInfos = cachedWidgetInfos;
                }
                addWidgetViews(allInfos, 0, Math.min(allInfos.size(), 6));
            } else {
                allInfos = null;
            }
            setType(EditLayerType.WIDGETS_GROUP);
            widgetContainer.setVisibility(VISIBLE);
            animateHorizontal(null, funLayout, null, false);
            listContainer.setTranslationX(0);
            showOnly(componentListScroll, componentGroupList);


            int widgetWidth = getResources().getDimensionPixelSize(R.dimen.edit_widget_width);
            // slide the first items in from the right, one after another
            for (int index = 0; (index < widgetContainer.getChildCount()) && index <= 5; index++) {

                View view = widgetContainer.getChildAt(index);
                WeakReference<View> reference = new WeakReference<View>(widgetContainer.getChildAt(index));
                view.setX(getScreenWidth());
                WidgetsAnimatorListener adapterCallback = index != widgetContainer.getChildCount() - 1 && index != 5
                        ? null : new WidgetsAnimatorListener(this, allInfos);
                AppNameUtils.createAnimator(View.X, reference, ((5 - index) * 110), (index + 1) * 150, getScreenWidth(), (index * widgetWidth), adapterCallback, null);
            }
        }
    }

    /**
     * Cancels only translateSet, then posts the data load task to the model thread.
     */
    public void cancelAnimations() {
        if (translateSet != null) {
            translateSet.cancel();
        }
        ModelUtils.post(new DataLoadTask(this));
    }

    /**
     * The entry and value arrays are read as parallel lists. When their lengths differ, the
     * mismatch is only logged. Each value picks its icon by the name "effect_" plus the value in
     * lower case, and the entry whose value equals the current effect's string form is checked.
     */
    public void showAnimationPanel() {
        setType(EditLayerType.ANIM_LIST);
        setHwLayerEnabled(true);
        Resources resources = this.getResources();
        String[] entries = resources.getStringArray(R.array.desktop_transition_effect_entries);
        String[] values = resources.getStringArray(R.array.desktop_transition_effect_values);

        if (entries.length != values.length) {
            AppNameUtils.log("EditModeLayer", "anim entries length is not equal values length");
        } else {
            TransitionEffect currentEffect = LauncherPreferences.getTransitionEffect(this.context);

            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < entries.length; i++) {
                FunctionListItem item = new FunctionListItem();
                item.setTitle(entries[i]);
                item.setValue(values[i]);
                item.setIcon(AppNameUtils.getDrawableResId(context, "effect_" + (values[i].toLowerCase())));
                item.setChecked((currentEffect.toString().equals(values[i])));
                list.add(item);
            }
            EditAdapter adapter = bindListAdapter(horizontalList, list, EditContentType.EFFECTS);
            editModeListLayout.setPadding(0,0,0,0);
            int marginBottom = resources.getDimensionPixelSize(R.dimen.edit_anim_margin_bottom);
            ((FrameLayout.LayoutParams)editModeListLayout.getLayoutParams()).setMargins(0, 0, 0, marginBottom);

            animateHorizontal(null, funLayout, null, false);
            listContainer.setTranslationX(0);
            showOnly(componentGroupList, componentListScroll);
            horizontalList.setOnItemClickListener(new FunctionItemClickListener(this, adapter));
        }

    }

    public void showWidgetAddFailed() {
        launcher.showToast(R.string.widget_add_fail);
    }

    /**
     * Ignored while a translate animation runs. Pending image loads are cancelled only when
     * nothing is loading. arrangeMode is true only while the two arrange calls run, so code they
     * call can read it through isArrangeMode.
     */
    @Override
    public void onClick(View v) {
        if (!isAnimating()) {
            AppNameUtils.log("EditModeLayer", "load_preview_task_cnt : " + loadPreviewTaskCount);
            if(!isLoadingWidgets && loadPreviewTaskCount <= 0)
                ImageManager.cancelPending();
            switch (v.getId()) {
                case 1:
                    final Intent intent = new Intent();
                    intent.setAction("android.intent.action.GET_CONTENT");
                    intent.setType("image/*");
                    launcher.startActivityForResult(intent, 100);
                    break;
                case R.id.fun_item_wallpaper:
                    horizontalList.scrollTo(0, 0);
                    showWallpaperPanel();
                    break;
                case R.id.fun_item_widget:
                    hideWallpaperList();
                    widgetContainer.scrollTo(0, 0);
                    showWidgetsPanel();
                    break;
                case R.id.fun_item_anim:
                    horizontalList.scrollTo(0, 0);
                    showAnimationPanel();
                    break;
                case R.id.fun_item_arrange:
                    arrangeMode = true;
                    currentCellLayout.arrangeItems();
                    launcher.arrangeScreen(currentCellLayout.getTag());
                    arrangeMode = false;
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Touches below the hotseat line, and every touch while touchBlocked is set, are consumed here
     * so they do not reach the normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return event.getY() > bottomLimit || touchBlocked ? true : super.onTouchEvent(event);
    }

    /**
     * Acts only when the expanded list is showing and widgetPanel is set. The list is disabled so
     * it cannot be tapped during the fade. widgetPanel bounces from widgetScale back to 1, the
     * container fades out, and the other items are restored.
     */
    public void hideWidgetsPanel() {
        touchBlocked = false;
        if (widgetItemsContainer.getVisibility() == VISIBLE && widgetPanel != null) {
            appWidgetList.setEnabled(false);
            setType(EditLayerType.WIDGETS_GROUP);
            animateScaleAlpha(widgetPanel, false, widgetScale, 1, 1, 1, new ViewDisableAnimatorListener(this));
            animateScaleAlpha(widgetItemsContainer, false, 1, 1, 1, 0, new BackgroundClearListener(this));
            resetWidgetItems();
            componentListScroll.setScrollDisable(false);
        }
    }

    /**
     * Every item gets its expand arrow and title back, and every item except widgetPanel fades in
     * from 0.1.
     */
    private void resetWidgetItems() {
        for (int index = 0; index < widgetContainer.getChildCount(); index++) {
            View child = widgetContainer.getChildAt(index);
            TextView title = ((TextView)child.findViewById(R.id.item_tv));
            ImageView downUp = ((ImageView)child.findViewById(R.id.item_expand));
            downUp.setImageResource(R.drawable.widget_expand);
            title.setVisibility(VISIBLE);
        }
        animateScaleAlpha(widgetPanel, true, 1, 1, 0.1f, 1, null);
    }

    public void preloadPreviews() {
        ImageManager.submit(new NoopRunnable(this));
    }

    /**
     * Any running translate is cancelled first so the new animation owns translateSet. When
     * showing, the layer is made visible before the slide so it is drawn. When hiding, visibility
     * is left to the listener.
     */
    public void setEditLayerVisible(boolean isVisible) {
        if (translateSet != null && translateSet.isRunning())
            translateSet.cancel();
        if (isVisible) {
            setVisibility(View.VISIBLE);
            animateVertical(editContainer, null, new VisibilityAnimatorListener(this, this, true));
        } else {
            animateVertical(null, editContainer, new VisibilityAnimatorListener(this, this, false));
        }
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Ignored when edit mode is already on. The workspace is fetched before the page listener is
     * set, and the receiver registered at the end is unregistered by resetEditMode.
     */
    public void enterEditMode(EditModeOrientation orientation) {
        if (!this.editMode) {
            initLayout();
            editMode = true;
            editOrientation = orientation;
            editType = EditLayerType.FUNCTION;
            workspace = launcher.getWorkspace();
            workspace.setPageSwitchListener(this);
            currentScreen = launcher.getCurrentScreen();
            currentPage = currentScreen;
            currentCellLayout = launcher.getCellLayout(0L, currentScreen);
            setVisibility(View.VISIBLE);
            editContainer.setTranslationX(0);
            AppNameUtils.animateEditMode(launcher, true, true, currentScreen);
            AppNameUtils.updateStatusBar(launcher, isEditMode());
            playEnterAnimation(editOrientation);
            onlineLoading = false;
            context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

    }

    /**
     * Refused during the entry transition or a translate animation. editMode is cleared before any
     * animation starts. When animated, the hotseat comes back in and editContainer leaves,
     * vertically or from the left depending on the entry orientation, while the background fades
     * out. Without animation the reset happens at once.
     */
    public void exitEditMode(boolean animate) {
        if (editMode && !transitioning && !isAnimating()) {
            cancelRunningAnimators();
            View contentView = launcher.getHotseat();
            editMode = false;
            workspace.setEditMode(false);
            if (animate) {
                setHwLayerEnabled(true);
                ResetAnimatorListener exitListener = new ResetAnimatorListener(this);
                if (editOrientation == EditModeOrientation.VERTICAL) {
                    contentView.setTranslationX(0.0f);
                    animateVertical(contentView, editContainer, exitListener);
                } else {
                    contentView.setTranslationY(0.0f);
                    animateHorizontal(contentView, editContainer, exitListener, true);
                }
                addAnimator(AppNameUtils.createAlphaAnimator(editBackground, 1000, 0L, 1.0f, 0.0f, null));
            } else {
                resetEditMode();
                editBackground.setAlpha(0.0f);
            }
            AppNameUtils.animateEditMode(launcher, false, animate, currentPage);
        }
    }

    /**
     * Vertical: the hotseat sinks by its height while editContainer rises from three hotseat
     * heights below. This set is not stored in translateSet, so transitioning guards exit instead.
     * Horizontal: pulling is disabled, the hotseat slides a screen width left, and each function
     * item flies from the right to a quarter slot. With 1080 pixels that is 270 per slot, so item
     * i lands at 270 * i, with timing arguments 500 and 150 for item 0. The last item carries the
     * mode listener.
     */
    private void playEnterAnimation(EditModeOrientation orientation) {
        cancelRunningAnimators();

        View contentView = launcher.getHotseat();
        AnimatorSet enterSet = new AnimatorSet();
        transitioning = true;
        setHwLayerEnabled(true);
        ModeAnimatorListener modeAnimatorListener = new ModeAnimatorListener(this, orientation);
        switch (orientation) {
            case VERTICAL:
                editBackground.setAlpha(1);
                List<Animator> animationList = new ArrayList<Animator>();
                animationList.add(ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0.0f, contentView.getHeight()));
                animationList.add(ObjectAnimator.ofFloat(editContainer, View.TRANSLATION_Y, contentView.getHeight() * 3, 0.0f));
                enterSet.setDuration(500);
                enterSet.playTogether(animationList);
                enterSet.setInterpolator(new DecelerateInterpolator());
                enterSet.addListener(modeAnimatorListener);
                enterSet.start();
                break;
            case HORIZONTAL:
                // set pull mode DISABLED
                movedLayer.setMode(com.obvitix.launcher.g.PullMode.DISABLED);
                addAnimator(AppNameUtils.createAnimator(View.TRANSLATION_X, new WeakReference<View>(contentView), 600, 0L, contentView.getTranslationX(), -outMetrics.widthPixels, null, new LinearInterpolator()));
                float singleWidth = funLayout.getMeasuredWidth() / 4.0f;
                int length = funLayout.getChildCount();
                // slide the function items in from the right, one after another
                for (int i = 0; i < length; i++) {
                    View funItem = funLayout.getChildAt(i);
                    AppNameUtils.log("EditModeLayer", "itemWidth: " + singleWidth);
                    int durationMultiply = 5;
                    funItem.setX(getScreenWidth());
                    if (i == length - 1) {
                        addAnimator(AppNameUtils.createAnimator(View.X, new WeakReference<View>(funItem), ((durationMultiply - i) * 100), (i + 1) * 150, getScreenWidth(), (i * singleWidth), modeAnimatorListener, null));
                    } else {
                        addAnimator(AppNameUtils.createAnimator(View.X, new WeakReference<View>(funItem), ((durationMultiply - i) * 100), (i + 1) * 150, getScreenWidth(), (i * singleWidth), null, null));
                    }
                }
                break;
            default:
                break;
        }
        // For both orientations the background starts transparent and fades in.
        editBackground.setAlpha(0);
        addAnimator(AppNameUtils.createAlphaAnimator(editBackground, 500, 0L, 0.0f, 1.0f, null));
    }

    /**
     * Also switches hardware layers off, so callers that animate afterwards turn them back on.
     */
    public void cancelRunningAnimators() {
        for (Animator anim : runningAnimators) {
            if (anim.isRunning())
                anim.cancel();
        }
        runningAnimators.clear();
        setHwLayerEnabled(false);
    }

    /**
     * FUNCTION switches the orientation to HORIZONTAL and then falls through to back navigation,
     * so a pull-to-exit uses the horizontal exit animation. In the online panel a pull loads the
     * next page when the network is available; otherwise the refresh completes at once so the
     * layer does not stay pulled.
     */
    @Override
    public void onEvent(com.obvitix.launcher.g.PullToMoveView<FrameLayout> event) {
        switch (editType) {
            case FUNCTION:
                editOrientation = EditModeOrientation.HORIZONTAL;
            case WIDGETS_GROUP:
            case WALLPAPER_LOCAL:
            case ANIM_LIST:
                backToPreviousPanel();
                break;
            case WALLPAPER_ONLINE:
                if (AppNameUtils.isNetworkAvailable(context)) {
                    loadOnlineWallpapers();
                    break;
                }
                movedLayer.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    public void setEditBackground(View background) {
        editBackground = background;
    }

    /**
     * workspace and editBackground must already be set, which happens in enterEditMode and
     * setEditBackground. Only the children of the current cell layout are switched.
     */
    public void setHwLayerEnabled(boolean isEnabled) {
        setLayerType(isEnabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
        CellLayout currentCellLayout = workspace.getCurrentCellLayout();
        if (currentCellLayout != null && isEnabled) {
            currentCellLayout.setChildrenHwLayersEnabled(true);
        } else if (currentCellLayout != null) {
            currentCellLayout.setChildrenHwLayersEnabled(false);
        }
        editBackground.setLayerType(isEnabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    public void setType(EditLayerType type) {
        editType = type;
    }

    public void setHorizontalListParams(LinearLayout.LayoutParams layoutParams) {
        horizontalList.setLayoutParams(layoutParams);
    }

    /**
     * Writes the path to system settings and clears the adapter's selection, so wallpaperAdapter
     * must already exist.
     */
    public void setWallpaperPath(String path) {
        Settings.System.putString(launcher.getContentResolver(),
                "lewa_wallpaper_path", path);
        wallpaperAdapter.setSelectedPath("");
    }

    /**
     * Fills one page from onlineOffset. Example with 12 entries where the second is excluded:
     * entries 0, 2, 3, 4 and 5 are used, the offset goes to 1 for the skip and then to 6, and the
     * next page starts at 6. Append mode overwrites the adapter's items in place by position. Once
     * the offset reaches the count, only a message is shown. Both ends complete the refresh.
     */
    public void setOnlineWallpaperData(boolean append) throws
            UnsupportedEncodingException, JSONException {
        int jsonCount = onlineWallpaperArray.length();
        List<WallpaperItem> data = null;

        if (onlineOffset < jsonCount) {
            if (append) {
                data = wallpaperAdapter.getOnlineItems();
            } else {
                data = new ArrayList<WallpaperItem>();
            }
            int index = 0;
            for (int i = onlineOffset; i < jsonCount; i++) {
                JSONObject object = (JSONObject) onlineWallpaperArray.get(i);
                String packageName = null;
                if (object.has("Packagename")) {
                    packageName = object.getString("Packagename");
                    if (AppNameUtils.isExcluded(packageName)) {
                        onlineOffset++;
                        continue;
                    }
                }
                WallpaperItem item;
                if (append) {
                    item = data.get(index);
                } else {
                    item = new WallpaperItem();
                }
                item.setPackageName(packageName);
                if (object.has("Attachment")) {
                    // Attachment and thumbnail URLs are URL-decoded as UTF-8 before use.
                    item.setUrl(URLDecoder.decode(object.getString("Attachment"), "UTF-8"));
                }
                if (object.has("Thumbnailpath")) {
                    item.setThumbnailUrl(URLDecoder.decode(object.getString("Thumbnailpath"), "UTF-8"));
                }
                if(!append)
                    data.add(item);
                index++;
                if (index >= pageSize) {
                    break;
                }
            }
            onlineOffset += pageSize;
            if (!append) {
                wallpaperAdapter.setLocalMode(false);
                wallpaperAdapter.setOnlineItems(data);
                updateWallpaperListWidth();
            } else {
                wallpaperAdapter.notifyDataSetChanged();
            }
            movedLayer.onRefreshComplete();
        } else {
            launcher.showText("wallpaper show done");
            movedLayer.onRefreshComplete();
        }
    }

    /**
     * Queues the local wallpaper load on the model thread.
     */
    private void loadWallpapers() {
        resources.getDimensionPixelSize(R.dimen.edit_wallpaper_size);
        ModelUtils.post(new WallpaperLoadTask(this));
    }

    /**
     * Switches to the online panel and raises friction to 2.0. The first call requests the list
     * through Volley, shows the loading view and sets onlineLoading; with no queue nothing is
     * sent. Later calls reuse the cached array, and because only resetEditMode resets
     * onlineOffset, each later call shows the next page, replacing the list.
     */
    final void loadOnlineWallpapers() {
        setType(EditLayerType.WALLPAPER_ONLINE);
        movedLayer.resetPosition();
        movedLayer.setFriction(2.0f);

        if (onlineWallpaperArray == null) {
            com.android.volley.RequestQueue queue = ImageManager.getRequestQueue();
            String url = AppNameUtils.getApiConfig().getWallpaperListUrl(-1, -1);
            AppNameUtils.log("EditModeLayer", "url : " + url);
            if (queue != null) {
                AppNameUtils.showLoading(loadingView);
                onlineLoading = true;
                queue.add(new com.android.volley.toolbox.JsonArrayRequest(url, new JsonArrayCallback(this), new JsonErrorListener(this)));
            }
        } else {
            try {
                setOnlineWallpaperData(false);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up one download by id. On success, an item flagged to be set after download is applied
     * as the wallpaper and its path stored, and the item is marked downloaded and dropped from the
     * map. On failure the item is dropped and the download is removed from DownloadManager. Other
     * states are ignored. The cursor is always closed.
     */
    void handleDownloadStatus(long id) {
        final DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS));

                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL: {
                        WallpaperItem item = downloadTasks.get(id);
                        if (item != null) {
                            if (item.isSetAfterDownload()) {
                                String localUri = AppNameUtils.getLocalPath(item);
                                ImageManager.submit(new WallpaperSetTask(context,
                                        localUri, 0));
                                setWallpaperPath(localUri);
                            }
                            item.setDownloaded(true);
                            item.setDownloading(false);
                            downloadTasks.remove(id);
                            wallpaperAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    case DownloadManager.STATUS_FAILED: {
                        WallpaperItem failed = downloadTasks.remove(id);
                        if (failed != null) {
                            failed.setDownloading(false);
                            wallpaperAdapter.notifyDataSetChanged();
                        }
                        downloadManager.remove(id);
                        break;
                    }
                    default:
                        break;

                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * On KitKat and later, a document Uri is first turned into a file Uri. The crop output goes to
     * a file in the public folder, created beforehand, and cropUri remembers it for the result.
     * outputX and outputY repeat the aspect values, so 1080 and 1920 ask for a 1080 by 1920 JPEG.
     * A null Uri returns an intent with no data.
     */
    public Intent createCropIntent(Uri uri, int aspectX, int aspectY) {
        if (AppNameUtils.hasKitKat() && DocumentsContract.isDocumentUri(context, uri)) {
            String imagePath = AppNameUtils.getPath(context, uri);
            uri = Uri.fromFile(new File(imagePath));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (uri != null) {
            File imageFile = new File(
                    Environment.getExternalStoragePublicDirectory("com.obvitix.home"),
                    "cropped_image");
            try {
                if (!imageFile.getParentFile().exists()) {
                    imageFile.getParentFile().mkdirs();
                }
                imageFile.createNewFile();
            } catch (Exception e) {
            }
            cropUri = Uri.fromFile(imageFile);

            try {

                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", aspectX);
                intent.putExtra("aspectY", aspectY);
                intent.putExtra("scaleUpIfNeeded", true);
                intent.putExtra("outputX", aspectX);
                intent.putExtra("outputY", aspectY);
                intent.putExtra("scale", true);
                intent.putExtra("output", cropUri);
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat",
                        Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return intent;
    }
}
