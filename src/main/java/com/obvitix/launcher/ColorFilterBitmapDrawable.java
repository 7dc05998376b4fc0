/*
 * Draws a bitmap scaled into its bounds through a paint whose color filter is rebuilt from two
 * flags: a tint level and a grayscale switch. setTintAlpha, setPressed and setGrayscale change
 * that state and call updateColorFilter. It picks one of four filters: a desaturating matrix, that
 * matrix combined with a lightening matrix, a cached translucent-black overlay, or no filter. The
 * matrices and the overlay cache are static, so every instance shares them.
 */
package com.obvitix.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

class ColorFilterBitmapDrawable
  extends Drawable
{
  /**
   * Scratch matrix shared by all instances. Each tinted grayscale update overwrites it, so its
   * contents only hold right after setBrightnessMatrix has filled it.
   */
  private static final ColorMatrix colorMatrix;
  /**
   * Overlay filters keyed by tint alpha. Each is built once for a given alpha and then reused by
   * every instance.
   */
  private static final SparseArray<ColorFilter> colorFilterCache;
  /**
   * Built lazily on the first grayscale update and never rebuilt after that.
   */
  private static ColorMatrix saturationMatrix;
  private final Bitmap bitmap;
  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
  private int height;
  private int width;
  private int tintAlpha = 0;
  private boolean grayscale = false;
  private boolean pressed = false;
  private int alpha = 0xFF;
  
  static 
  {
    colorMatrix = new ColorMatrix();
    colorFilterCache = new SparseArray();
  }
  
  public ColorFilterBitmapDrawable(Bitmap bitmap)
  {
    this.bitmap = bitmap;
    if (this.bitmap != null)
    {
      width = this.bitmap.getWidth();
      height = this.bitmap.getHeight();
    }
    else
    {
      width = 0;
      height = 0;
    }
    // Bounds start at the bitmap's own size, and draw scales the bitmap into whatever bounds are
    // set later.
    setBounds(0, 0, width, height);
  }
  
  private void updateColorFilter()
  {
    if (grayscale)
    {
      if (saturationMatrix == null)
      {
        saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(0.0f);
        
        // Each channel becomes c*0.4902+130 before desaturation, so black maps to 130 and white to
        // 255 (0.4902*255 = 125).
        float brightness = 0.49019608f;
        int offset = 130;
        colorMatrix.set(new float[] { brightness, 0f, 0f, 0f, offset, 0f, brightness, 0f, 0f, offset, 0f, 0f, brightness, 0f, offset, 0f, 0f, 0f, 1f, 0f });
        
        saturationMatrix.preConcat(colorMatrix);
      }
      if (tintAlpha == 0)
      {
        // With no tint the shared saturation matrix is used as it is, wrapped in a new filter on
        // each call.
        paint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
      }
      else
      {
        // Brightness runs first and desaturation after, because postConcat puts saturationMatrix
        // on the output side.
        setBrightnessMatrix(colorMatrix, tintAlpha);
        colorMatrix.postConcat(saturationMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
      }
    }
    else if (tintAlpha != 0)
    {
      // SRC_ATOP paints the translucent black only over the bitmap's own pixels, so transparent
      // areas stay transparent. Alpha 120 darkens each opaque pixel by about 47%.
      ColorFilter cached = colorFilterCache.get(tintAlpha);
      if (cached == null)
      {
        cached = new PorterDuffColorFilter(Color.argb(tintAlpha, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        
        colorFilterCache.put(tintAlpha, cached);
      }
      paint.setColorFilter(cached);
    }
    else
    {
      paint.setColorFilter(null);
    }
  }
  
  /**
   * Maps each colour channel c to c*(1-offset/255)+offset, pulling it toward white. With offset
   * 120, v is about 0.53, so 0 becomes 120 and 255 stays 255. Indices 4, 9 and 14 are the
   * translation terms of the red, green and blue rows, and alpha is left unchanged.
   */
  private static void setBrightnessMatrix(ColorMatrix dest, int offset)
  {
    float v = 1.0F - offset / 255.0f;
    dest.setScale(v, v, v, 1.0f);
    float[] matrixArray = dest.getArray();
    matrixArray[4] = offset;
    matrixArray[9] = offset;
    matrixArray[14] = offset;
  }
  
  public Bitmap getBitmap()
  {
    return bitmap;
  }
  
  public void setTintAlpha(int alpha)
  {
    if (tintAlpha != alpha)
    {
      tintAlpha = alpha;
      updateColorFilter();
      invalidateSelf();
    }
  }
  
  /**
   * Pressing sets tint 120 and releasing sets tint 0, replacing whatever setTintAlpha applied
   * before.
   */
  public void setPressed(boolean value)
  {
    if (pressed != value)
    {
      pressed = value;
      if (pressed) {
        setTintAlpha(120);
      } else {
        setTintAlpha(0);
      }
    }
    invalidateSelf();
  }
  
  public void setGrayscale(boolean value)
  {
    if (grayscale != value)
    {
      grayscale = value;
      updateColorFilter();
      invalidateSelf();
    }
  }
  
  public void draw(Canvas canvas)
  {
    Rect bounds = getBounds();
    // A null bitmap gives 0x0 bounds and draws nothing.
    if (bitmap != null)
    {
      // A null source rect draws the whole bitmap, scaled into the bounds.
      canvas.drawBitmap(bitmap, null, bounds, paint);
    }
  }
  
  public int getAlpha()
  {
    return alpha;
  }
  
  public int getIntrinsicHeight()
  {
    return height;
  }
  
  public int getIntrinsicWidth()
  {
    return width;
  }
  
  public int getMinimumHeight()
  {
    return height;
  }
  
  public int getMinimumWidth()
  {
    return width;
  }
  
  public int getOpacity()
  {
    // Always reports translucent, whatever the bitmap content or alpha.
    return PixelFormat.TRANSLUCENT;
  }
  
  public void setAlpha(int alpha)
  {
    this.alpha = alpha;
    paint.setAlpha(alpha);
  }
  
  public void setColorFilter(ColorFilter cf)
  {
    // The filter set here lasts only until a state-changing setTintAlpha or setGrayscale call
    // rebuilds the computed filter.
    paint.setColorFilter(cf);
  }
  
  public void setFilterBitmap(boolean filter)
  {
    paint.setFilterBitmap(filter);
    // The same flag also switches anti-aliasing.
    paint.setAntiAlias(filter);
  }
}
