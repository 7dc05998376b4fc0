/*
 * Shows a dialog anchored to the bottom of its window, handing title, message, content view and
 * key handling to an AlertController created in the constructor. Setters forward to the
 * controller, onCreate installs the controller's content after the base Dialog's own onCreate, and
 * key events reach the controller before the base Dialog.
 */
package com.obvitix.style.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.obvitix.style.StyleIds;

/**
 * A dialog shown at the bottom of the window whose content is managed by a
 * {@link AlertController}.
 */

public class AlertDialog extends Dialog   {

    /**
     * Returns the same style resource whatever context and themeId are passed; the single-argument
     * constructor and the builder's themed context both take their style from here.
     */
    static int getDefaultTheme(Context context, int themeId) {
        return StyleIds.V5_Theme_Holo_Light_Dialog_Alert;
    }

    /**
     * The builder's create() applies its params straight to this object before returning the
     * dialog.
     */
    AlertController controller;

    protected AlertDialog(Context context) {
        this(context, getDefaultTheme(context, 0));
    }

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        controller = new AlertController(getContext(), this, getWindow());
        // Gravity.BOTTOM places the window at the bottom edge of the screen instead of the centre.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setView(View view) {
        controller.setView(view);
    }


    /**
     * Sets the message to display.
     *
     * @param message The message to display in the dialog.
     */
    public void setMessage(CharSequence message) {
        controller.setMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base Dialog handles the key only when the controller does not consume it.
        if (controller.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (controller.onKeyUp(keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Updates both the window title kept by Dialog and the title shown by the controller.
        super.setTitle(title);
        controller.setTitle(title);
    }

}
