/*
 * Builds preview bitmaps for entries on an edit screen, puts them in a shared cache and passes
 * them to a callback. Each instance is a Runnable for one entry. For GROUP, run loads the app icon
 * of the package named by the group; for a WIDGET with an item, it calls loadPreview, which picks
 * an MMS, component-intent or widget path. A non-null result goes to cachePreview, which stores it
 * under a name-and-size key and posts a PreviewDelivery so the callback runs on the handler's
 * thread.
 */
package com.obvitix.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import com.obvitix.imageloader.AppNameUtils;
import com.obvitix.imageloader.ImageCallback;
import com.obvitix.home.R;
import com.obvitix.launcher.model.WidgetGroupItem;

import java.util.List;

/**
 * 
 * 加载分类项的预览图
 */
public class PreviewLoader implements Runnable {
	private Context context;
	private WidgetGroupItem source;
	private Handler handler;
	private PackageManager packageManager;
	/**
	 * Package-private so PreviewDelivery can reach it; if it is null, previews are still cached
	 * but nothing is notified.
	 */
	ImageCallback callback;
	private Resources resources;
	/**
	 * Static, so each construction overwrites the value shared by every instance; createPreview
	 * uses it as the bitmap height.
	 */
	private static int previewHeight;
	private int baseSize;
	private int iconSize;
	private ItemType type;
	private ShortcutItem item;
	private EditLayoutType viewMode;

	public PreviewLoader(Context context, ItemType type,
			EditLayoutType viewMode, WidgetGroupItem group, ShortcutItem item,
			Handler handler, ImageCallback callback) {
		this.type = type;
		this.context = context;
		this.source = group;
		this.handler = handler;
		this.callback = callback;
		packageManager = this.context.getPackageManager();
		resources = this.context.getResources();
		this.item = item;
		previewHeight = resources
				.getDimensionPixelSize(R.dimen.edit_widget_image_height);
		// For example, an icon size of 100 gives 80, and createPreview's target height then
		// becomes 0.7 × 80 = 56.
		baseSize = (int) (0.8 * IconCache.getIconSize(resources));
		this.viewMode = viewMode;
		iconSize = resources.getDimensionPixelSize(R.dimen.shortcut_img_width);
	}
	
	/**
	 * Resizes the customized app icon to an iconSize square; the cast throws ClassCastException
	 * unless resizeDrawable returns a BitmapDrawable.
	 */
	private Bitmap loadAppIcon(ApplicationInfo appInfo, Context context) {

		Drawable icon = new ColorFilterBitmapDrawable(IconCustomizer.getAppIcon(appInfo));

		icon = AppNameUtils.resizeDrawable(icon, iconSize, iconSize);
		Bitmap bmp = ((BitmapDrawable) icon).getBitmap();
		return bmp;
	}

	/**
	 * The MMS check comes first. Otherwise itemType 1 takes the component path, scaled only in
	 * GRID mode, 4 takes the widget path, and any other value yields null.
	 */
	private Bitmap loadPreview(ShortcutItem _item, EditLayoutType _viewMode) {
		Bitmap result = null;
		if (isMmsWidget(_item)) {
			List<ResolveInfo> infos = queryMmsActivities();
			Intent intent = new Intent();
			// The intent ends up aimed at the last activity found; if none are found, it has no
			// component.
			for (ResolveInfo info : infos) {
				ComponentName comp = new ComponentName(
						info.activityInfo.packageName, info.activityInfo.name);
				intent.setComponent(comp);
			}
			LauncherApplication app = (LauncherApplication) context
					.getApplicationContext();
			Log.e("LauncherDebug", "get mms widget preview");
			result = app.getPreviewLoader().loadIntentBitmap(intent);
			result = AppNameUtils.resizeBitmap(result, iconSize, iconSize);
		} else {
			if (_item.itemType == 1) {
				result = loadComponentPreview(_item,
						_viewMode == EditLayoutType.GRID);
			} else if (_item.itemType == 4) {
				result = loadWidgetPreview(_item, _viewMode, _item.spanX,
						_item.spanY);
			}
		}
		return result;
	}

	/**
	 * 编辑界面显示的widget预览图
	 * 
	 * @param _item
	 * @param _viewMode
	 * @param _spanX
	 * @param _spanY
	 * @return 显示在编辑界面的图片
	 */
	private Bitmap loadWidgetPreview(ShortcutItem _item,
			EditLayoutType _viewMode, int _spanX, int _spanY) {
		// The widget's declared preview is read from its own package's resources, as ARGB_8888 in
		// GRID mode and ARGB_4444 otherwise; lookup failures are printed and leave result null.
		Bitmap result = null;
		WidgetItem item = (WidgetItem) _item;
		String packageName = item.componentName.getPackageName();
		if (item.previewImage != 0) {
			Resources res;
			try {
				res = packageManager.getResourcesForApplication(packageName);
				if (_viewMode == EditLayoutType.GRID) {
					result = AppNameUtils.decodeBitmap(res, item.previewImage,
							Bitmap.Config.ARGB_8888, 0, 0);
				} else {
					result = AppNameUtils.decodeBitmap(res, item.previewImage,
							Bitmap.Config.ARGB_4444, 0, 0);
				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}

		// Fallback: GRID mode shows the package's app icon, while other modes draw the widget's
		// icon resource through createPreview when its id is positive.
		if (result == null) {
			try {
				if (_viewMode == EditLayoutType.GRID) {
					PackageInfo pi = packageManager.getPackageInfo(
							item.componentName.getPackageName(),
							PackageManager.GET_ACTIVITIES);
					result = loadAppIcon(pi.applicationInfo, context);
				} else {
					Drawable icon = null;
					if (item.icon > 0)
						icon = packageManager.getDrawable(packageName,
								item.icon, null);
					if (icon != null) {
						result = createPreview(icon, _spanX, _spanY);
					}
				}
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * Without a component name this returns null; otherwise the bitmap comes from the
	 * application-wide loader, for an intent aimed at that component.
	 */
	private Bitmap loadComponentPreview(ShortcutItem _item, boolean _scalable) {
		Bitmap result = null;
		if (_item.getComponentName() != null) {
			LauncherApplication app = (LauncherApplication) context
					.getApplicationContext();
			Intent intent = new Intent();
			intent.setComponent(_item.getComponentName());
			result = app.getPreviewLoader().loadIntentBitmap(intent);
			if (_scalable && result != null) {
				result = AppNameUtils.resizeBitmap(result, iconSize, iconSize);
			}

		}
		return result;
	}

	private List<ResolveInfo> queryMmsActivities() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setType("vnd.android-dir/mms-sms");
		List<ResolveInfo> infos = packageManager.queryIntentActivities(intent,
				0);
		return infos;
	}

	private void drawInto(Drawable drawable, Bitmap bitmap, int x, int y,
			int w, int h) {
		drawScaled(drawable, bitmap, x, y, w, h, 1.0f);
	}

	/**
	 * Bounds are saved and restored so the drawable keeps its own bounds after drawing; the scale
	 * applies to the coordinates as well; a null bitmap is ignored.
	 */
	private void drawScaled(Drawable drawable, Bitmap bitmap, int x, int y,
			int w, int h, float scale) {
		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);
			canvas.scale(scale, scale);
			Rect oldBounds = drawable.copyBounds();
			drawable.setBounds(x, y, x + w, y + h);
			drawable.draw(canvas);
			drawable.setBounds(oldBounds);
			canvas.setBitmap(null);
		}
	}

	/**
	 * The box size in the key is the icon dimensions for groups and the spans for widgets; null
	 * bitmaps are neither cached nor delivered.
	 */
	private void cachePreview(String itemName, Bitmap bitmap,
			int targetBoxWidth, int targetBoxHeight) {
		if (bitmap != null) {
			String key = LauncherApplication
					.buildPreviewKey(itemName, targetBoxWidth, targetBoxHeight);
			LauncherApplication.cachePreviewBitmap(key, bitmap);
			if (callback != null) {
				handler.post(new PreviewDelivery(this, bitmap));
			}
		}
	}

	private boolean isMmsWidget(ShortcutItem _item) {
		boolean result = false;
		if (_item.getComponentName() != null
				&& _item.getComponentName().getClassName()
						.equals("com.android.mms.widget.MmsWidgetProvider")) {
			result = true;
		}
		return result;
	}

	/**
	 * Square drawables get 0.7 × baseSize per side, and others start 1.5 times as wide; the aspect
	 * ratio then fixes one side. With baseSize 80 and a 200×100 drawable, height 56 and width 84
	 * become height 84/2 = 42, centered at (previewHeight − 42)/2.
	 */
	Bitmap createPreview(Drawable drawable, int w, int h) {
		int iconHeight = drawable.getIntrinsicHeight();
		int iconWidth = drawable.getIntrinsicWidth();
		int targetHeight;
		int targetWidth;
		if (iconHeight == iconWidth) {
			targetHeight = (int) (0.7 * baseSize);
			targetWidth = targetHeight;
		} else {
			targetHeight = (int) (0.7 * baseSize);
			targetWidth = (int) (1.5 * targetHeight);
		}

		float ratio = (float) iconWidth / iconHeight;
		// it's wide;
		if (iconWidth > iconHeight) {
			targetHeight = (int) (targetWidth / ratio);
			// it's tall;
		} else if (iconHeight > iconWidth) {
			targetWidth = (int) (ratio * targetHeight);
		}

		// center vertically within the preview height
		int yOffset = (previewHeight - targetHeight) / 2;

		// Always previewHeight tall; a target taller than that gives a negative offset and is
		// clipped at both edges.
		Bitmap bitmap = Bitmap.createBitmap(targetWidth, previewHeight,
				Bitmap.Config.ARGB_8888);

		drawInto(drawable, bitmap, 0, yOffset, targetWidth, targetHeight);
		return bitmap;
	}

	@Override
	public void run() {

		// The group's name is used as a package name.
		if (type == ItemType.GROUP) {
			String domain = source.getName();
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(domain,
						PackageManager.GET_ACTIVITIES);
				Bitmap bitmap = loadAppIcon(packageInfo.applicationInfo,
						context);
				cachePreview(domain, bitmap, IconCustomizer.getIconWidth(),
						IconCustomizer.getIconHeight());

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else if (type == ItemType.WIDGET && item != null) {
			// A null bitmap is only logged, so the callback does not fire.
			Bitmap bitmap = loadPreview(item, viewMode);
			if (bitmap == null) {
				AppNameUtils
						.log("LoadPreviewTask", "class name : "
								+ item.componentName.getClassName()
								+ " bitmap is null");
			}
			if (bitmap != null) {
				AppNameUtils.log("LoadPreviewTask",
						"class name : " + item.componentName.getClassName());
				cachePreview(item.componentName.getClassName(), bitmap, item.spanX,
						item.spanY);
			}
		}

	}

}
