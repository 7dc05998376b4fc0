/*
 * Holds what an alert dialog shows (title or custom title, icon, message, custom view, up to three
 * buttons) and builds its window from it. The setters only store values until installContent()
 * inflates the layout and finds the views; setTitle, setIcon and setMessage also update their view
 * once it exists. installContent() must run once, after every setter whose value decides which
 * panels are hidden. Each button click goes to this object, which calls that button's listener and
 * then dismisses the dialog.
 */
package com.obvitix.style.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvitix.style.LayoutIds;
import com.obvitix.style.ViewIds;

/**
 * The content of an {@link AlertDialog}: title or custom title, icon, message, custom view and
 * the three buttons, kept until installContent() puts them into the alert_dialog_holo layout.
 * A button click reaches its listener and then dismisses the dialog.
 */
public class AlertController implements View.OnClickListener {
    /** Button views by index -1 - which: positive, negative, neutral. */
    private static final int[] BUTTON_IDS = {ViewIds.button1, ViewIds.button2, ViewIds.button3};

    /**
     * The dialog is passed back to button listeners and dismissed after every click; the window
     * receives the layout.
     */
    private final Context context;
    private final DialogInterface dialog;
    private final Window window;

    /**
     * The values from here to buttonListeners are kept between the setters and installContent(),
     * which reads them to choose which panels stay visible.
     */
    private CharSequence title;
    private View customTitleView;
    private Drawable icon;
    private CharSequence message;
    private View view;
    /**
     * False after setView(View), so padding from an earlier five-argument setView is not applied
     * to the custom panel.
     */
    private boolean viewSpacingSpecified;
    private int viewSpacingLeft;
    private int viewSpacingTop;
    private int viewSpacingRight;
    private int viewSpacingBottom;
    private boolean forceInverseBackground;
    /**
     * Index 0, 1 and 2 stand for the positive, negative and neutral button; a null text hides that
     * button.
     */
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] buttonListeners =
            new DialogInterface.OnClickListener[3];

    /**
     * Stay null until installContent() finds them, so setters called earlier only store their
     * value.
     */
    private TextView titleView;
    private ImageView iconView;
    private TextView messageView;
    private ScrollView scrollView;

    public AlertController(Context context, DialogInterface dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitle(int titleId) {
        setTitle(context.getText(titleId));
    }

    /**
     * Replaces the title row (icon and title) with the given view.
     */
    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        if (iconView != null) {
            iconView.setImageDrawable(icon);
            // A null icon collapses the icon view so the title is not pushed aside by an empty
            // image.
            iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        }
    }

    public void setIcon(int iconId) {
        // Id 0 means no icon and maps to null, which hides the icon view instead of asking the
        // resources to load id 0.
        setIcon(iconId == 0 ? null : context.getResources().getDrawable(iconId));
    }

    /**
     * The drawable that the dialog's theme gives the attribute.
     */
    public Drawable getDrawableAttr(int attrId) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so value.resourceId is the drawable the attribute
        // finally points to in this context's theme.
        context.getTheme().resolveAttribute(attrId, value, true);
        return context.getResources().getDrawable(value.resourceId);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setView(View view) {
        this.view = view;
        // Clears the flag so padding from an earlier setView(view, l, t, r, b) is not carried over
        // to this view.
        viewSpacingSpecified = false;
    }

    public void setView(View view, int spacingLeft, int spacingTop, int spacingRight,
            int spacingBottom) {
        this.view = view;
        viewSpacingSpecified = true;
        viewSpacingLeft = spacingLeft;
        viewSpacingTop = spacingTop;
        viewSpacingRight = spacingRight;
        viewSpacingBottom = spacingBottom;
    }

    /**
     * @param whichButton DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL
     * @param message not used: every dialog of the launcher passes null
     */
    public void setButton(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener, Message message) {
        // The DialogInterface constants are -1, -2 and -3, so this gives 0, 1 and 2; for example
        // BUTTON_NEGATIVE (-2) stores at index 1, which is button2. Any other value yields an
        // index outside 0..2 and the array store throws.
        int index = -1 - whichButton;
        buttonTexts[index] = text;
        buttonListeners[index] = listener;
    }

    /**
     * Draws the dialog on a dark background with light text instead of the light one.
     */
    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        this.forceInverseBackground = forceInverseBackground;
    }

    public void installContent() {
        // requestFeature has to come before setContentView, because the window refuses feature
        // requests once content has been set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(LayoutIds.alert_dialog_holo);

        ViewGroup topPanel = (ViewGroup) window.findViewById(ViewIds.topPanel);
        View titleTemplate = window.findViewById(ViewIds.title_template);
        titleView = (TextView) window.findViewById(ViewIds.alertTitle);
        iconView = (ImageView) window.findViewById(ViewIds.icon);
        // A custom title wins over a text title: the standard title row is hidden and the custom
        // view becomes the first child of the top panel.
        if (customTitleView != null) {
            titleTemplate.setVisibility(View.GONE);
            topPanel.addView(customTitleView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (TextUtils.isEmpty(title)) {
            // With no title text the whole top panel, icon included, is hidden even when an icon
            // was set.
            topPanel.setVisibility(View.GONE);
        } else {
            // Calling the setters again now that titleView and iconView exist pushes the stored
            // title and icon into them.
            setTitle(title);
            setIcon(icon);
        }

        View contentPanel = window.findViewById(ViewIds.contentPanel);
        scrollView = (ScrollView) contentPanel.findViewById(ViewIds.scrollView);
        messageView = (TextView) contentPanel.findViewById(ViewIds.message);
        // Only null hides the message panel; an empty message keeps it visible with no text.
        if (message == null) {
            contentPanel.setVisibility(View.GONE);
        } else {
            setMessage(message);
        }

        View customPanel = window.findViewById(ViewIds.customPanel);
        if (view == null) {
            customPanel.setVisibility(View.GONE);
        } else {
            FrameLayout custom = (FrameLayout) window.findViewById(ViewIds.custom);
            custom.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Without spacing the custom frame keeps the layout's own padding.
            if (viewSpacingSpecified) {
                custom.setPadding(viewSpacingLeft, viewSpacingTop, viewSpacingRight,
                        viewSpacingBottom);
            }
        }

        boolean hasButtons = false;
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            Button button = (Button) window.findViewById(BUTTON_IDS[i]);
            // Every button gets the listener, hidden ones included, so onClick can tell them apart
            // by id.
            button.setOnClickListener(this);
            // Only a null text hides a button; an empty string still shows it.
            if (buttonTexts[i] == null) {
                button.setVisibility(View.GONE);
            } else {
                button.setText(buttonTexts[i]);
                hasButtons = true;
            }
        }
        // The panel is hidden only when all three texts are null, so it takes no space in a dialog
        // without buttons.
        if (!hasButtons) {
            window.findViewById(ViewIds.buttonPanel).setVisibility(View.GONE);
        }

        if (forceInverseBackground) {
            window.findViewById(ViewIds.parentPanel).setBackgroundColor(Color.DKGRAY);
            // Title and message colours are changed even when their panels were hidden above.
            titleView.setTextColor(Color.WHITE);
            messageView.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View button) {
        // Finds the index whose id matches the clicked view and hands the listener -1 - i, turning
        // index 1 back into BUTTON_NEGATIVE (-2).
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            if (button.getId() == BUTTON_IDS[i]) {
                if (buttonListeners[i] != null) {
                    buttonListeners[i].onClick(dialog, -1 - i);
                }
            }
        }
        // Runs after the listener and even when the button has none, so every button click closes
        // the dialog.
        dialog.dismiss();
    }

    /**
     * Keys go to the message's scroll view first, so the arrow keys scroll a long message.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before installContent() there is no scroll view and the key is reported as not handled.
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }
}
