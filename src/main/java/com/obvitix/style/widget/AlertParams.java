/*
 * Holds the values and listeners an alert builder collects, as public fields the builder writes
 * directly, and copies them onto an AlertController in apply(). apply() works in a fixed order:
 * title or custom title, message, positive, negative and neutral buttons, the inverse-background
 * flag, then either the content view or an icon id. Where two fields feed the same controller
 * setter, the one applied later wins. The constructor sets cancelable to true and gets a
 * LayoutInflater from the themed context.
 */
package com.obvitix.style.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Holds the values a builder collects until apply() copies them onto an AlertController. Unset fields
 * (null or 0) are skipped there.
 */
public class AlertParams {
    /**
     * Themed context supplied by the builder; the builder resolves text resource ids through it.
     */
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Applied only when contentView is null; the builder's setView resets it to 0.
     */
    public int iconId = 0;
    public Drawable icon;
    /**
     * Resolved to a Drawable through the controller's getDrawableAttr when applied.
     */
    public int iconAttrId = 0;
    public CharSequence title;
    public View customTitleView;
    /**
     * Applied after title, so when both are set the controller's last setTitle call receives this
     * resource id.
     */
    public int titleId = 0;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    /**
     * The builder copies this to setCancelable and, when true, also lets a touch outside the
     * dialog cancel it.
     */
    public boolean cancelable;
    public DialogInterface.OnCancelListener onCancelListener;
    public DialogInterface.OnDismissListener onDismissListener;
    public DialogInterface.OnKeyListener onKeyListener;
    public View contentView;
    /**
     * Picks which setView overload apply() calls; when false the four spacing values are ignored.
     */
    public boolean viewSpacingSpecified = false;
    public int viewSpacingLeft;
    public int viewSpacingTop;
    public int viewSpacingRight;
    public int viewSpacingBottom;

    public boolean forceInverseBackground;
    public boolean showTitle = true;
    public int checkedItem = -1;

    public AlertParams(Context context) {
        this.context = context;
        cancelable = true;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void apply(AlertController dialog) {
        // A custom title view suppresses title, icon, titleId and iconAttrId entirely.
        if (customTitleView != null) {
            dialog.setCustomTitle(customTitleView);
        } else {
            if (title != null) {
                dialog.setTitle(title);
            }
            if (icon != null) {
                dialog.setIcon(icon);
            }
            if (titleId != 0) {
                dialog.setTitle(titleId);
            }
            // Applied after icon, so an attribute icon replaces a Drawable icon set earlier.
            if (iconAttrId != 0) {
                dialog.setIcon(dialog.getDrawableAttr(iconAttrId));
            }
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        // A button is added only when its text is set; a listener given without text is dropped.
        if (positiveButtonText != null) {
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonText,
                    positiveButtonListener, null);
        }
        if (negativeButtonText != null) {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonText,
                    negativeButtonListener, null);
        }

        if (neutralButtonText != null) {
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, neutralButtonText,
                    neutralButtonListener, null);
        }
        if (forceInverseBackground) {
            dialog.setInverseBackgroundForced(true);
        }
        // A content view takes precedence over iconId, which is applied only when no view is set.
        if (contentView != null) {
            if (viewSpacingSpecified) {
                dialog.setView(
                        contentView,
                        viewSpacingLeft,
                        viewSpacingTop,
                        viewSpacingRight,
                        viewSpacingBottom);
            } else {
                dialog.setView(contentView);
            }
        } else if (iconId != 0) {
            dialog.setIcon(iconId);
        }
    }
}
