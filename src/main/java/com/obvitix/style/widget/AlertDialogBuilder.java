package com.obvitix.style.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;

/**
 * Collects settings in AlertParams and applies them to a new dialog only in create().
 */
public class AlertDialogBuilder {
    private final AlertParams params;
    private int theme;
    public AlertDialogBuilder(Context context) {
        this(context, AlertDialog.getDefaultTheme(context, 0));
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        // The params context is wrapped in the default style. The theme field keeps the caller's
        // id unchanged, and that id is what create() passes to the dialog.
        params = new AlertParams(new ContextThemeWrapper(context,
                AlertDialog.getDefaultTheme(context, themeResId)));
        theme = themeResId;
    }

    /**
     * Creates an {@link AlertDialog} with the arguments supplied to this
     * builder.
     * <p>
     * Calling this method does not display the dialog.
     */
    public AlertDialog create() {
        // Context has already been wrapped with the appropriate theme.
        final AlertDialog dialog = new AlertDialog(params.context, theme);
        params.apply(dialog.controller);
        dialog.setCancelable(params.cancelable);
        // Touching outside cancels only when the dialog is cancelable. A non-cancelable dialog
        // leaves that setting untouched.
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        // These listeners are set even when null, replacing any earlier one. The key listener is
        // set only when non-null.
        dialog.setOnCancelListener(params.onCancelListener);
        dialog.setOnDismissListener(params.onDismissListener);
        if (params.onKeyListener != null) {
            dialog.setOnKeyListener(params.onKeyListener);
        }
        return dialog;
    }

    public AlertDialogBuilder setTitle(int titleId) {
        // The text is resolved now with the themed context and stored as title, not titleId.
        params.title = params.context.getText(titleId);
        return this;
    }

    /**
     * Set a listener to be invoked when the positive button of the dialog is
     * pressed.
     *
     * @param textId The resource id of the text to display in the positive
     *               button
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     * @return This Builder object to allow for chaining of calls to set
     *         methods
     */
    public AlertDialogBuilder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        params.positiveButtonText = params.context.getText(textId);
        params.positiveButtonListener = listener;
        return this;
    }

    public AlertDialogBuilder setCustomTitle(View customTitleView) {
        // While set, this hides any title or icon given to the builder.
        params.customTitleView = customTitleView;
        return this;
    }
    /**
     * Set the message to display.
     *
     * @param messageId The resource id of the message to display
     * @return This Builder object to allow for chaining of calls to set methods
     */
    public AlertDialogBuilder setMessage(int messageId) {
        params.message = params.context.getText(messageId);
        return this;
    }

    /**
     * Set a listener to be invoked when the negative button of the dialog is pressed.
     * @param textId The resource id of the text to display in the negative button
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     *
     * @return This Builder object to allow for chaining of calls to set methods
     */
    public AlertDialogBuilder setNegativeButton(int textId,
                                         final DialogInterface.OnClickListener listener) {
        params.negativeButtonText = params.context.getText(textId);
        params.negativeButtonListener = listener;
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        // Clears iconId and any earlier view spacing, so only the plain setView form is applied.
        params.contentView = view;
        params.iconId = 0;
        params.viewSpacingSpecified = false;
        return this;
    }
}
