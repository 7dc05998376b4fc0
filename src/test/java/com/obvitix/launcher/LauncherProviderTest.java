/*
 * Tests how the launcher's content provider fills and migrates launcher.db. Each test first
 * installs apps into Robolectric's shadow package manager with installApp, or writes an old
 * database file by hand, and only then queries the provider, so the expected rows reflect that
 * setup. rows() turns every favorites row into a short string, so a whole layout is compared in
 * one assertEquals. categoryOf() opens the database file directly to read category_map. One test
 * calls ComponentResolver on its own to check how default-app keys resolve.
 */
package com.obvitix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obvitix.launcher.defaultapps.ComponentResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * launcher.db as the provider builds it: the first-run layout from the asset default_workspace.xml,
 * the automatic apps, and version changes.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {
    /**
     * Every favorites query goes through this provider URI, so rows are what the provider returns.
     */
    private static final Uri FAVORITES = Uri.parse("content://com.obvitix.home.settings/favorites");
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /** Installs a launchable stand-in app with one MAIN/LAUNCHER activity (more for a package already in). */
    private ActivityInfo installApp(String packageName, String className, boolean system, long installTime, int category) {
        // Only the first call for a package creates its PackageInfo; later calls keep that call's
        // system flag, install time and category and only add another activity.
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        if (packageManager.getInternalMutablePackageInfo(packageName) == null) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.firstInstallTime = installTime;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
            info.applicationInfo.category = category;
            packageManager.installPackage(info);
        }
        ComponentName component = new ComponentName(packageName, className);
        ActivityInfo activity = packageManager.addActivityIfNotPresent(component);
        // The label is the class name after its last dot, so com.android.settings.Settings gives
        // Settings; a name with no dot keeps the whole name, since lastIndexOf returns -1.
        activity.nonLocalizedLabel = className.substring(className.lastIndexOf('.') + 1);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without the MAIN/LAUNCHER filter the activity would not answer a launcher-intent query.
        packageManager.addIntentFilterForActivity(component, filter);
        return activity;
    }

    private ActivityInfo installApp(String packageName, String className) {
        // Defaults to a system app with install time 0 and no category.
        return installApp(packageName, className, true, 0, ApplicationInfo.CATEGORY_UNDEFINED);
    }

    /** Each favorites row as "component-or-title container screen cellX cellY", in _id order. */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        // Sorted by _id, so the list follows the ids the provider assigned.
        Cursor cursor = resolver.query(FAVORITES, null, null, null, "_id");
        while (cursor.moveToNext()) {
            String intent = cursor.getString(cursor.getColumnIndexOrThrow("intent"));
            // Rows with no intent, such as folders, are named by title; all others are named by
            // their component's package, so two activities of one package look alike.
            String name = intent == null ? cursor.getString(cursor.getColumnIndexOrThrow("title"))
                    : parse(intent).getComponent().getPackageName();
            // For example, the dialer in the hotseat's first slot reads "com.android.dialer -101 0
            // 0 0"; container is read as a long because folder children hold the folder's _id
            // there.
            rows.add(name + " " + cursor.getLong(cursor.getColumnIndexOrThrow("container")) + " "
                    + cursor.getInt(cursor.getColumnIndexOrThrow("screen")) + " "
                    + cursor.getInt(cursor.getColumnIndexOrThrow("cellX")) + " "
                    + cursor.getInt(cursor.getColumnIndexOrThrow("cellY")));
        }
        cursor.close();
        return rows;
    }

    private static Intent parse(String uri) {
        try {
            return Intent.parseUri(uri, 0);
        } catch (Exception e) {
            // A stored intent that cannot be parsed fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    private long folderId(String title) {
        // Folder rows are the ones with itemType 2, matched here by their title key.
        Cursor cursor = resolver.query(FAVORITES, new String[] { "_id" }, "itemType=2 AND title=?", new String[] { title }, null);
        // With no matching row the cursor has no current row, so getLong throws and the test
        // fails; with several matches the first one is used.
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        return id;
    }

    private String categoryOf(long folderId) {
        // Read-only and straight from the file, so the provider must already have created
        // launcher.db; callers read the favorites through it first.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("launcher.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT category FROM category_map WHERE folderId=?", new String[] { String.valueOf(folderId) });
        // A folder with no mapping gives null.
        String category = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return category;
    }

    @Test
    public void firstRunHoldsTheDefaultLayoutThenEveryOtherApp() {
        // These nine packages appear in the expected asset layout; each gets one activity named
        // after its package plus ".Main".
        String[] keyed = { "com.android.dialer", "com.android.contacts", "com.android.mms", "com.android.browser",
                "com.android.camera2", "com.android.music", "com.android.calculator2", "com.android.deskclock",
                "com.android.calendar" };
        for (String packageName : keyed) {
            installApp(packageName, packageName + ".Main");
        }
        // Settings is placed too, at screen 1 cell (2,0) in the expected rows.
        installApp("com.android.settings", "com.android.settings.Settings");
        // Notes and chess are user apps installed at 300 and 200, and radio is a system app
        // installed at 900, so the expected order radio, chess, notes puts system apps first and
        // then earlier installs.
        installApp("org.example.notes", "org.example.notes.Notes", false, 300, ApplicationInfo.CATEGORY_UNDEFINED);
        installApp("org.example.chess", "org.example.chess.Chess", false, 200, ApplicationInfo.CATEGORY_UNDEFINED);
        installApp("org.example.radio", "org.example.radio.Radio", true, 900, ApplicationInfo.CATEGORY_UNDEFINED);

        // The folder id is read first so that its children's container values can be written into
        // the expected strings.
        long folder = folderId("com.obvitix.home:string/category_productivity");
        List<String> expected = new ArrayList<String>();
        // The hotseat, the first page's favorites and its folder, as the asset gives them
        expected.add("com.android.dialer -101 0 0 0");
        expected.add("com.android.contacts -101 0 1 0");
        expected.add("com.android.mms -101 0 2 0");
        expected.add("com.android.browser -101 0 3 0");
        expected.add("com.android.camera2 -100 1 0 0");
        expected.add("com.android.music -100 1 1 0");
        expected.add("com.android.settings -100 1 2 0");
        expected.add("com.obvitix.home:string/category_productivity -100 1 3 0");
        // All three children show screen 0 and cell (0,0), so only their _id order shows their
        // order in the folder.
        expected.add("com.android.calculator2 " + folder + " 0 0 0");
        expected.add("com.android.deskclock " + folder + " 0 0 0");
        expected.add("com.android.calendar " + folder + " 0 0 0");
        // Then every other app, system apps first, then by install time
        expected.add("org.example.radio -100 1 0 1");
        // The launcher's own settings entry among them
        expected.add("com.obvitix.home -100 1 1 1");
        expected.add("org.example.chess -100 1 2 1");
        expected.add("org.example.notes -100 1 3 1");
        // The whole list is compared, so an extra row or a change in _id order fails.
        assertEquals(expected, rows());
        // The productivity folder's title key maps to the plain category name in category_map.
        assertEquals("productivity", categoryOf(folder));
    }

    @Test
    public void appsWithACategoryGoIntoThatCategorysFolderAheadOfTheDesktopApps() {
        // Two GAME apps and one ACCESSIBILITY app, installed at 100, 200 and 300.
        installApp("org.example.chess", "org.example.chess.Chess", false, 100, ApplicationInfo.CATEGORY_GAME);
        installApp("org.example.go", "org.example.go.Go", false, 200, ApplicationInfo.CATEGORY_GAME);
        installApp("org.example.reader", "org.example.reader.Reader", false, 300, ApplicationInfo.CATEGORY_ACCESSIBILITY);

        // None of the asset's apps is here (nor the Settings app it names), so none takes a cell
        // and the automatic ones start at the first page's (0,0)
        long games = folderId("com.obvitix.home:string/category_game");
        assertEquals("game", categoryOf(games));
        List<String> expected = new ArrayList<String>();
        // The launcher's own entry has the earlier _id but sits at (1,0), while the game folder
        // takes (0,0); rows follow _id order, not cell order.
        expected.add("com.obvitix.home -100 1 1 0");
        expected.add("com.obvitix.home:string/category_game -100 1 0 0");
        // Both games point at the game folder's id, each with screen 1 and cell (0,0).
        expected.add("org.example.chess " + games + " 1 0 0");
        expected.add("org.example.go " + games + " 1 0 0");
        // A category packageapp_categories does not list stays on the desktop
        expected.add("org.example.reader -100 1 2 0");
        assertEquals(expected, rows());
    }

    @Test
    public void anAppWithoutPackageInfoGoesAfterTheOthersInTheirOrder() {
        // The launcher activities come in this order; the package manager knows no "gone" package
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher query returns them in this registration order: notes, gone, radio.
        for (String name : new String[] { "notes", "gone", "radio" }) {
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = new ActivityInfo();
            resolveInfo.activityInfo.packageName = "org.example." + name;
            resolveInfo.activityInfo.name = "org.example." + name + ".Main";
            resolveInfo.activityInfo.applicationInfo = new ApplicationInfo();
            resolveInfo.activityInfo.applicationInfo.packageName = "org.example." + name;
            packageManager.addResolveInfoForIntent(main, resolveInfo);
        }
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        // Neither package sets firstInstallTime, so both default to 0, and only radio has
        // FLAG_SYSTEM.
        packageManager.installPackage(notes);
        PackageInfo radio = new PackageInfo();
        radio.packageName = "org.example.radio";
        radio.applicationInfo = new ApplicationInfo();
        radio.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        packageManager.installPackage(radio);

        List<String> expected = new ArrayList<String>();
        // The system app radio comes first, then notes, then the launcher's own entry; gone is
        // last even though it was registered second.
        expected.add("org.example.radio -100 1 0 0");
        expected.add("org.example.notes -100 1 1 0");
        expected.add("com.obvitix.home -100 1 2 0");
        expected.add("org.example.gone -100 1 3 0");
        assertEquals(expected, rows());
    }

    @Test
    public void defaultAppKeysResolveByListThenIntentAndUnknownKeysToNothing() {
        // Not first in packageapp_camera, but the only one installed
        installApp("com.android.camera", "com.android.camera.Camera");
        // GALLERY has no list: the app answering APP_GALLERY is started by its launcher activity
        installApp("org.example.photos", "org.example.photos.Photos");
        // This is a second activity in an installed package, so installApp only adds it and keeps
        // the package info.
        ActivityInfo viewer = installApp("org.example.photos", "org.example.photos.Viewer");
        IntentFilter gallery = new IntentFilter(Intent.ACTION_MAIN);
        gallery.addCategory(Intent.CATEGORY_APP_GALLERY);
        // Only Viewer answers MAIN with APP_GALLERY.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName(viewer.packageName, viewer.name), gallery);

        assertEquals(new ComponentName("com.android.camera", "com.android.camera.Camera"),
                ComponentResolver.resolveComponent(context, "CAMERA"));
        // Photos and Viewer both have MAIN/LAUNCHER filters, so only the package is asserted.
        assertEquals("org.example.photos", ComponentResolver.resolveComponent(context, "GALLERY").getPackageName());
        // An unknown key gives null instead of throwing.
        assertNull(ComponentResolver.resolveComponent(context, "WEATHER"));
    }

    @Test
    public void upgradeFromVersion14KeepsTheRowsAndTheIdCounter() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("launcher.db"), null);
        // Writes a version-14 schema by hand before the provider first opens the file, so the
        // provider has to migrate it.
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY,title TEXT,intent TEXT,container INTEGER,screen INTEGER,cellX INTEGER,cellY INTEGER,spanX INTEGER,spanY INTEGER,itemType INTEGER,appWidgetId INTEGER NOT NULL DEFAULT -1,isShortcut INTEGER,iconType INTEGER,iconPackage TEXT,iconResource TEXT,icon BLOB,uri TEXT,displayMode INTEGER,isHidden INTEGER DEFAULT 0)");
        ContentValues values = new ContentValues();
        values.put("_id", 7);
        values.put("title", "My folder");
        values.put("container", -100);
        values.put("screen", 2);
        values.put("cellX", 1);
        values.put("cellY", 3);
        values.put("itemType", 2);
        db.insert("favorites", null, values);
        // setVersion records 14 as the file's schema version.
        db.setVersion(14);
        db.close();

        // The same values without _id go in again through the provider, so the new row must get
        // the next id, 8, after the kept row 7.
        values.remove("_id");
        long id = Long.parseLong(resolver.insert(FAVORITES, values).getLastPathSegment());
        assertEquals(8, id);
        List<String> expected = new ArrayList<String>();
        expected.add("My folder -100 2 1 3");
        expected.add("My folder -100 2 1 3");
        // Both rows read "My folder -100 2 1 3": the original row is kept and the copy sits beside
        // it.
        assertEquals(expected, rows());
        // The tables version 15 added are there
        Cursor screens = resolver.query(Uri.parse("content://com.obvitix.home.settings/screens"), null, null, null, null);
        // Zero rows: the screens table exists but nothing is put in it.
        assertEquals(0, screens.getCount());
        screens.close();
    }

    @Test
    public void downgradeRebuildsTheDatabase() {
        installApp("org.example.notes", "org.example.notes.Notes");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("launcher.db"), null);
        // A partial schema stamped version 16, with a favorites row that must not survive.
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY,title TEXT)");
        db.execSQL("CREATE TABLE recommend (_id INTEGER PRIMARY KEY,title TEXT)");
        db.execSQL("CREATE TABLE category_map (_id INTEGER PRIMARY KEY,folderId INTEGER)");
        db.execSQL("INSERT INTO favorites (_id,title) VALUES (5,'from a later version')");
        db.setVersion(16);
        db.close();

        List<String> expected = new ArrayList<String>();
        // Only the rebuilt first-run layout remains, the installed notes app and then the
        // launcher's own entry; row 5 is gone.
        expected.add("org.example.notes -100 1 0 0");
        expected.add("com.obvitix.home -100 1 1 0");
        assertEquals(expected, rows());
    }
}
