/*
 * Robolectric tests for three widgets, all built on one Activity: an AlertDialog made by
 * AlertDialogBuilder, a ProgressDialog, and a LewaSwitchPreference whose row holds a LewaSwitch.
 * Each test builds the widget, reads its views by id and checks text, visibility or checked state.
 * text() reads a TextView by walking a chain of ids from a dialog's decor view. tap() sends a real
 * touch down and up, so the switch is driven through its touch handling.
 */
package com.obvitix.style.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvitix.style.LayoutIds;
import com.obvitix.style.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StyleWidgetsTest {
    /**
     * JUnit creates a new test-class instance for each test, so every test gets its own Activity
     * that setup() has already taken through creation and resume.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void alertDialogShowsItsPartsAndAButtonClickReachesItsListenerAndDismisses() {
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        // Only the positive and negative buttons are set and no custom view is given, so the
        // neutral button (button3) and the custom panel are expected to be GONE.
        AlertDialog dialog = new AlertDialogBuilder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(android.R.string.unknownName)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create();
        dialog.show();

        assertEquals(activity.getString(android.R.string.dialog_alert_title),
                text(dialog, ViewIds.alertTitle));
        assertEquals(activity.getString(android.R.string.unknownName), text(dialog, ViewIds.message));
        assertEquals(activity.getString(android.R.string.ok), text(dialog, ViewIds.button1));
        assertEquals(activity.getString(android.R.string.cancel), text(dialog, ViewIds.button2));
        assertEquals(View.GONE, dialog.findViewById(ViewIds.button3).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(ViewIds.customPanel).getVisibility());

        // button2 holds the negative button, so this click must pass BUTTON_NEGATIVE to the shared
        // listener and also close the dialog.
        dialog.findViewById(ViewIds.button2).performClick();
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogShowsItsMessageAndProgressSetBeforeOrAfterShow() {
        ProgressDialog dialog = ProgressDialog.show(activity, "Update", "Downloading", false, false);
        // Max and progress are set after show() has built the views; the dialog named early below
        // covers progress set before show().
        dialog.setMax(200);
        dialog.setProgress(50);

        ProgressBar progress = (ProgressBar) dialog.findViewById(ViewIds.progress);
        assertTrue(dialog.isShowing());
        assertEquals("Update", text(dialog, ViewIds.alertTitle));
        // The message is looked up inside the custom view, which separates it from the message
        // view of the content panel, checked as GONE below.
        assertEquals("Downloading", text(dialog, ViewIds.custom, ViewIds.message));
        assertEquals(200, progress.getMax());
        assertEquals(50, progress.getProgress());
        // Only the progress body shows: no message panel, no buttons.
        assertEquals(View.GONE, dialog.findViewById(ViewIds.contentPanel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(ViewIds.buttonPanel).getVisibility());

        // Progress is set here before any view exists, so the dialog must keep the value and apply
        // it when show() builds the bar.
        ProgressDialog early = new ProgressDialog(activity);
        early.setProgress(30);
        early.show();
        assertEquals(30, ((ProgressBar) early.findViewById(ViewIds.progress)).getProgress());
    }

    @Test
    public void switchPreferenceTogglesOnClickAndStaysWhenItsListenerRefusesOrItIsDisabled() {
        LewaSwitchPreference preference = new LewaSwitchPreference(activity);
        preference.setWidgetLayoutResource(LayoutIds.preference_widget_lewa_switch);
        // A null convertView makes getView build a new row, whose widget part comes from the
        // layout set just above.
        View row = preference.getView(null, new FrameLayout(activity));
        LewaSwitch lewaSwitch = (LewaSwitch) row.findViewById(ViewIds.lewaSwitchWidget);

        tap(lewaSwitch);
        assertTrue(preference.checked);
        assertTrue(lewaSwitch.isChecked());

        // A listener that returns false refuses the change, so a tap must leave the preference and
        // the switch checked.
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference p, Object newValue) {
                return false;
            }
        });
        tap(lewaSwitch);
        assertTrue(preference.checked);
        assertTrue(lewaSwitch.isChecked());

        preference.setOnPreferenceChangeListener(null);
        preference.setEnabled(false);
        // The row returned here is not used; the tap below still goes to the switch taken from the
        // first row.
        preference.getView(null, new FrameLayout(activity));
        tap(lewaSwitch);
        assertTrue(preference.checked);
        assertTrue(lewaSwitch.isChecked());
    }

    /**
     * Each id is searched under the view found for the one before it, so every later id must name
     * a descendant. If an id is not found, the next lookup or the TextView cast fails.
     */
    private static CharSequence text(android.app.Dialog dialog, int... path) {
        View view = dialog.getWindow().getDecorView();
        for (int id : path) {
            view = view.findViewById(id);
        }
        return ((TextView) view).getText().toString();
    }

    /**
     * Both events share one timestamp and the point (1,1) inside the view. The view must see a
     * down and then an up to count a tap as a click.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
