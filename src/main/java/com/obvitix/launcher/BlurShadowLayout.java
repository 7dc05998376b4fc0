/*
 * Lays out rest seat icons and draws a blurred shadow beneath each visible ImageView child. It
 * also serves as drag source and drop target for the FloatingLayer's rest seat. Its drop location
 * and hit rect come from the layer's rest seat rect. App widget drags are refused, and removeItem
 * sends the dragged view, or a newly built icon, to the rest seat. The shadow bitmap is built
 * once, from the first image drawn, and then reused for every image child.
 */
package com.obvitix.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BlurShadowLayout extends LinearLayout implements DragSource, DropTarget {
    final FloatingLayer layer;

    /**
     * Cleared while the rest seat folder is open, so icons are drawn without a shadow.
     */
    boolean showShadow;
    boolean folderOpen;
    // When set, every item of the rest seat goes into the open folder together.
    boolean dragging;
    /**
     * Set to 0.8 of the configured blur radius, so a blur radius of 10 gives 8.
     */
    float shadowRadius;
    /**
     * iconSize is used for both the width and the height of the shadow source.
     */
    int shadowColor, iconSize;

    /**
     * These drawing objects are created lazily in drawShadow and then kept for later draws.
     */
    private Canvas shadowCanvas;
    private Bitmap shadowBitmap;
    private Paint blurPaint;
    private Paint shadowPaint;

    public BlurShadowLayout(FloatingLayer floatingLayer, Context context, int orientation) {
        super(context);

        shadowRadius = IconCustomizer.getSettings().blurRadius*0.8f;
        shadowColor = IconCustomizer.getSettings().shadowColor;
        showShadow = true;
        folderOpen = false;
        iconSize = IconCustomizer.getIconHeight();
        layer = floatingLayer;
    }

    private void drawShadow(Canvas canvas, float radius, ImageView image) {
        int blurRadius = Math.round(radius);
        int imageHeight = iconSize;
        int imageWidth = iconSize;

        // If building the shadow throws or runs out of memory before shadowBitmap is assigned, the
        // error is swallowed, nothing is drawn and the next draw tries again.
        if (shadowBitmap==null) {
            try {
                if (blurPaint==null) {
                    blurPaint = new Paint();
                    blurPaint.setMaskFilter(new BlurMaskFilter(radius*2, BlurMaskFilter.Blur.INNER));
                }
                if (shadowCanvas==null) {
                    shadowCanvas = new Canvas();
                    shadowCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
                }
                Drawable drawable = image.getDrawable();
                Bitmap iconBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                shadowCanvas.setBitmap(iconBitmap);
                drawable.draw(shadowCanvas);
                // Extracts the alpha of the icon through the blur paint, giving a blurred
                // silhouette to colour as the shadow.
                Bitmap shadowMask = iconBitmap.extractAlpha(blurPaint, null);

                if (shadowPaint==null) {
                    shadowPaint = new Paint();
                    shadowPaint.setColor(Color.TRANSPARENT);
                    shadowPaint.setShadowLayer(radius, 0f, 0f, shadowColor);
                }
                int radiusTimesTwo = Math.round(radius * 2);
                // Pads the bitmap by twice the radius in each dimension. With iconSize 96 and
                // radius 8, it is 112×112, with the mask drawn at offset 8.
                shadowBitmap = Bitmap.createBitmap(imageWidth+radiusTimesTwo, imageHeight+radiusTimesTwo, shadowMask.getConfig());
                shadowCanvas.setBitmap(shadowBitmap);
                shadowCanvas.drawBitmap(shadowMask, blurRadius, blurRadius, shadowPaint);
                shadowMask.recycle();
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
        }

        if (shadowBitmap!=null) {
            // The bitmap is drawn stretched to this rect. For an image spanning 0–96 on both axes
            // with blurRadius 8, the rect is (-8, 0, 104, 112). That is 112 square and hangs below
            // the icon rather than above it.
            Rect clipRect = new Rect(image.getLeft()-blurRadius, image.getTop(), image.getRight()+blurRadius, image.getBottom()+blurRadius*2);
            canvas.drawBitmap(shadowBitmap, null, clipRect, null);
        }
    }

    @Override
    public DropTarget attach(DragObject dragObject) {
        return null;
    }

    @Override
    public void detach(DragObject dragObject) {
    }

    @Override
    public void onDropCompleted(View target, DragObject dragObject, boolean success, boolean toStatusBar) {
    }

    @Override
    public void onDragOver(DragObject dragObject, int tX, int tY, PointF p) {
        // ignore
    }

    @Override
    public void getDropTargetLocation(int[] locations) {
        // Called first so that restSeatRect is current before it is read.
        layer.getRestSeatRect();
        locations[0] = layer.restSeatLayout.getLeft();
        locations[1] = layer.restSeatRect.top;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean contains(DragObject dragObject) {
        // A dragged app widget is refused and its drag marked as cancelled, so it never lands in
        // the rest seat.
        if (layer.draggingItem!=null && (layer.draggingItem.view instanceof AppWidgetHostView)) {
            dragObject.dropAllowed = false;
            dragObject.dragCancelled = true;
            return false; // ignore app widget!
        } else {
            return true;
        }
    }

    @Override
    public void addItem(DragObject dragObject) {

    }

    @Override
    public void removeItem(DragObject dragObject) {
        ItemInfo info = (ItemInfo) dragObject.dragInfo;
        // When the layer still has the dragged view, that view is animated over. Otherwise a new
        // icon is built from the drag info, which must be a ShortcutInfo.
        if (layer.draggingItem!=null && layer.draggingItem.view!=null) {
            layer.animateIconToRestSeat(layer.draggingItem.view, dragObject);
            layer.skipNextDrop = true;
        } else if (info!=null) {
            // no dragged view: create an icon for the dropped item
            final ShortcutInfo sInfo = (ShortcutInfo) info;
            // The cast needs createShortcutIcon to return a ShortcutIcon.
            ShortcutIcon drawableIcon = (ShortcutIcon) layer.launcher.createShortcutIcon(sInfo);
            FloatingLayer.resetViewState(drawableIcon);
            drawableIcon.setOnLongClickListener(layer.launcher);
            layer.animateIconToRestSeat(drawableIcon, dragObject);
        }
    }

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    @Override
    public void moveItem(DragObject dragObject) {
        // Only a FolderLayout source is touched, and only to stop its auto-scroll.
        if (dragObject.dragSource instanceof FolderLayout) {
            FolderLayout source = (FolderLayout) dragObject.dragSource;
            source.stopAutoScroll();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        canvas.save();
        if (child instanceof ImageView) {
            ImageView imageView = (ImageView) child;
            // The shadow is drawn before super.drawChild paints the child, so it sits beneath the
            // icon.
            if (shadowRadius>0 && imageView!=null && imageView.getVisibility()==VISIBLE && showShadow) {
                drawShadow(canvas, shadowRadius, imageView);
            }
        }
        canvas.restore();
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void getHitRect(Rect outRect) {
        // Given in this view's own coordinates: origin 0,0, width restSeatRect.right and height
        // equal to the rect's height.
        layer.getRestSeatRect();
        outRect.set(0, 0, layer.restSeatRect.right, layer.restSeatRect.bottom-layer.restSeatRect.top);
    }
}
