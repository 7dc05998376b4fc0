package com.obvitix.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;

import com.cyradex.util.AppUtils;

/**
 * Static helpers for resources, sizes and package facts.
 */
public class DimenUtils {

    /**
     * Id of this app's resource of the given type and name, 0 when there is none.
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The icon scaled to the launcher's icon size; an icon of that size is returned as it is.
     */
    public static Bitmap createIconBitmap(Bitmap icon, Context context) {
        int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        // In that case the caller gets the very same bitmap, so recycling the result also recycles
        // the input.
        if (icon.getWidth() == size && icon.getHeight() == size) {
            return icon;
        }
        return Bitmap.createScaledBitmap(icon, size, size, true);
    }

    public static boolean isSystemPackage(PackageInfo info) {
        return (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * True for an enabled activity.
     */
    public static boolean isValidActivity(ResolveInfo info) {
        return info.activityInfo != null && info.activityInfo.enabled;
    }

    /**
     * The drawable drawn at the launcher's icon size.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        // ARGB_8888 keeps the icon's transparent parts.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // This changes the drawable's own bounds, and they stay changed afterwards.
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Tells accessibility services that the item was started.
     */
    public static void announceItem(android.view.View view, CharSequence title) {
        view.announceForAccessibility(title);
    }

    /**
     * An icon title on one line: line breaks become spaces and outer blanks go.
     */
    public static CharSequence formatTitle(Context context, String title) {
        // "Mail\nApp " becomes "Mail App"; runs of inner spaces are kept.
        return title.replace('\n', ' ').trim();
    }

    /**
     * The text of a stored folder title, which is a resource name such as
     * "com.obvitix.home:string/folder_name"; any other title is shown as it is.
     */
    public static CharSequence getDisplayTitle(Context context, String title) {
        // With null type and package, only a full "package:type/name" string resolves. Any other
        // title gets 0 and comes back unchanged, such as "Games".
        int id = context.getResources().getIdentifier(title, null, null);
        return id == 0 ? title : context.getString(id);
    }

    public static boolean isNetworkConnected(Context context) {
        return AppUtils.isNetworkConnected(context);
    }

    /**
     * The connected network's ConnectivityManager type, or -1 when none is connected.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // A network that is only connecting also gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * A text size given in sp, in pixels.
     */
    public static int scaleSize(Context context, int size) {
        // For example, 14 sp at a scaled density of 1.5 gives 21 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics()));
    }

    /**
     * The app of the icon was started: the icon stops marking it as new.
     */
    public static void markIconLaunched(View view, String launchKey) {
        if (view instanceof IconTextView) {
            ((IconTextView) view).setShowNewIndicator(false);
        }
    }

    /**
     * Draws the title at the scale, about its centre.
     */
    public static void setTitleScale(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public static int dpToPx(Context context, float dp) {
        // For example, 24 dp at density 2 gives 48 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Hands the package to the device's package installer, which asks the user to confirm its
     * removal; false when no installer takes it.
     */
    public static boolean uninstallPackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
