package com.obvitix.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base of every item the launcher places: its favorites row id, type and position. itemType 0 is
 * an app, 1 a shortcut, 2 a folder, 4 a widget; container -100 is the desktop, -101 the hotseat,
 * otherwise the id of the folder holding the item.
 */
public class ItemInfo {
    /**
     * Stays -1 until the row is written; callers check it before addressing the row by id.
     */
    public long id = -1;
    public int itemType;
    public CharSequence title;
    public long container = -1;
    public int screen = -1;
    /**
     * Page of the item inside a paged container such as a folder.
     */
    public int page;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int minSpanX = 1;
    public int minSpanY = 1;

    /**
     * Writes the favorites columns this item owns; subclasses add their own.
     */
    void fillValues(ContentValues values) {
        // The id, title, page and minimum spans are not written here.
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
    }

    /**
     * Releases what the item holds once it leaves the launcher; the base item holds nothing.
     */
    void clear() {
    }

    public String getItemType() {
        return "item";
    }

    /**
     * Items are grouped by the container that holds them.
     */
    public String getOwnerId() {
        return String.valueOf(container);
    }

    /**
     * PNG bytes for the icon column, or null when the bitmap cannot be written.
     */
    static byte[] flattenBitmap(Bitmap bitmap) {
        // The buffer starts at the raw ARGB size, width × height × 4 bytes: a 48×48 icon gives
        // 9216.
        ByteArrayOutputStream out = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight() * 4);
        try {
            // PNG is lossless, so the quality value of 100 has no effect on the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
            Log.w("Launcher.ItemInfo", "Could not write icon");
            return null;
        }
    }

    /**
     * The package an intent starts, from its component or else its package.
     */
    static String getLabelFromIntent(Intent intent) {
        ComponentName component = intent.getComponent();
        // Null when the intent names neither a component nor a package.
        return component != null ? component.getPackageName() : intent.getPackage();
    }

    /**
     * Gives an app intent the form the favorites table stores (MAIN, LAUNCHER, new task), so
     * that it matches the stored rows.
     */
    static void fixIntent(Intent intent) {
        // Intents without a component keep their action, category and flags unchanged.
        if (intent.getComponent() != null) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // setFlags replaces every flag the intent had, so both rows and lookups end up with
            // the same two flags.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
    }
}
