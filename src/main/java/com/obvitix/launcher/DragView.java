package com.obvitix.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The picture of the dragged item that follows the finger in the drag layer.
 */
public class DragView extends View {
    private final Bitmap bitmap;
    // Where the finger holds the picture, from its top left corner.
    final int registrationX;
    final int registrationY;

    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY, float scale) {
        super(context);
        // The caller may recycle its bitmap once the drag has started.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        // A pivot at the top left keeps the scaled picture's corner at its x and y, so move() sets
        // where that corner goes.
        setPivotX(0);
        setPivotY(0);
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Moves the picture so the finger at (touchX, touchY) of the drag layer holds it where it
     * was taken.
     */
    void move(float touchX, float touchY) {
        // Example: finger at (300, 500) with registration (40, 60) puts the picture's corner at
        // (260, 440).
        setX(touchX - registrationX);
        setY(touchY - registrationY);
    }

    /**
     * Readies the picture to fly elsewhere: it scales about its top left corner and stops any
     * running animation.
     */
    void prepare() {
        clearAnimation();
        setPivotX(0);
        setPivotY(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always as big as the bitmap, whatever the parent offers; the scale applies on top when
        // drawing.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
