/*
 * Builds and maintains the launcher's SQLite database. It creates the favorites, recommend,
 * app_category, category_map and screens tables, upgrades older schemas step by step, and fills a
 * fresh workspace from an XML layout followed by the launchable apps not already placed. A
 * workspace fill runs in a fixed order: loadDefaultWorkspace sets up the shared tracking state,
 * loadFavoritesFromXml walks the layout and queues item rows through insertIfValid, addDefaultApps
 * appends the remaining apps and category folders, and loadDefaultWorkspace then inserts the queue
 * in one transaction. Row ids come from one counter seeded from the highest existing _id, so every
 * queued row owns its id before it is written, while folder and category_map rows are written at
 * once.
 */
package com.obvitix.launcher;

import android.app.SearchManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvitix.props.PropertyMethodCache;
import com.obvitix.home.R;
import com.obvitix.launcher.defaultapps.CategoryResolver;
import com.obvitix.launcher.defaultapps.ComponentResolver;
import com.obvitix.launcher.preference.LauncherPreferences;
import com.obvitix.launcher.widget.WidgetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Constructing the helper opens the database, which runs onCreate or onUpgrade right away, so the
 * id counter is seeded and usable as soon as construction returns.
 */
class LauncherDbHelper extends SQLiteOpenHelper
{
  private final Context context;
  /**
   * Host with id 1024 that allocates app widget ids for widget rows; onCreate deletes every id it
   * held before a fresh workspace is built.
   */
  private final AppWidgetHost appWidgetHost;
  /**
   * Last _id handed out by generateNewId; -1 means not yet seeded, and generateNewId throws while
   * the value is negative.
   */
  private long maxId = -1L;

  /**
   * Row ids of screens rows, indexed by screen position. It is non-null only while
   * loadDefaultWorkspace runs; outside a load getScreenId returns 1 without touching the screens
   * table.
   */
  private List<Long> screenIds = null;
  /**
   * Rows queued by insertIfValid and inserted into favorites by loadDefaultWorkspace. The same
   * ContentValues objects stay referenced, so a later put on one of them, as addDefaultApps does
   * for desktop cells, changes what is finally written.
   */
  ArrayList<ContentValues> pendingValues = new ArrayList<ContentValues>();

  /**
   * Components already placed during the current load, so duplicates in the layout and the
   * default-app pass skip them. It is created by loadDefaultWorkspace and set back to null at the
   * end; the add methods read and write it without a null check, so they only work inside a load.
   */
  private HashMap<ComponentName, Boolean> addedComponents = null;

  LauncherDbHelper(Context context)
  {
    // Database file launcher.db at schema version 15; a lower stored version triggers onUpgrade
    // and a higher one onDowngrade.
    super(context, "launcher.db", null, 15);
    this.context = context;
    this.appWidgetHost = new AppWidgetHost(context, 1024);
    // The check runs before the database is opened, so maxId is still -1 here and the counter is
    // always re-seeded from MAX(_id) of the opened database, after any onCreate or onUpgrade that
    // getWritableDatabase ran.
    if (this.maxId == -1L)
      this.maxId = queryMaxId(getWritableDatabase());
  }

  /**
   * Places each launchable app that is neither in addedComponents nor excluded by ModelUtils,
   * continuing from the given cell. With categorization on, apps go into one folder per
   * CategoryResolver category; the others are collected for the desktop. The cell arguments are
   * local copies that advance as folders and desktop apps take cells. Returns the number of apps
   * queued, the count so far if a RuntimeException occurs, or 0 if a folder or mapping insert
   * fails.
   */
  private int addDefaultApps(SQLiteDatabase db, PackageManager packageManager, int cellX, int cellY, int screen)
  {
    int count = 0;
    List<ResolveInfo> apps = queryLauncherActivities(packageManager);
    // One Intent is reused for every app; toUri turns it into a string for each row, so changing
    // the component on the next pass does not alter rows already built.
    Intent intent = new Intent("android.intent.action.MAIN");
    String packageName = null;
    String className = null;
    try
    {
      // folderValues and folderIds are keyed by category string; desktopItems holds only apps
      // without a folder, whose cells are assigned at the end.
      HashMap<String, ContentValues> folderValues = new HashMap<String, ContentValues>();
      HashMap<String, Long> folderIds = new HashMap<String, Long>();
      ArrayList<ContentValues> desktopItems = new ArrayList<ContentValues>();
      Iterator<ResolveInfo> iterator = apps.iterator();
      while (iterator.hasNext()) {
        ResolveInfo resolveInfo = iterator.next();
        ContentValues values = new ContentValues();
        values.clear();
        className = resolveInfo.activityInfo.name;
        packageName = resolveInfo.activityInfo.packageName;
        Log.d("simply","---title:"+resolveInfo.loadLabel(packageManager)+",packageName:"+packageName+",className:"+className);

        ComponentName componentName = new ComponentName(packageName, className);
        Boolean added = this.addedComponents.get(componentName);
        // Components already queued from the XML layout are skipped, so an app placed there does
        // not appear a second time.
        if ((added != null) && (added.booleanValue()))
          continue;
        if (ModelUtils.isExcluded(this.context, resolveInfo))
          continue;
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        String category;
        // With the resource flag off every category is null, so no folder is created and every app
        // goes to the desktop list.
        if (this.context.getResources().getBoolean(R.bool.config_default_workspace_categorize))
          category = CategoryResolver.getCategory(this.context, resolveInfo);
        else
          category = null;
        Long folderId = folderIds.get(category);
        // The first app of a new category creates the folder's values; its screen and cell stay
        // unset here and are filled by the placement loops below.
        if ((folderId == null) && (category != null))
        {
          ContentValues folder = new ContentValues();
          folder.put("container", Integer.valueOf(-100));
          folder.put("title", category);
          folder.put("itemType", Integer.valueOf(2));
          folder.put("spanX", Integer.valueOf(1));
          folder.put("spanY", Integer.valueOf(1));

          folderId = Long.valueOf(generateNewId());
          folder.put("_id", folderId);
          // Only a folder whose id is not -1 is recorded; otherwise the app's folderId is still
          // non-null and it is given that id as container.
          if (folderId.longValue() != -1L)
          {
            folderValues.put(category, folder);
            folderIds.put(category, folderId);
          }
        }
        // These screen and cell values are the starting position. Apps inside a folder keep them,
        // while desktop apps are overwritten after the folders are placed. getScreenId may insert
        // screens rows here.
        values.put("screen", Integer.valueOf(getScreenId(db, screen)));
        intent.addCategory("android.intent.category.LAUNCHER");
        values.put("intent", intent.toUri(0));
        values.put("title", resolveInfo.loadLabel(packageManager).toString());
        values.put("itemType", Integer.valueOf(0));
        values.put("cellX", Integer.valueOf(cellX));
        values.put("cellY", Integer.valueOf(cellY));

        if (folderId == null) {
          values.put("container", Integer.valueOf(-100));
          desktopItems.add(values);
        }
        else {
          // Folder members are not added to desktopItems, so they never take a desktop cell.
          values.put("container", folderId);
        }

        values.put("spanX", Integer.valueOf(1));
        values.put("spanY", Integer.valueOf(1));
        values.put("_id", Long.valueOf(generateNewId()));
        // The row is only queued; the actual insert happens in loadDefaultWorkspace after this
        // method has finished setting cells on the desktop entries.
        if (!insertIfValid("favorites", values))
          return -1;
        ++count;
      }

      // Category folders are placed in the order of the resource array
      String[] categories = this.context.getResources().getStringArray(R.array.packageapp_categories);
      int length = categories.length;
      for (int index = 0; index < length; ++index) {
        // Each entry has the form key@title: the key is matched against a CategoryResolver
        // category and the title part goes into the stored folder title. An entry without @ throws
        // ArrayIndexOutOfBoundsException, which the RuntimeException handler below catches.
        String[] parts = categories[index].split("@");
        String categoryKey = parts[0];
        String categoryTitle = parts[1];
        // Listed categories that produced no folder return null here and take no cell.
        ContentValues folder = findCategoryValues(folderValues, categoryKey);
        if (folder != null) {
          folder.put("screen", Integer.valueOf(getScreenId(db, screen)));
          folder.put("cellX", Integer.valueOf(cellX));
          folder.put("cellY", Integer.valueOf(cellY));
          // The stored title is "com.obvitix.home:" plus the entry's title part, not display text.
          folder.put("title", "com.obvitix.home:" + categoryTitle);

          // Advance one cell, then to the next row, then to the next screen. With a grid 4 wide
          // and 4 tall, (3,1) becomes (0,2), and (3,3) becomes (0,0) on the next screen.
          if (cellX < LauncherProvider.cellCountX - 1) {
            cellX++;
          } else if (cellY < LauncherProvider.cellCountY - 1) {
            cellY++;
            cellX = 0;
          } else {
            screen++;
            cellX = 0;
            cellY = 0;
          }
        }
      }
      // All category-to-folder mappings share one transaction; a failed insert returns 0 before
      // setTransactionSuccessful, so endTransaction rolls every mapping back.
      db.beginTransaction();
      try
      {
        for (Map.Entry<String, Long> entry : folderIds.entrySet()) {
          ContentValues mapping = new ContentValues();
          mapping.put("folderId", entry.getValue());
          mapping.put("category", entry.getKey());
          if (LauncherProvider.insertAndCheck(this, db, "category_map", null, mapping) < 0L)
            return 0;
        }
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }

      db.beginTransaction();
      try
      {
        for (Map.Entry<String, ContentValues> entry : folderValues.entrySet()) {
          ContentValues folder = entry.getValue();
          // Folders whose category is not in the resource array still lack a cell here, so they
          // take the next free cells after the listed ones, in HashMap iteration order, which is
          // not fixed.
          if ((folder.get("cellX") == null) || (folder.get("cellY") == null))
          {
            folder.put("screen", Integer.valueOf(getScreenId(db, screen)));
            folder.put("cellX", Integer.valueOf(cellX));
            folder.put("cellY", Integer.valueOf(cellY));

            if (cellX < LauncherProvider.cellCountX - 1) {
              cellX++;
            } else {
              cellX = 0;
              if (cellY < LauncherProvider.cellCountY - 1) {
                cellY++;
              } else {
                cellY = 0;
                screen++;
              }
            }
          }
          // Folder rows are written immediately, unlike their member apps, which are still waiting
          // in pendingValues; a failed insert returns 0 and rolls back all folders.
          if (LauncherProvider.insertAndCheck(this, db, "favorites", null, entry.getValue()) < 0L)
            return 0;
        }
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }

      // Apps outside folders are already queued; they get their cells after the folders
      for (ContentValues values : desktopItems) {
        // Desktop apps continue from where the last folder left off. Because the same objects are
        // in pendingValues, these puts reach the database when the queue is inserted.
        values.put("screen", Integer.valueOf(getScreenId(db, screen)));
        values.put("cellX", Integer.valueOf(cellX));
        values.put("cellY", Integer.valueOf(cellY));

        if (cellX < LauncherProvider.cellCountX - 1) {
          cellX++;
        } else if (cellY < LauncherProvider.cellCountY - 1) {
          cellX = 0;
          cellY++;
        } else {
          screen++;
          cellY = 0;
          cellX = 0;
        }
      }
      return count;
    } catch (RuntimeException e) {
      // packageName and className hold the last app read, which is the one being handled when the
      // exception occurred.
      Log.e("Launcher.LauncherProvider", "Unable to add app: " + packageName + "/" + className, e);
      return count;
    }
  }

  /**
   * Copies every row of the old favorites cursor into favorites with its original _id and layout
   * columns, setting appWidgetId to -1 so widget rows start without a host id. All rows are
   * inserted in one transaction: a single failed insert returns 0 and rolls back the whole import.
   * Returns the number of rows inserted.
   */
  private int importFavorites(SQLiteDatabase db, Cursor cursor)
  {
    int count = 0;
    int idIndex = cursor.getColumnIndexOrThrow("_id");
    int intentIndex = cursor.getColumnIndexOrThrow("intent");
    int titleIndex = cursor.getColumnIndexOrThrow("title");
    int iconTypeIndex = cursor.getColumnIndexOrThrow("iconType");
    int iconIndex = cursor.getColumnIndexOrThrow("icon");
    int iconPackageIndex = cursor.getColumnIndexOrThrow("iconPackage");
    int iconResourceIndex = cursor.getColumnIndexOrThrow("iconResource");
    int containerIndex = cursor.getColumnIndexOrThrow("container");
    int itemTypeIndex = cursor.getColumnIndexOrThrow("itemType");
    int screenIndex = cursor.getColumnIndexOrThrow("screen");
    int cellXIndex = cursor.getColumnIndexOrThrow("cellX");
    int cellYIndex = cursor.getColumnIndexOrThrow("cellY");
    int uriIndex = cursor.getColumnIndexOrThrow("uri");
    int displayModeIndex = cursor.getColumnIndexOrThrow("displayMode");
    // Rows are read completely before the transaction starts; the array is sized from getCount, so
    // the cursor is expected to be positioned before its first row.
    ContentValues[] rows = new ContentValues[cursor.getCount()];
    int row = 0;
    while (cursor.moveToNext()) {
      ContentValues values = new ContentValues(cursor.getColumnCount());
      long id = cursor.getLong(idIndex);
      values.put("_id", Long.valueOf(id));
      String intent = cursor.getString(intentIndex);

      values.put("intent", intent);
      values.put("title", cursor.getString(titleIndex));
      values.put("iconType", Integer.valueOf(cursor.getInt(iconTypeIndex)));
      values.put("icon", cursor.getBlob(iconIndex));
      values.put("iconPackage", cursor.getString(iconPackageIndex));
      values.put("iconResource", cursor.getString(iconResourceIndex));
      values.put("container", Integer.valueOf(cursor.getInt(containerIndex)));
      values.put("itemType", Integer.valueOf(cursor.getInt(itemTypeIndex)));
      values.put("appWidgetId", Integer.valueOf(-1));
      values.put("screen", Integer.valueOf(cursor.getInt(screenIndex)));
      values.put("cellX", Integer.valueOf(cursor.getInt(cellXIndex)));
      values.put("cellY", Integer.valueOf(cursor.getInt(cellYIndex)));
      values.put("uri", cursor.getString(uriIndex));
      values.put("displayMode", Integer.valueOf(cursor.getInt(displayModeIndex)));
      rows[row] = values;
      ++row;
    }
    db.beginTransaction();
    try {
      for (ContentValues values : rows) {
        if (LauncherProvider.insertAndCheck(this, db, "favorites", null, values) < 0L)
          return 0;
        ++count;
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    return count;
  }

  /**
   * Returns the parsed value, or defaultValue for null or non-numeric text, logging a warning in
   * the latter case; for example "3" gives 3 and "wide" gives defaultValue.
   */
  private static int parseIntOrDefault(String text, int defaultValue)
  {
    if (text != null)
      try {
        defaultValue = Integer.valueOf(text).intValue();
      }
      catch (Exception e) {
        Log.w("Launcher.LauncherProvider", "convert to int failed:" + text);
      }

    return defaultValue;
  }

  /**
   * Reads the highest _id in favorites to seed the id counter. If there is no cursor or no row, id
   * stays -1 and a RuntimeException is thrown, so generateNewId never starts from an unknown
   * value.
   */
  private long queryMaxId(SQLiteDatabase db)
  {
    Cursor cursor = null;
    long id = -1L;
    cursor = db.rawQuery("SELECT MAX(_id) FROM favorites", null);
    if ((cursor != null) && (cursor.moveToNext())) {
      id = cursor.getLong(0);
    }
    if (cursor != null) {
      cursor.close();
    }
    if (id == -1L) {
      throw new RuntimeException("Error: could not query max id");
    }
    return id;
  }

  /**
   * Inserts a folder row (itemType 2, 1x1) directly instead of queuing it, so child rows can use
   * its id as their container. Returns the new id, or -1 when insertAndCheck reports 0 or less.
   */
  private long addFavoriteWithId(SQLiteDatabase db, ContentValues values)
  {
    values.put("itemType", Integer.valueOf(2));
    values.put("spanX", Integer.valueOf(1));
    values.put("spanY", Integer.valueOf(1));
    long id = generateNewId();
    values.put("_id", Long.valueOf(id));
    if (LauncherProvider.insertAndCheck(this, db, "favorites", null, values) <= 0L)
      id = -1L;
    return id;
  }

  /**
   * Queues a shortcut row (itemType 1) whose icon is a drawable of this package, returning its new
   * id or -1. With titleIsResource, the title is the text of the string resource named after the
   * first "/" of titleName; otherwise that remainder is used as literal text.
   */
  private long addShortcut(SQLiteDatabase db, ContentValues values, Intent intent, String iconName, String titleName, boolean titleIsResource)
  {
    String iconResName;
    int iconId = 0;
    String title = null;
    try {
      // Icon and title names are cut after a "/": "@drawable/ic_mail" gives ic_mail, and without
      // titleIsResource "img/ic_mail.png" gives ic_mail by also dropping the extension after the
      // last dot.
      int iconStart = iconName.lastIndexOf("/") + 1;
      int titleStart = titleName.indexOf("/") + 1;
      if (titleIsResource) {
        iconResName = iconName.substring(iconStart, iconName.length());
        int titleId =
          DimenUtils.getResourceId(this.context, "string", titleName.substring(titleStart, titleName.length()));
        title = this.context.getResources().getString(titleId);
      }
      else {
        iconResName = iconName.substring(iconStart, iconName.lastIndexOf("."));
        title = titleName.substring(titleStart, titleName.length());
      }
      iconId = DimenUtils.getResourceId(this.context, "drawable", iconResName);
    } catch (Exception e) {
      e.printStackTrace();
    }
    long id = -1L;
    // A shortcut needs both a drawable id and a title; any exception above leaves one of them
    // missing and ends in the warning below with -1.
    if ((iconId != 0) && (title != null)) {
      Resources resources = this.context.getResources();

      id = generateNewId();
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // The flags are set before toUri, so the stored intent string includes
      // FLAG_ACTIVITY_NEW_TASK.
      values.put("intent", intent.toUri(0));
      values.put("title", title);
      values.put("itemType", Integer.valueOf(1));
      values.put("spanX", Integer.valueOf(1));
      values.put("spanY", Integer.valueOf(1));
      values.put("iconType", Integer.valueOf(0));
      values.put("iconPackage", this.context.getPackageName());
      values.put("iconResource", resources.getResourceName(iconId));
      values.put("_id", Long.valueOf(id));
      if (!insertIfValid("favorites", values)) {
        id = -1L;
      }
      else {
        // Records the activity the intent resolves to, so addDefaultApps does not add the same app
        // again as a plain icon.
        ResolveInfo resolveInfo = this.context.getPackageManager().resolveActivity(intent, 0);
        if ((resolveInfo != null) && (resolveInfo.activityInfo != null)) {
          ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);

          this.addedComponents.put(componentName, Boolean.valueOf(true));
        }
      }
    }
    else {
      Log.w("Launcher.LauncherProvider", "Shortcut is missing title or icon resource ID");
    }

    return id;
  }

  /**
   * Queues a launcher icon (itemType 0) for packageName/className with the activity's label as
   * title. Returns the new id, or -1 when the component is already placed, cannot be found, or the
   * row is rejected.
   */
  private long addAppFavorite(SQLiteDatabase db, ContentValues values, PackageManager packageManager, Intent intent, String packageName, String className)
  {
    long id = -1L;
    try
    {
      ComponentName componentName = new ComponentName(packageName, className);
      ActivityInfo activityInfo = null;
      try {
        activityInfo = packageManager.getActivityInfo(componentName, 0);
      } catch (PackageManager.NameNotFoundException e) {
        String[] canonicalNames = packageManager.currentToCanonicalPackageNames(new String[] { packageName });
        componentName = new ComponentName(canonicalNames[0], className);
        activityInfo = packageManager.getActivityInfo(componentName, 0);
      }

      Boolean added = this.addedComponents.get(componentName);
      if ((added != null) && (added.booleanValue())) {
        return -1L;
      }

      // The id is taken only after the duplicate check, so skipped components do not consume ids.
      id = generateNewId();

      intent.setComponent(componentName);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

      values.put("intent", intent.toUri(0));
      values.put("title", activityInfo.loadLabel(packageManager).toString());
      values.put("itemType", Integer.valueOf(0));
      values.put("spanX", Integer.valueOf(1));
      values.put("spanY", Integer.valueOf(1));
      values.put("_id", Long.valueOf(id));
      if (!insertIfValid("favorites", values))
        return -1L;
      // Marking the component here makes later favorites for it and the default-app pass skip it.
      this.addedComponents.put(componentName, Boolean.valueOf(true));
    } catch (PackageManager.NameNotFoundException e) {
      Log.w("Launcher.LauncherProvider", "Unable to add favorite: " + packageName + "/" + className, e);
    }

    return id;
  }

  /**
   * Finds the widget provider for the system's global search activity: the first installed
   * provider from that activity's package, or null if either one is missing.
   */
  private ComponentName findSearchWidget()
  {
    SearchManager searchManager = (SearchManager)this.context.getSystemService("search");

    ComponentName searchActivity = PropertyMethodCache.getGlobalSearchActivity(searchManager);
    if (searchActivity == null)
      return null;
    return findWidgetProviderForPackage(searchActivity.getPackageName());
  }

  /**
   * Linear scan over the installed providers in list order; returns the first whose package
   * matches, or null.
   */
  private ComponentName findWidgetProviderForPackage(String packageName)
  {
    List<AppWidgetProviderInfo> providers = AppWidgetManager.getInstance(this.context).getInstalledProviders();
    if (providers == null)
      return null;
    int size = providers.size();
    for (int i = 0; i < size; ++i) {
      ComponentName provider = providers.get(i).provider;
      if ((provider != null) && (provider.getPackageName().equals(packageName)))
      {
        return provider;
      }
    }
    return null;
  }

  /**
   * Gives the same result as categoryValues.get(category) for a non-null key; a null category
   * returns null without scanning.
   */
  private ContentValues findCategoryValues(HashMap<String, ContentValues> categoryValues, String category)
  {
    if (category != null) {
      Iterator<Map.Entry<String, ContentValues>> iterator = categoryValues.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, ContentValues> entry = iterator.next();
        if ((entry != null) && (category.equals(entry.getKey())))
        {
          return entry.getValue();
        }
      }
    }
    return null;
  }

  private String resolveResourceText(String text) {
    String result = text;
    if (text.contains("/")) {
      String name = text.substring(text.lastIndexOf("/") + 1, text.length());

      int id = DimenUtils.getResourceId(this.context, "string", name);
      result = this.context.getResources().getString(id);
    }
    return result;
  }

  /**
   * Lists every MAIN/LAUNCHER activity, sorted with InstallTimeComparator; that order is the order
   * in which addDefaultApps places desktop apps and creates category folders.
   */
  private List<ResolveInfo> queryLauncherActivities(PackageManager packageManager)
  {
    Intent intent = new Intent("android.intent.action.MAIN", null);
    intent.addCategory("android.intent.category.LAUNCHER");
    List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
    Collections.sort(activities, new InstallTimeComparator(packageManager));
    return activities;
  }

  /**
   * Notifies observers of the widget reset URI; onCreate calls it right after deleting the widget
   * host.
   */
  private void notifyContentChanged()
  {
    this.context.getContentResolver().notifyChange(LauncherProvider.appWidgetResetUri, null);
  }

  /**
   * Re-encodes every stored bitmap icon (iconType 1) after passing it through
   * DimenUtils.createIconBitmap, all within one transaction. Rows whose bitmap or flattened bytes
   * come out null are left unchanged.
   */
  private void normalizeIcons(SQLiteDatabase db)
  {
    Log.d("Launcher.LauncherProvider", "normalizing icons");
    SQLiteStatement statement = null;
    Cursor cursor = null;
    boolean failed = false;
    db.beginTransaction();
    try {
      statement = db.compileStatement("UPDATE favorites SET icon=? WHERE _id=?");

      cursor = db.rawQuery("SELECT _id, icon FROM favorites WHERE iconType=1", null);
      int idIndex = cursor.getColumnIndexOrThrow("_id");
      int iconIndex = cursor.getColumnIndexOrThrow("icon");
      while (cursor.moveToNext()) {
        long id = cursor.getLong(idIndex);
        byte[] data = cursor.getBlob(iconIndex);
        try
        {
          Bitmap bitmap = DimenUtils.createIconBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), this.context);

          if (bitmap != null) {
            // The statement is reused for every row, so both arguments are bound again before each
            // execute.
            statement.bindLong(2, id);
            byte[] flattened = ItemInfo.flattenBitmap(bitmap);
            if (flattened != null) {
              statement.bindBlob(1, flattened);
              statement.execute();
            }
            bitmap.recycle();
          }
        } catch (Exception e) {
          if (!failed) {
            failed = true;
            Log.e("Launcher.LauncherProvider", "Failed normalizing icon " + id, e);
          }
          else {
            Log.e("Launcher.LauncherProvider", "Also failed normalizing icon " + id);
          }
        }

      }

      db.setTransactionSuccessful();
    } catch (SQLException e) {
      Log.w("Launcher.LauncherProvider", "Problem while allocating appWidgetIds for existing widgets", e);
    }
    finally {
      db.endTransaction();
      if (statement != null)
        statement.close();
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Moves favorites from the settings provider's old_favorites table into this database. Returns
   * true only if at least one row was imported; in that case the source rows are deleted and the
   * imported legacy widget rows are given fresh widget ids.
   */
  private boolean migrateOldFavorites(SQLiteDatabase db)
  {
    boolean migrated = false;
    Uri uri = Uri.parse("content://settings/old_favorites?notify=true");
    ContentResolver resolver = this.context.getContentResolver();
    Cursor cursor = null;
    try {
      // A query that throws is treated as nothing to migrate, and onCreate then loads the default
      // workspace instead.
      cursor = resolver.query(uri, null, null, null, null);
    } catch (Exception e) {
      // Nothing to migrate when the old favorites cannot be read
    }
    if ((cursor != null) && (cursor.getCount() > 0)) {
      try {
        int count = importFavorites(db, cursor);
        if (count > 0) {
          migrated = true;
        }
      }
      finally {
        cursor.close();
      }
      if (migrated)
        resolver.delete(uri, null, null);
    }
    else if (cursor != null) {
      cursor.close();
    }
    if (migrated) {
      allocateExistingWidgets(db);
    }
    return migrated;
  }

  private boolean addSearchWidget(SQLiteDatabase db, ContentValues values) {
    // Places the global search widget 4 cells wide and 1 high.
    return addAppWidget(db, values, findSearchWidget(), 4, 1, null);
  }

  /**
   * Allocates a host widget id, queues an itemType 4 row with the given spans, then binds the id
   * to provider through PropertyMethodCache. The row is queued before binding, so a false bind
   * result does not remove it from the queue. Non-empty extras are sent to the provider as a
   * default-workspace configure broadcast with the widget id.
   */
  private boolean addAppWidget(SQLiteDatabase db, ContentValues values, ComponentName provider, int spanX, int spanY, Bundle extras)
  {
    boolean bound = false;
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
    try
    {
      int appWidgetId = this.appWidgetHost.allocateAppWidgetId();
      values.put("itemType", Integer.valueOf(4));
      values.put("spanX", Integer.valueOf(spanX));
      values.put("spanY", Integer.valueOf(spanY));
      values.put("appWidgetId", Integer.valueOf(appWidgetId));
      values.put("_id", Long.valueOf(generateNewId()));
      insertIfValid("favorites", values);

      bound = true;
      // Chooses the binding call by platform level: JELLY_BEAN and later use bindAppWidgetId,
      // earlier levels the compat variant.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        bound = PropertyMethodCache.bindAppWidgetId(appWidgetManager, appWidgetId, provider);
      else {
        bound = PropertyMethodCache.bindAppWidgetIdCompat(appWidgetManager, appWidgetId, provider);
      }

      if ((extras != null) && (!extras.isEmpty())) {
        Intent intent = new Intent("com.android.launcher.action.APPWIDGET_DEFAULT_WORKSPACE_CONFIGURE");

        intent.setComponent(provider);
        intent.putExtras(extras);
        intent.putExtra("appWidgetId", appWidgetId);
        this.context.sendBroadcast(intent);
      }
    } catch (RuntimeException e) {
      Log.e("Launcher.LauncherProvider", "Problem allocating appWidgetId", e);
    }

    return bound;
  }

  /**
   * Checks that packageName/className is a registered receiver, retrying once with the package's
   * canonical name, and adds it as an app widget only if one lookup succeeds. A null package or
   * class returns false without any lookup.
   */
  private boolean addAppWidgetByName(SQLiteDatabase db, ContentValues values, PackageManager packageManager, String packageName, String className, int spanX, int spanY, Bundle extras)
  {
    boolean bound = false;
    if ((packageName != null) && (className != null)) {
      ComponentName componentName = new ComponentName(packageName, className);

      int found = 1;
      try {
        packageManager.getReceiverInfo(componentName, 0);
      }
      catch (Exception e)
      {
        String[] canonicalNames = packageManager.currentToCanonicalPackageNames(new String[] { packageName });

        componentName = new ComponentName(canonicalNames[0], className);
        try {
          packageManager.getReceiverInfo(componentName, 0);
        }
        catch (Exception e1) {
          found = 0;
        }

      }

      if (found != 0)
        bound = addAppWidget(db, values, componentName, spanX, spanY, extras);
    }
    return bound;
  }

  /**
   * Places one of the launcher's own widgets, which WidgetManager knows by class name. Its
   * appWidgetId comes from WidgetManager rather than the host, so nothing is bound. Returns true
   * once the row is queued, false for a null or unknown class or an exception.
   */
  private boolean addHomeWidget(SQLiteDatabase db, ContentValues values, String className, int spanX, int spanY)
  {
    boolean added = false;
    if ((className != null) && (WidgetManager.getInstance().hasClassName(className)))
    {
      try
      {
        int widgetId = WidgetManager.getInstance().getIdByClassName(className);
        values.put("itemType", Integer.valueOf(4));
        values.put("spanX", Integer.valueOf(spanX));
        values.put("spanY", Integer.valueOf(spanY));
        values.put("appWidgetId", Integer.valueOf(widgetId));
        values.put("_id", Long.valueOf(generateNewId()));
        insertIfValid("favorites", values);

        added = true;
      }
      catch (Exception e) {
        Log.e("Launcher.LauncherProvider", "Problem allocating appWidgetId, Cannot find the method.", e);

        e.printStackTrace();
      }
    }
    return added;
  }

  /**
   * Only queues values; nothing is written until loadDefaultWorkspace inserts pendingValues into
   * favorites, whatever table was named here. A favorites row without an _id is rejected with
   * false.
   */
  private boolean insertIfValid(String table, ContentValues values) {
    if (("favorites".equals(table)) && (!values.containsKey("_id")))
      return false;
    this.pendingValues.add(values);
    return true;
  }

  /**
   * Runs a complete workspace load: it resets the queue, creates the tracking state, parses the
   * layout, inserts every queued row into favorites in one transaction and clears the state.
   * Returns the number of queued rows inserted, or 0 if any insert fails, which rolls back the
   * whole queue. Folder and category_map rows written during parsing are committed separately and
   * remain.
   */
  private int loadDefaultWorkspace(SQLiteDatabase db, int defaultScreen)
  {
    this.pendingValues.clear();

    if (this.addedComponents == null)
      this.addedComponents = new HashMap<ComponentName, Boolean>();
    // A non-null screenIds makes getScreenId create and reuse screens rows during this load.
    if (this.screenIds == null)
      this.screenIds = new ArrayList<Long>();

    String path = this.context.getResources().getString(R.string.config_default_workspace);
    XmlPullParser parser = null;
    InputStream in = null;
    try {
      parser = XmlPullParserFactory.newInstance().newPullParser();
      // A file at the configured path takes precedence; otherwise the bundled
      // default_workspace.xml asset is used.
      if (new File(path).exists()) {
        in = new FileInputStream(path);
      }
      else {
        in = this.context.getResources().getAssets().open("default_workspace.xml");
      }
      parser.setInput(in, "utf-8");
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Parsing fills pendingValues and writes folders directly; the stream is closed only after
    // parsing and default-app placement are finished.
    loadFavoritesFromXml(db, parser);
    if (in != null)
      try {
        in.close();
      } catch (IOException e) {
        e.printStackTrace();
      }

    int totalCount = 0;
    db.beginTransaction();
    try {
      int size = this.pendingValues.size();
      for (int i = 0; i < size; ++i) {
        ContentValues values = this.pendingValues.get(i);
        if (LauncherProvider.insertAndCheck(this, db, "favorites", null, values) < 0L)
          return 0;
        ++totalCount;
      }

      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }

    // Clearing addedComponents and screenIds ends the load: later getScreenId calls return 1 and
    // the add methods need a new load before they can run.
    this.addedComponents.clear();
    this.pendingValues.clear();
    this.addedComponents = null;
    this.screenIds = null;
    return totalCount;
  }

  /**
   * Converts legacy widget rows (itemType 1000, 1001 and 1002) into regular app widget rows. Each
   * gets a new host widget id and itemType 4, and the id is bound to a fixed provider: 1001
   * becomes a 4x1 widget bound to findSearchWidget's provider, 1000 a 2x2 analog clock and 1002 a
   * 2x2 photo widget.
   */
  private void allocateExistingWidgets(SQLiteDatabase db)
  {
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);

    String selection = LauncherProvider.buildWhereClause("itemType", new int[] { 1000, 1002, 1001 });
    db.beginTransaction();
    Cursor cursor = null;
    try {
      cursor = db.query("favorites", new String[] { "_id", "itemType" }, selection, null, null, null, null);

      ContentValues values = new ContentValues();
      while ((cursor != null) && (cursor.moveToNext())) {
        long id = cursor.getLong(0);
        int itemType = cursor.getInt(1);
        // A failing allocation, update or bind skips only that row; the other rows continue in the
        // same transaction.
        try
        {
          int appWidgetId = this.appWidgetHost.allocateAppWidgetId();
          values.clear();
          values.put("itemType", Integer.valueOf(4));
          values.put("appWidgetId", Integer.valueOf(appWidgetId));
          if (itemType == 1001) {
            values.put("spanX", Integer.valueOf(4));
            values.put("spanY", Integer.valueOf(1));
          } else {
            values.put("spanX", Integer.valueOf(2));
            values.put("spanY", Integer.valueOf(2));
          }

          db.update("favorites", values, "_id=" + id, null);
          // The bind call is chosen by platform level; in this method the newer call is used only
          // above JELLY_BEAN.
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (itemType == 1000) {
              PropertyMethodCache.bindAppWidgetId(appWidgetManager, appWidgetId, new ComponentName("com.android.alarmclock", "com.android.alarmclock.AnalogAppWidgetProvider"));
            }
            else if (itemType == 1002) {
              PropertyMethodCache.bindAppWidgetId(appWidgetManager, appWidgetId, new ComponentName("com.android.camera", "com.android.camera.PhotoAppWidgetProvider"));
            }
            else if (itemType == 1001) {
              PropertyMethodCache.bindAppWidgetId(appWidgetManager, appWidgetId, findSearchWidget());
            }
          }
          else
          {
            if (itemType == 1000) {
              PropertyMethodCache.bindAppWidgetIdCompat(appWidgetManager, appWidgetId, new ComponentName("com.android.alarmclock", "com.android.alarmclock.AnalogAppWidgetProvider"));
            }
            else if (itemType == 1002) {
              PropertyMethodCache.bindAppWidgetIdCompat(appWidgetManager, appWidgetId, new ComponentName("com.android.camera", "com.android.camera.PhotoAppWidgetProvider"));
            }
            else if (itemType == 1001) {
              PropertyMethodCache.bindAppWidgetIdCompat(appWidgetManager, appWidgetId, findSearchWidget());
            }
          }
        } catch (RuntimeException e) {
          Log.e("Launcher.LauncherProvider", "Problem allocating appWidgetId", e);
        }
      }

      db.setTransactionSuccessful();
    } catch (SQLException e) {
      Log.w("Launcher.LauncherProvider", "Problem while allocating appWidgetIds for existing widgets", e);
    }
    finally {
      db.endTransaction();
      if (cursor != null)
        cursor.close();
    }
  }

  /**
   * Rewrites contact shortcuts (itemType 1) so they open the quick contact view, in one
   * transaction. Returns false if the query yields no cursor or an SQLException occurs, which
   * leaves the transaction unsuccessful; otherwise true, even when single rows fail to parse.
   */
  private boolean upgradeContactShortcuts(SQLiteDatabase db)
  {
    String selection = LauncherProvider.buildWhereClause("itemType", new int[] { 1 });
    db.beginTransaction();
    Cursor cursor = null;
    try {
      cursor = db.query("favorites", new String[] { "_id", "intent" }, selection, null, null, null, null);

      if (cursor == null) {
        return false;
      }

      int idIndex = cursor.getColumnIndex("_id");
      int intentIndex = cursor.getColumnIndex("intent");
      while (cursor.moveToNext()) {
        long id = cursor.getLong(idIndex);
        String intentUri = cursor.getString(intentIndex);

        if (intentUri != null) {
          try {
            // Parse failures are caught per row below, so one malformed intent does not stop the
            // others.
            Intent intent = Intent.parseUri(intentUri, 0);
            Log.d("Home", intent.toString());

            Uri uri = intent.getData();
            if (uri != null) {
              String data = uri.toString();
              // Only contact shortcuts are rewritten to quick contact intents
              if ((!"android.intent.action.VIEW".equals(intent.getAction())
                  && !"com.android.contacts.action.QUICK_CONTACT".equals(intent.getAction()))
                  || (!data.startsWith("content://contacts/people/")
                  && !data.startsWith("content://com.android.contacts/contacts/lookup/")))
                continue;
              Intent quickContact = new Intent("com.android.contacts.action.QUICK_CONTACT");
              quickContact.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
              quickContact.putExtra("com.android.launcher.intent.extra.shortcut.INGORE_LAUNCH_ANIMATION", true);
              // setDataAndType replaces the data set just before; the MIME type comes from
              // resolveType, which asks the content resolver for the type of the contact URI.
              quickContact.setData(uri);
              quickContact.setDataAndType(uri, quickContact.resolveType(this.context));
              ContentValues values = new ContentValues();
              values.put("intent", quickContact.toUri(0));
              // Only the intent column is updated; title, icon and position stay as they were.
              db.update("favorites", values, "_id=" + id, null);
            }
          } catch (RuntimeException e) {
            Log.e("Launcher.LauncherProvider", "Problem upgrading shortcut", e);
          } catch (URISyntaxException e) {
            Log.e("Launcher.LauncherProvider", "Problem upgrading shortcut", e);
          }
        }
      }

      db.setTransactionSuccessful();
    } catch (SQLException e) {
      Log.w("Launcher.LauncherProvider", "Problem while upgrading contacts", e);

      return false;
    }
    finally {
      db.endTransaction();
      if (cursor != null) {
        cursor.close();
      }
    }

    return true;
  }

  private boolean addClockWidget(SQLiteDatabase db, ContentValues values) {
    // Places the analog clock widget at 2x2.
    ComponentName provider = new ComponentName("com.android.alarmclock", "com.android.alarmclock.AnalogAppWidgetProvider");

    return addAppWidget(db, values, provider, 2, 2, null);
  }

  // Difference between two cell positions, counted in cells across all screens
  int compareScreenPosition(int x, int y, int screen, int otherX, int otherY, int otherScreen)
  {
    // With a grid 4 wide and 4 tall, (x=1, y=2, screen=1) is 16+8+1=25 and (3,0,1) is 19, so the
    // result is 6; a positive result means the first position comes later.
    return screen * LauncherProvider.cellCountX * LauncherProvider.cellCountY + LauncherProvider.cellCountX * y + x
        - (otherScreen * LauncherProvider.cellCountX * LauncherProvider.cellCountY + LauncherProvider.cellCountX * otherY + otherX);
  }

  // Maps a screen index to its row id in the screens table, creating missing screens
  int getScreenId(SQLiteDatabase db, int screen)
  {
    long id = 1L;
    if (this.screenIds == null) {
      return (int) id;
    }

    // 1 is returned whenever no load is running or the index is outside 0 to 20.
    if ((screen < 0) || (screen >= 21)) {
      return (int) id;
    }

    // Missing screens are created in order, so asking for index 2 with none known inserts
    // screenOrder 0, 1 and 2 and returns the last new row id. Known indexes reuse their stored id;
    // the id is narrowed to int.
    if (screen >= this.screenIds.size()) {
      ContentValues values = new ContentValues();
      for (int order = this.screenIds.size(); order <= screen; ++order) {
        values.clear();
        values.put("screenOrder", Integer.valueOf(order));
        id = db.insert("screens", null, values);
        this.screenIds.add(Long.valueOf(id));
      }
    } else {
      id = this.screenIds.get(screen).longValue();
    }

    return (int) id;
  }

  /**
   * Walks the layout XML, turning each recognised start tag into workspace rows, and tracks the
   * furthest position taken by a placed item. A noncustom tag records a fixed position instead;
   * default apps then start at whichever of the two lies later. Always returns -1; XML and IO
   * errors are printed.
   */
  public int loadFavoritesFromXml(SQLiteDatabase db, XmlPullParser parser)
  {
    try
    {
      int maxX = 0;
      int maxY = 0;
      int maxScreen = 0;
      int maxDefaultX = 0;
      int maxDefaultY = 0;
      int maxDefaultScreen = 0;

      Intent intent = new Intent("android.intent.action.MAIN", null);
      intent.addCategory("android.intent.category.LAUNCHER");

      PackageManager packageManager = this.context.getPackageManager();
      // Attributes are read with a null namespace under the literal prefixed name, such as
      // launcher:x.
      String prefix = "launcher:";

      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT)
      {
        switch (eventType)
        {
          case XmlPullParser.START_TAG:
          {
            boolean placed = false;
            String sx = parser.getAttributeValue(null, prefix + "x");
            String sy = parser.getAttributeValue(null, prefix + "y");

            String containerText = parser.getAttributeValue(null, prefix + "container");
            // A missing container, or an explicit -1, becomes -100, the desktop container that
            // addDefaultApps also uses.
            long container = containerText == null ? -1 : Long.valueOf(containerText);
            if (container == -1) {
              container = -100;
            }

            String sScreen = parser.getAttributeValue(null, prefix + "screen");
            int screen = sScreen == null ? 0 : Integer.valueOf(sScreen);

            // Only desktop items get their screen index replaced by a screens row id; items in
            // other containers keep the raw index.
            if (container == -100) {
              screen = getScreenId(db, screen);
            }

            ContentValues values = new ContentValues();

            values.put("container", container);
            values.put("screen", screen);
            // Cells are stored as the attribute strings; a missing attribute stores null.
            values.put("cellX", sx);
            values.put("cellY", sy);
            int spanX = 1;
            int spanY = 1;
            if ("favorite".equals(parser.getName()))
            {
              String category = parser.getAttributeValue(null, prefix + "appType");
              String category2 = parser.getAttributeValue(null, prefix + "appType2");
              String packageName = parser.getAttributeValue(null, prefix + "packageName");
              String className = parser.getAttributeValue(null, prefix + "className");
              // appType names a default role resolved by ComponentResolver, with appType2 as
              // fallback; a resolved component replaces any explicit packageName and className.
              if (category != null) {
                ComponentName resolveComponent = ComponentResolver.resolveComponent(this.context, category);
                ComponentName resolveComponent2 = ComponentResolver.resolveComponent(this.context, category2);
                if (resolveComponent != null) {
                  packageName = resolveComponent.getPackageName();
                  className = resolveComponent.getClassName();
                } else if (resolveComponent2 != null) {
                  packageName = resolveComponent2.getPackageName();
                  className = resolveComponent2.getClassName();
                }
              }
              if (!TextUtils.isEmpty(packageName)) {
                long id = addAppFavorite(db, values, packageManager, intent, packageName, className);
                // placed true means the item took a cell, so the furthest position
                // advances past it.
                placed = id >= 0L;
              }
            }
            else if ("shortcut".equals(parser.getName()))
            {
              Intent shortcutIntent = new Intent();

              String packageName = parser.getAttributeValue(null, prefix + "packageName");
              String className = parser.getAttributeValue(null, prefix + "className");
              String uri = null;

              try {
                uri = parser.getAttributeValue(null, prefix + "uri");
                if (uri != null) {
                  shortcutIntent = Intent.parseUri(uri, 0);
                }
                else if ((packageName != null) && (className != null))
                {
                  // The package name this stands for the launcher's own package.
                  if (packageName.equals("this")) {
                    packageName = "com.obvitix.home";
                  }
                  shortcutIntent.setClassName(packageName, className);
                }
              }
              catch (URISyntaxException e) {
                Log.w("Launcher.LauncherProvider", "Shortcut has malformed uri: " + uri);

                // A malformed uri leaves the switch, so the tag is neither added nor counted
                // toward the furthest position.
                break;
              }
              String icon = parser.getAttributeValue(null, prefix + "icon");
              String title = parser.getAttributeValue(null, prefix + "title");

              long id = addShortcut(db, values, shortcutIntent, icon, title, true);
              placed = id >= 0L;
            }
            else if ("search".equals(parser.getName())) {
              // These spans feed only the position tracking below; the widget methods set the row
              // spans themselves.
              spanX = 4;
              placed = addSearchWidget(db, values);
            }
            else if ("clock".equals(parser.getName())) {
              spanX = 2;
              spanY = 2;
              placed = addClockWidget(db, values);
            }
            else if ("appwidget".equals(parser.getName())) {
              // Missing or non-numeric spans become 0, both in the row and in the position
              // tracking.
              spanX = parseIntOrDefault(parser.getAttributeValue(null, prefix + "spanX"), 0);
              spanY = parseIntOrDefault(parser.getAttributeValue(null, prefix + "spanY"), 0);
              String packageName = parser.getAttributeValue(null, prefix + "packageName");
              String className = parser.getAttributeValue(null, prefix + "className");
              // An empty Bundle is passed, so addAppWidget sends no configure broadcast.
              placed = addAppWidgetByName(db, values, packageManager, packageName, className, spanX, spanY, new Bundle());
            }
            else if ("homewidget".equals(parser.getName())) {
              spanX = parseIntOrDefault(parser.getAttributeValue(null, prefix + "spanX"), 0);
              spanY = parseIntOrDefault(parser.getAttributeValue(null, prefix + "spanY"), 0);

              String className = parser.getAttributeValue(null, prefix + "className");
              placed = addHomeWidget(db, values, className, spanX, spanY);
            }
            else if ("folder".equals(parser.getName())) {
              String title = parser.getAttributeValue(null, prefix + "title");
              String newTitle = null;
              // The stored title is the full resource name of the string (package:type/entry), not
              // its text; without a title attribute the folder_name resource is used.
              if (title == null) {
                newTitle = this.context.getResources().getResourceName(R.string.folder_name);
              } else {
                String keyStr = title.substring(title.lastIndexOf("/") + 1, title.length());
                int titleId = DimenUtils.getResourceId(this.context, "string", keyStr);
                newTitle = this.context.getResources().getResourceName(titleId);
              }

              values.put("title", newTitle);

              // The folder row is inserted at once so its id can serve as the container of the
              // children queued below.
              long folderId = addFavoriteWithId(db, values);
              placed = folderId >= 0L;

              ArrayList<Long> items = new ArrayList<Long>();

              String folderCategory = parser.getAttributeValue(null, prefix + "appType");
              // Children are read in a nested loop that counts depth from the folder's start tag.
              // It stops on the folder's own end tag without advancing, leaving the outer
              // parser.next to move past it.
              int childEvent = parser.next();
              int folderDepth = 1;
              while (childEvent != XmlPullParser.END_DOCUMENT && folderDepth > 0) {
                ContentValues itemValues = new ContentValues();
                // Folder children get screen 0 and cell (0,0); their place is given by the folder
                // container.
                itemValues.put("screen", Integer.valueOf(0));
                itemValues.put("cellX", Integer.valueOf(0));
                itemValues.put("cellY", Integer.valueOf(0));

                switch (childEvent) {
                  case XmlPullParser.START_TAG:
                    folderDepth++;
                    if ("favorite".equals(parser.getName())) {
                      String itemPackage = null;
                      String itemClass = null;

                      // Inside folders appType is first passed through resolveResourceText and has
                      // no appType2 fallback; when appType is present, packageName and className
                      // are ignored even if resolution fails.
                      String category = parser.getAttributeValue(null, prefix + "appType");
                      if (category != null) {
                        category = resolveResourceText(category);
                        ComponentName componentName = ComponentResolver.resolveComponent(this.context, category);
                        if (componentName != null) {
                          itemPackage = componentName.getPackageName();
                          itemClass = componentName.getClassName();
                        }
                      } else {
                        itemPackage = parser.getAttributeValue(null, prefix + "packageName");
                        itemClass = parser.getAttributeValue(null, prefix + "className");
                      }
                      itemValues.put("container", Long.valueOf(folderId));
                      if (!TextUtils.isEmpty(itemPackage)) {
                        long id = addAppFavorite(db, itemValues, packageManager, intent, itemPackage, itemClass);
                        if (id >= 0L)
                          items.add(Long.valueOf(id));
                      }
                      break;
                    }

                    if ("shortcut".equals(parser.getName())) {
                      Intent shortcutIntent = new Intent();
                      String uri = null;
                      String packageName = parser.getAttributeValue(null, prefix + "packageName");
                      String className = parser.getAttributeValue(null, prefix + "className");
                      try {
                        uri = parser.getAttributeValue(null, prefix + "uri");
                        if (uri != null) {
                          shortcutIntent = Intent.parseUri(uri, 0);
                        } else if (packageName != null && className != null) {
                          if (packageName.equals("this")) {
                            packageName = "com.obvitix.home";
                          }
                          shortcutIntent.setClassName(packageName, className);
                        }
                      } catch (URISyntaxException e) {
                        Log.w("Launcher.LauncherProvider", "Shortcut has malformed uri: " + uri);
                        // A malformed uri here only ends the inner switch; the loop continues with
                        // the next child.
                        break;
                      }

                      itemValues.put("container", Long.valueOf(folderId));
                      String icon = parser.getAttributeValue(null, prefix + "icon");
                      String shortcutTitle = parser.getAttributeValue(null, prefix + "title");
                      long id = addShortcut(db, itemValues, shortcutIntent, icon, shortcutTitle, true);
                      if (id >= 0L)
                        items.add(Long.valueOf(id));
                    }
                    break;
                  case XmlPullParser.END_TAG:
                    folderDepth--;
                    break;
                  default:
                    break;
                }
                if (folderDepth > 0)
                  childEvent = parser.next();
              }

              // A folder that received no child is deleted again and counted as not placed, so it
              // neither moves the furthest position nor gets a category mapping.
              if (items.size() < 1 && folderId >= 0L) {
                LauncherProvider.deleteItem(db, folderId);
                if (items.size() > 0) {
                  LauncherProvider.deleteItem(db, items.get(0).longValue());
                }
                placed = false;
              }

              String category = folderCategory;
              // The mapping is written straight to category_map, keyed by the resolved appType
              // text, and only for a folder that kept its children.
              if (placed && category != null) {
                category = resolveResourceText(category);
                ContentValues mapping = new ContentValues();
                mapping.put("category", category);
                mapping.put("folderId", Long.valueOf(folderId));
                db.insert("category_map", null, mapping);
              }
            }
            else if ("noncustom".equals(parser.getName())) {
              // noncustom records its raw x, y and screen as the default position; these
              // attributes must be present and numeric, since Integer.valueOf otherwise throws
              // NumberFormatException, which this method does not catch.
              maxDefaultX = Integer.valueOf(sx).intValue();
              maxDefaultY = Integer.valueOf(sy).intValue();
              maxDefaultScreen = Integer.valueOf(sScreen).intValue();
            }
            if (placed) {
              // The cell after the item is computed from the raw attributes (x and y default to 1,
              // screen to 0) and its spans; only a later position replaces the running maximum.
              int[] xy = advanceCellPosition(parseIntOrDefault(sx, 1), parseIntOrDefault(sy, 1), parseIntOrDefault(sScreen, 0), spanX, spanY);
              if (compareScreenPosition(xy[0], xy[1], xy[2], maxX, maxY, maxScreen) > 0) {
                maxX = xy[0];
                maxY = xy[1];
                maxScreen = xy[2];
              }
            }
            break;
          }
          default:
            break;
        }
        eventType = parser.next();
      }
      // With a grid 4 wide and 4 tall, items reaching (2,0) on screen 1 give 18 and a noncustom
      // mark at (0,1) on screen 1 gives 20, so the difference is negative and default apps start
      // at the mark.
      if (compareScreenPosition(maxX, maxY, maxScreen, maxDefaultX, maxDefaultY, maxDefaultScreen) <= 0) {
        maxX = maxDefaultX;
        maxY = maxDefaultY;
        maxScreen = maxDefaultScreen;
      }
      // Default apps are placed only after the whole layout is queued, so components named in the
      // layout are already in addedComponents.
      addDefaultApps(db, packageManager, maxX, maxY, maxScreen);
    }
    catch (XmlPullParserException e)
    {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return -1;
  }

  /**
   * Hands out sequential ids from the shared counter; ids are reserved before any insert, so a
   * rejected or skipped row leaves a gap.
   */
  public long generateNewId() {
    if (this.maxId < 0L) {
      throw new RuntimeException("Error: max id was not initialized");
    }
    this.maxId += 1L;
    return this.maxId;
  }

  // Cell following an item of the given span, wrapping to the next row and screen
  int[] advanceCellPosition(int x, int y, int screen, int spanX, int spanY) {
    // x moves past the span and y to the item's bottom row. With a grid 4 wide and 4 tall, a 2x2
    // item at (2,3) gives x 4 and y 4: x wraps to 0 with y 5, which then wraps to (0,0) on the
    // next screen, while a 1x1 item at (1,0) gives (2,0).
    int[] xy = { x + spanX, y + spanY - 1, screen };
    if (xy[0] >= LauncherProvider.cellCountX)
    {
      xy[0] = 0;
      xy[1] += 1;
    }
    if (xy[1] >= LauncherProvider.cellCountY) {
      xy[0] = 0;
      xy[1] = 0;
      xy[2] += 1;
    }
    return xy;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // A fresh database starts the counter at 1 so the initial workspace load can take ids; the
    // constructor re-seeds it from MAX(_id) afterwards.
    this.maxId = 1L;

    db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY,title TEXT,intent TEXT,container INTEGER,screen INTEGER,cellX INTEGER,cellY INTEGER,spanX INTEGER,spanY INTEGER,itemType INTEGER,appWidgetId INTEGER NOT NULL DEFAULT -1,isShortcut INTEGER,iconType INTEGER,iconPackage TEXT,iconResource TEXT,icon BLOB,uri TEXT,displayMode INTEGER,isHidden INTEGER DEFAULT 0);");

    db.execSQL("CREATE TABLE recommend (_id INTEGER PRIMARY KEY,title TEXT,container INTEGER,iconUrl TEXT,downloadUrl TEXT,packageName TEXT,category TEXT,installed INTEGER,tags TEXT);");

    db.execSQL("CREATE TABLE app_category (_id INTEGER PRIMARY KEY,packageName TEXT,category TEXT);");

    db.execSQL("CREATE TABLE category_map (_id INTEGER PRIMARY KEY,folderId INTEGER,categoryId TEXT,interface TEXT,category TEXT);");

    // screens is dropped first because onDowngrade drops only the other four tables before calling
    // this method.
    db.execSQL("DROP TABLE IF EXISTS screens");
    db.execSQL("CREATE TABLE screens (_id INTEGER PRIMARY KEY, screenOrder INTEGER NOT NULL DEFAULT -1);");

    // The host's old widget ids are released before any row exists, and observers are told to
    // reset.
    if (this.appWidgetHost != null) {
      this.appWidgetHost.deleteHost();
      notifyContentChanged();
    }
    // A successful migration replaces the default layout; the XML workspace is loaded only when
    // nothing was migrated.
    if (!migrateOldFavorites(db))
      loadDefaultWorkspace(db, -1);
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Any downgrade discards all data and rebuilds from scratch; onCreate drops screens itself.
    db.execSQL("DROP TABLE IF EXISTS favorites");
    db.execSQL("DROP TABLE IF EXISTS recommend");
    db.execSQL("DROP TABLE IF EXISTS app_category");
    db.execSQL("DROP TABLE IF EXISTS category_map");
    onCreate(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // version tracks progress through the step chain; any old version below 4 continues the chain
    // from 4.
    int version = 4;

    // Before version 3 the appWidgetId column is added; oldVersion becomes 3 only if the ALTER
    // succeeded, and only then are legacy widgets given ids.
    if (oldVersion < 3)
    {
      db.beginTransaction();
      try
      {
        db.execSQL("ALTER TABLE favorites ADD COLUMN appWidgetId INTEGER NOT NULL DEFAULT -1;");

        db.setTransactionSuccessful();
        oldVersion = 3;
      }
      catch (SQLException e) {
        Log.e("Launcher.LauncherProvider", e.getMessage(), e);
      }
      finally {
        db.endTransaction();
      }
      if (oldVersion == 3) {
        allocateExistingWidgets(db);
      }
    }

    if (oldVersion >= 4)
      version = oldVersion;

    // Screen indexes are shifted up by one and contact shortcuts are upgraded; version becomes 6
    // only if that upgrade succeeds, and the next step moves it to 7 either way.
    if (version < 6) {
      db.beginTransaction();
      try {
        db.execSQL("UPDATE favorites SET screen=(screen + 1);");

        db.setTransactionSuccessful();
      } catch (SQLException e) {
        Log.e("Launcher.LauncherProvider", e.getMessage(), e);
      } finally {
        db.endTransaction();
      }
      if (upgradeContactShortcuts(db)) {
        version = 6;
      }

    }
    if (version < 7) {
      allocateExistingWidgets(db);
      version = 7;
    }
    if (version < 8) {
      normalizeIcons(db);
      version = 8;
    }
    if (version < 9) {
      // onUpgrade runs inside the constructor's getWritableDatabase, before the constructor seeds
      // maxId, so the counter is seeded here before the workspace load needs ids. Upgrading from
      // 8, for example, runs this load and every later step.
      if (this.maxId == -1L) {
        this.maxId = queryMaxId(db);
      }
      loadDefaultWorkspace(db, -1);
      version = 9;
    }
    if (version < 12) {
      upgradeContactShortcuts(db);
      version = 12;
    }
    // Each remaining step runs once and moves version forward; from 13, for instance, only the
    // isHidden column and the missing tables are added.
    if (version < 14) {
      db.execSQL("ALTER TABLE favorites ADD COLUMN isHidden INTEGER DEFAULT 0;");
      version = 14;
    }
    if (version < 15) {
      db.execSQL("CREATE TABLE IF NOT EXISTS recommend (_id INTEGER PRIMARY KEY,title TEXT,container INTEGER,iconUrl TEXT,downloadUrl TEXT,packageName TEXT,category TEXT,installed INTEGER,tags TEXT);");
      db.execSQL("CREATE TABLE IF NOT EXISTS app_category (_id INTEGER PRIMARY KEY,packageName TEXT,category TEXT);");
      db.execSQL("CREATE TABLE IF NOT EXISTS category_map (_id INTEGER PRIMARY KEY,folderId INTEGER,categoryId TEXT,interface TEXT,category TEXT);");
      db.execSQL("CREATE TABLE IF NOT EXISTS screens (_id INTEGER PRIMARY KEY, screenOrder INTEGER NOT NULL DEFAULT -1);");
      version = 15;
    }
    if (version != 15) {
      Log.w("Launcher.LauncherProvider", "Destroying all old data.");
      db.execSQL("DROP TABLE IF EXISTS favorites");
      db.execSQL("DROP TABLE IF EXISTS recommend");
      db.execSQL("DROP TABLE IF EXISTS app_category");
      db.execSQL("DROP TABLE IF EXISTS category_map");

      onCreate(db);
    }
    // After any upgrade both stored timestamps are reset to 0 and first_get_white_list is set to
    // true; each edit is committed synchronously on its own.
    SharedPreferences preferences = LauncherPreferences.getPreferences(this.context);
    preferences.edit().putLong("last_get_recommend_time", 0L)
    .commit();
    preferences.edit().putLong("last_get_category_time", 0L)
    .commit();
    preferences.edit().putBoolean("first_get_white_list", true)
    .commit();
    // add_recommend_folder is set only once the step chain has reached version 15.
    if (version == 15) {
      preferences.edit().putBoolean("add_recommend_folder", true)
      .commit();
    }

  }
}
