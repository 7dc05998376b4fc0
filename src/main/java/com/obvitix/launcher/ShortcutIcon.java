package com.obvitix.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The icon and title of an app or shortcut, inflated from R.layout.application.
 */
public class ShortcutIcon extends IconTextView {

    // The item the icon shows.
    ShortcutInfo info;

    public ShortcutIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyItem(ShortcutInfo shortcutInfo, IconCache iconCache) {
        super.applyItem(shortcutInfo, iconCache);
        // A null item still goes to the superclass but leaves info as it was.
        if (shortcutInfo != null) {
            info = shortcutInfo;
        }
    }

    /**
     * A value the system settings hold for the app's activity: from 1 to 255 it is the icon's
     * opacity; 0 leaves the icon as it is.
     */
    void applySettingValue(int value) {
        // Values outside 1 to 255 change nothing; 255 gives alpha 1, and 128 gives about 0.5.
        if (value > 0 && value <= 255) {
            setAlpha(value / 255f);
        }
    }

    /**
     * Shows the icon again, not pressed, as it is at rest.
     */
    void resetState() {
        // Clears the pressed look first, so a reshown icon does not appear held down.
        resetPressed();
        setVisibility(VISIBLE);
    }

    void refreshState() {
        refreshDrawableState();
        invalidate();
    }

    // Marks the icons picked up into the floating layer.
    private static final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    // Set on the icons of the hidden apps' list: while it is edited an unchecked icon shows an
    // empty ring to be checked.
    private boolean hiddenMode;

    void setHiddenMode(boolean hiddenMode) {
        this.hiddenMode = hiddenMode;
    }

    void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    boolean isChecked() {
        return checked;
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        if (checked) {
            drawCheckMark(canvas, this);
        } else if (hiddenMode && Hidden.editMode) {
            // The radius is 6 dp, and the centre sits 1.5 radii in from the top and right edges;
            // at density 2 that is a 12 px radius centred 18 px in.
            float radius = 6 * getResources().getDisplayMetrics().density;
            // The paint is static and shared, so its colour must be set before each draw.
            checkPaint.setColor(0xFFFFFFFF);
            canvas.drawCircle(getWidth() - radius * 1.5f, radius * 1.5f, radius, checkPaint);
        }
    }

    /**
     * A green dot with a white ring at the top right corner of the view.
     */
    static void drawCheckMark(Canvas canvas, android.view.View view) {
        float radius = 6 * view.getResources().getDisplayMetrics().density;
        float cx = view.getWidth() - radius * 1.5f;
        float cy = radius * 1.5f;
        checkPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, cy, radius, checkPaint);
        checkPaint.setColor(0xFF2E9E44);
        // The inner disc is 0.7 of the radius, leaving the outer 30% as a white ring.
        canvas.drawCircle(cx, cy, radius * 0.7f, checkPaint);
    }
}
