/*
 * Checks the missed-call badge drawn on the hotseat's Phone icon. Setup grants READ_CALL_LOG and
 * registers CallLogStandIn under CallLog.AUTHORITY before the Launcher starts, so calls can be
 * read from the launcher's start. Tests insert or update call log rows and idle the main looper.
 * They then read the badge by drawing the icon onto a Canvas that records its calls instead of
 * painting.
 */
package com.obvitix.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MissedCallBadgeTest {

    private Launcher launcher;

    @Before
    public void startLauncher() throws Exception {
        // Reading the call log needs this permission, so it is granted before anything queries
        // calls.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        Robolectric.buildContentProvider(CallLogStandIn.class).create(CallLog.AUTHORITY);
        StandInApps.install(RuntimeEnvironment.getApplication());
        launcher = StandInApps.start();
    }

    /**
     * Draws the icon and gives what its badge shows: "" for none, "dot" for a dot without a
     * number, else the number in the dot.
     */
    private static String badge(View icon) {
        final StringBuilder badge = new StringBuilder();
        // The bitmap takes the icon's laid-out size, so the icon must be laid out; a zero width or
        // height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // Each circle appends "dot", and any text replaces everything recorded so far, so
                // a circle followed by "2" gives "2" and a circle alone gives "dot".
                badge.append("dot");
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                badge.replace(0, badge.length(), text);
            }
        };
        icon.draw(canvas);
        return badge.toString();
    }

    private static ContentValues call(int type, int isNew) {
        ContentValues values = new ContentValues();
        // Every call has the same number and the current time; only TYPE and NEW differ.
        values.put(CallLog.Calls.NUMBER, "5550100");
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.NEW, isNew);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());
        return values;
    }

    @After
    public void letTheLoadsFinish() throws InterruptedException {
        StandInApps.letTheLoadsFinish();
    }

    @Test
    public void newMissedCallsShowTheirCountOnTheDialersIconUntilRead() {
        View dialer = StandInApps.findItem((ViewGroup) launcher.hotseat, "Phone");
        View contacts = StandInApps.findItem((ViewGroup) launcher.hotseat, "Contacts");
        // Before any call there is no badge.
        assertEquals("", badge(dialer));

        ContentResolver resolver = launcher.getContentResolver();
        resolver.insert(CallLog.Calls.CONTENT_URI, call(CallLog.Calls.MISSED_TYPE, 1));
        resolver.insert(CallLog.Calls.CONTENT_URI, call(CallLog.Calls.MISSED_TYPE, 1));
        // A missed call already seen and a new answered call are not counted.
        resolver.insert(CallLog.Calls.CONTENT_URI, call(CallLog.Calls.MISSED_TYPE, 0));
        resolver.insert(CallLog.Calls.CONTENT_URI, call(CallLog.Calls.INCOMING_TYPE, 1));
        // Idling lets the launcher handle the call log changes before the badge is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the two new missed calls count, giving "2", and Contacts shows no badge.
        assertEquals("2", badge(dialer));
        assertEquals("", badge(contacts));

        ContentValues read = new ContentValues();
        read.put(CallLog.Calls.NEW, 0);
        // With no selection the update clears NEW on every row, so the count drops to zero and the
        // badge goes away.
        resolver.update(CallLog.Calls.CONTENT_URI, read, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", badge(dialer));
    }
}
