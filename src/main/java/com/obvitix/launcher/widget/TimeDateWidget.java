/*
 * Draws a clock, date and weather readout as bitmaps shown in image views. createView inflates the
 * layout, reads text sizes and display metrics, and wires each view to the app that
 * ComponentResolver resolves for clock, calendar or weather. It then calls refresh, which must not
 * run earlier because the render methods read sDm and the views. refresh reads the 24-hour setting
 * and the current time, then redraws time, date and weather. Each render method is handed the
 * bitmap it drew last and reuses it when the size matches, and all text uses one typeface loaded
 * from assets on first use.
 */
package com.obvitix.launcher.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obvitix.home.R;
import com.obvitix.launcher.DimenUtils;
import com.obvitix.launcher.Launcher;
import com.obvitix.launcher.defaultapps.ComponentResolver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeDateWidget extends WidgetHolder {
    public final static ComponentName TIME_DATE_WIDGET_COMPONENT = new ComponentName(
            "com.obvitix.home",
            "com.obvitix.launcher.widget.TimeDateWidget"
    );
    /**
     * This field is static, so every instance shares it. refresh sets it before formatHour and
     * formatDate read it.
     */
    private static boolean is24Hour;
    /**
     * This and dateTextSize are raw integer resource values, passed through DimenUtils.scaleSize
     * before drawing.
     */
    private int timeTextSize;
    private int dateTextSize;
    /**
     * Left padding of the date view on flagged hours: one fifth of a digit's width at the scaled
     * time size.
     */
    private int datePadding;

    /**
     * Set in createView; its density turns the dp heights of the render methods into pixels.
     */
    private DisplayMetrics sDm;

    // Font
    private static Typeface typeface;

    private ImageView timeView;
    private ImageView dateView;
    private ImageView weatherView;

    /**
     * The bitmaps drawn last, handed back to the render methods so they can be reused.
     */
    private Bitmap timeBitmap;
    private Bitmap dateBitmap;
    private Bitmap weatherBitmap;

    /**
     * Drawable id from the last weather read. 0 means no icon, and updateWeather then skips
     * drawing.
     */
    private int weatherIconRes = 0;
    private int temperature = 0;

    public TimeDateWidget(Launcher launcher) {
        super(launcher);
    }

    /**
     * Returns the pixel width of the digit 1 in the widget typeface at textSize, truncated to int,
     * and loads the shared typeface first if it is still null.
     */
    private static int measureDigitWidth(Context context, int textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        if (typeface == null) {
            AssetManager mgr = context.getAssets();
            typeface = Typeface.createFromAsset(mgr, "fonts/LEWA_LightV2.32.ttf");
        }
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        return (int)paint.measureText("1");
    }

    /**
     * Looks a drawable up by name in this app's package. Resources.getIdentifier returns 0 when no
     * drawable of that name exists.
     */
    public static int getDrawableId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName,
                "drawable", context.getPackageName());
    }

    /**
     * Draws the weather icon at the left, then the temperature and the degree unit after it, all
     * in one bitmap. height is in dp, and the text baseline sits 5 dp above the bottom.
     */
    private Bitmap renderTemperatureBitmap(int height, boolean chinese, boolean useFont) {
        // Draw text
        final String leadingText = String.valueOf(temperature);
        final String closingText = " ℃";
        final int textSize = DimenUtils.scaleSize(launcher, dateTextSize);

        // The number is drawn fake-bold and the unit plain, both at the scaled date size.
        Paint leadingPaint = createTextPaint(launcher, textSize, false, true);
        final float leadingTextWidth = leadingPaint.measureText(leadingText);
        Paint closingPaint = createTextPaint(launcher, textSize, false, false);
        final float closingTextWidth = closingPaint.measureText(closingText);

        final float density = sDm.density;
        // Rounds to the nearest pixel: at density 2.0 a height of 25 gives 50 px and a baseline of
        // (25 - 5) * 2 = 40 px.
        int h = (int) (height * density + 0.5f);
        final float baselineY = (int) ((height - 5) * density + 0.5f);
        float deltaY = 0;

        // Load Bitmap
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(launcher.getResources(), weatherIconRes, options);
        // Decoding bounds only fills outWidth and outHeight without allocating pixels. Scaling by
        // inTargetDensity / inDensity gives the size the full decode will have, e.g. 48 px from a
        // 160 dpi resource at 320 dpi becomes 96 px.
        int width = options.outWidth * options.inTargetDensity / options.inDensity;
        int iconHeight = options.outHeight * options.inTargetDensity / options.inDensity;

        // Measure bitmap
        FontMetricsInt fontMetricsInt = leadingPaint.getFontMetricsInt();
        // Text height is font bottom minus font top, less 2 dp.
        int fontHeight = fontMetricsInt.bottom - fontMetricsInt.top - DimenUtils.dpToPx(launcher, 2.0f);

        // Width is the icon, plus the number, plus the unit, plus 20 px of slack.
        final int w = (int) (closingTextWidth + leadingTextWidth + 20) + width;

        // Half the height difference, in integer division. Subtracting it from the text top
        // centres the icon on the text; for example, with an icon of 96 px and text of 60 px the
        // icon starts 18 px above the text top.
        deltaY = (iconHeight - fontHeight) / 2;
        float drawY = baselineY + fontMetricsInt.top - deltaY;
        // Height grows only when the icon is taller than the text, and then by the same
        // half-difference.
        if(iconHeight > fontHeight) {
            h += (iconHeight - fontHeight) / 2;
        }

        final Bitmap bitmap;
        // A previous bitmap is reused only while it has the size of w and h.
        if (weatherBitmap != null && weatherBitmap.getWidth() == w && weatherBitmap.getHeight() == h) {
            bitmap = weatherBitmap;
        } else {
            bitmap = Bitmap.createBitmap(w, h, Config.ARGB_4444);
        }
        // Clearing to transparent matters because a reused bitmap still holds its previous
        // drawing.
        bitmap.eraseColor(0x00000000);
        Canvas canvas = new Canvas(bitmap);

        // Draw bitmap
        canvas.drawBitmap(BitmapFactory.decodeResource(launcher.getResources(),weatherIconRes), 0, drawY, null);
        canvas.drawText(leadingText, width, baselineY, leadingPaint);
        canvas.drawText(closingText, width + leadingTextWidth, baselineY, closingPaint);

        // Save canvas state and restore
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return bitmap;
    }

    /**
     * Draws text of the form lead-rest as two runs on one baseline: the part before the first
     * hyphen fake-bold, the rest plain. The text needs at least one hyphen followed by something,
     * or res[1] throws ArrayIndexOutOfBoundsException.
     */
    private Bitmap renderTwoPartBitmap(String text, int height, Bitmap oldBitmap) {
        // Draw text
        String[] res = text.split("-");

        final float density = sDm.density;
        final int baselineY = (int) ((height - 5) * density + 0.5f);

        final int textSize = DimenUtils.scaleSize(launcher, dateTextSize);
        Paint leadingPaint = createTextPaint(launcher, textSize, false, true);
        final float leadingTextWidth = leadingPaint.measureText(res[0]);
        Paint paint = createTextPaint(launcher, textSize, false, false);
        final float closingTextWidth = paint.measureText(res[1]);

        // Measure bitmap
        final int w = (int) (closingTextWidth + leadingTextWidth + 20);
        // Width fits both runs plus 20 px. Height and baseline use the same dp-to-pixel rounding
        // as the other render methods.
        final int h = (int) (height * density + 0.5f);

        final Bitmap bitmap;
        if (oldBitmap != null && oldBitmap.getWidth() == w && oldBitmap.getHeight() == h) {
            bitmap = oldBitmap;
        } else {
            bitmap = Bitmap.createBitmap(w, h, Config.ARGB_4444);
        }
        bitmap.eraseColor(0x00000000);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawText(res[0], 0, baselineY, leadingPaint);
        canvas.drawText(res[1], leadingTextWidth, baselineY, paint);

        return bitmap;
    }

    /**
     * Draws hour, colon and minutes in one paint at textSize. chinese adds a dark grey shadow and
     * useFont makes the text fake-bold; updateTime passes false for both.
     */
    private Bitmap renderTimeBitmap(String leadingText, String closingText, Context c,
                                    int height, int textSize, boolean chinese, boolean useFont, Bitmap oldBitmap) {
        // Draw text
        final float density = sDm.density;

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        if (typeface == null) {
            AssetManager mgr = c.getAssets();
            typeface = Typeface.createFromAsset(mgr, "fonts/LEWA_LightV2.32.ttf");
        }

        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(useFont);
        if (chinese) {
            paint.setShadowLayer(2, 1, 1, Color.DKGRAY);
        }
        paint.setFilterBitmap(true);

        int h = (int) (height * density + 0.5f);
        final int baselineY = (int) ((height - 5) * density + 0.5f);
        // The colon's baseline is 3 dp above the digits' baseline. At density 2.0 with height 58,
        // the digits sit at 106 px and the colon at 100 px.
        int deltaY = (int) ((height - 8) * density + 0.5f);

        // Measure bitmap
        final float leadingTextWidth = paint.measureText(leadingText);
        final float closingTextWidth = paint.measureText(closingText);
        final float divideWidth = paint.measureText(":");

        // The width is the hour, plus the colon, plus the minutes, plus 20 px of slack. oldBitmap
        // is reused only while it has this size.
        final int w = (int) (closingTextWidth + leadingTextWidth + divideWidth + 20);

        final Bitmap bitmap;
        if (oldBitmap != null && oldBitmap.getWidth() == w && oldBitmap.getHeight() == h) {
            bitmap = oldBitmap;
        } else {
            bitmap = Bitmap.createBitmap(w, h, Config.ARGB_4444);
        }
        bitmap.eraseColor(0x00000000);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawText(leadingText, 0, baselineY, paint);
        canvas.drawText(":", leadingTextWidth, deltaY, paint);
        canvas.drawText(closingText, leadingTextWidth + divideWidth, baselineY, paint);

        return bitmap;
    }

    /**
     * Builds a white, anti-aliased paint in the shared typeface. chinese adds a shadow of radius 2
     * offset by (1, 1), and useFont turns on fake bold.
     */
    private static Paint createTextPaint(Context context, int textSize,
                                         boolean chinese, boolean useFont) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        if (typeface == null) {
            AssetManager mgr = context.getAssets();
            typeface = Typeface.createFromAsset(mgr, "fonts/LEWA_LightV2.32.ttf");
        }

        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        if (chinese) {
            paint.setShadowLayer(2, 1, 1, Color.DKGRAY);
        }
        paint.setFilterBitmap(true);
        paint.setFakeBoldText(useFont);
        return paint;
    }

    /**
     * hh gives 01 to 12 and HH gives 00 to 23, so the hour always has two digits.
     */
    private static String formatHour(Date date) {
        final String format = is24Hour ? "HH" : "hh";
        return new SimpleDateFormat(format, Locale.CHINESE).format(date);
    }

    /**
     * The returned bitmap is stored so that the next refresh passes it back as oldBitmap. The time
     * is drawn 58 dp high.
     */
    private void updateTime(Date date) {
        timeBitmap = renderTimeBitmap(formatHour(date), formatMinute(date), launcher, 58,
                DimenUtils.scaleSize(launcher, timeTextSize),
                false, false, timeBitmap);
        timeView.setImageBitmap(timeBitmap);
    }

    /**
     * The flag only changes the left padding: datePadding on flagged hours, 2 dp otherwise.
     */
    private void updateDate(Date date, boolean chinese) {
        dateBitmap = renderTwoPartBitmap(formatDate(date), 25, dateBitmap);
        dateView.setImageBitmap(dateBitmap);
        if (chinese) {
            dateView.setPadding(datePadding, 0, 0, 0);
        } else {
            dateView.setPadding(DimenUtils.dpToPx(launcher, 2.0f), 0, 0, 0);
        }
    }

    /**
     * The provider is read first, so weatherIconRes and temperature are current before drawing at
     * 25 dp.
     */
    private void updateWeather(boolean useFont) {
        updateWeatherData(launcher);
        // Without an icon (no data), the weather view keeps whatever bitmap it showed before.
        if (weatherIconRes != 0) {
            weatherBitmap = renderTemperatureBitmap(25, false, true);
            weatherView.setImageBitmap(weatherBitmap);
        }
    }

    /**
     * Always two digits, 00 to 59.
     */
    private static String formatMinute(Date date) {
        return new SimpleDateFormat("mm", Locale.CHINESE).format(date);
    }

    /**
     * The hyphen is where renderTwoPartBitmap splits. Month.day comes before it; the spaces and
     * weekday come after it, plus the am/pm marker in 12-hour mode.
     */
    private static String formatDate(Date date) {
        final String format = (is24Hour ? "MM.dd-    E" : "MM.dd- E a");
        return new SimpleDateFormat(format, Locale.CHINESE).format(date);
    }

    @Override
    public View createView() {
        View v = View.inflate(launcher, R.layout.widget_time_date_layout, null);
        timeView = (ImageView) v.findViewById(R.id.widget_time);
        dateView = (ImageView) v.findViewById(R.id.widget_date);
        weatherView = (ImageView) v.findViewById(R.id.widget_weather);

        // The text sizes come from integer resources and are scaled when drawn.
        timeTextSize = launcher.getResources().getInteger(R.integer.widget_time_textsize);
        dateTextSize = launcher.getResources().getInteger(R.integer.widget_date_textsize);

        // Must be set before refresh below, since every render method reads its density.
        sDm = launcher.getApplicationContext().getResources().getDisplayMetrics();
        // For example, a digit 30 px wide gives a padding of 6 px.
        datePadding = measureDigitWidth(launcher,DimenUtils.scaleSize(launcher,timeTextSize))/5;
        {
            Intent it = new Intent();
            // A view whose app does not resolve gets no click or long-click listener at all.
            ComponentName cm = ComponentResolver.resolveComponent(launcher, "CLOCK");
            if (cm != null) {
                it.setClassName(cm.getPackageName(), cm.getClassName());
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                timeView.setOnClickListener(new TimeClickListener(this, it));
                timeView.setOnLongClickListener(launcher);
            }
        }
        {
            Intent it = new Intent();
            ComponentName cm = ComponentResolver.resolveComponent(launcher, "CALENDAR");
            if (cm != null) {
                it.setClassName(cm.getPackageName(), cm.getClassName());
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                dateView.setOnClickListener(new DateClickListener(this, it));
                dateView.setOnLongClickListener(launcher);
            }
        }

        {
            Intent it = new Intent();
            ComponentName cm = ComponentResolver.resolveComponent(launcher, "WEATHER");
            if (cm != null) {
                it.setClassName(cm.getPackageName(), cm.getClassName());
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                weatherView.setOnClickListener(new WeatherClickListener(this, it));
                weatherView.setOnLongClickListener(launcher);
            }
        }

        // Draws the first content so the view is filled before it is returned.
        refresh();
        return v;
    }

    @Override
    public void refresh() {
        final Date date = new Date();
        // Read again on each refresh, so a change to the system 24-hour setting shows on the next
        // redraw.
        is24Hour = DateFormat.is24HourFormat(launcher);

        Calendar calendar = Calendar.getInstance();
        int hour24 = calendar.get(Calendar.HOUR_OF_DAY);
        int hour12 = calendar.get(Calendar.HOUR);
        // This flag is passed on as the "chinese" and "useFont" arguments. It is true for
        // 10:00–19:59 in 24-hour mode. In 12-hour mode it is true when hour12 is 10 or 11 (10, 11,
        // 22 and 23 o'clock) or 0 (midnight and noon, shown as 12).
        boolean isDayTime = false;
        if (is24Hour) {
            if (hour24 >= 10 && hour24 <= 19) {
                isDayTime = true;
            }
        } else {
            if (hour12 >= 10 || hour12 == 0) {
                isDayTime = true;
            }
        }
        updateTime(date);
        updateDate(date, isDayTime);
        updateWeather(isDayTime);
    }

    /**
     * Reads the first row of the weather provider and parses its sort and temperature columns as
     * integers. sort selects the drawable named weather_ plus its value; for example, sort 3 gives
     * weather_3. A null or empty cursor resets both fields to 0. A missing column or a non-numeric
     * value throws before either field is assigned, so both keep their previous values and the
     * error is only logged.
     */
    public void updateWeatherData(Context context) {
        // Read on every refresh, so a weather change (com.obvitix.weather.changed) shows.
        {
            Uri weatherUri = Uri.parse("content://com.obvitix.weather/");
            Cursor cursor = context.getContentResolver().query(weatherUri, null, null, null,
                    null);
            try {
                if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int sort = Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex("sort")));
                    int temp = Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex("temperature")));
                    // getDrawableId returns 0 for an unknown name, and updateWeather then skips
                    // drawing.
                    weatherIconRes = getDrawableId(context, "weather_" + sort);
                    temperature = temp;
                } else {
                    weatherIconRes = 0;
                    temperature = 0;
                }
            } catch (Exception e) {
                Log.e("TimeDateWidget", "Temperature get failure!");
            } finally {
                if (cursor != null) {
                    // Closing in finally releases the cursor on both the success and the error
                    // path.
                    cursor.close();
                }
            }
        }
    }

}
