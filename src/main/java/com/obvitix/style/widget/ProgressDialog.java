package com.obvitix.style.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvitix.style.LayoutIds;
import com.obvitix.style.ViewIds;

import java.text.NumberFormat;

/**
 * Values set before onCreate are kept in fields, then replayed onto the progress bar once the
 * layout exists.
 */
public class ProgressDialog extends AlertDialog {

    private ProgressBar mProgress;
    private TextView mMessageView;

    private int mProgressStyle = 0;
    private Handler mViewUpdateHandler;
    private CharSequence mMessage;
    private int mMax;
    private int mProgressVal;
    private int mSecondaryProgressVal;
    private int mIncrementBy;
    private int mIncrementSecondaryBy;
    private Drawable mProgressDrawable;
    private Drawable mIndeterminateDrawable;
    private boolean mIndeterminate;

    private boolean mHasStarted;
    private NumberFormat mProgressPercentFormat;
    private String mProgressNumberFormat;

    /**
     * Creates a ProgressDialog.
     */
    public ProgressDialog(Context context) {
        super(context);
        initFormats();
    }

    /**
     * Creates and shows a ProgressDialog.
     *
     * @param context the context to create the dialog in
     * @param title The text to display in the title of the dialog
     * @param message The text to display in the body of the dialog
     * @param indeterminate true if the progress dialog should be
     *        indeterminate, false if the progress dialog should be
     *        determinate
     * @param cancelable true if the dialog is cancelable, false if it's not
     * @return An {@link ProgressDialog} object pointer.
     */
    public static ProgressDialog show(Context context, CharSequence title,
                                      CharSequence message, boolean indeterminate,
                                      boolean cancelable) {
        // Same as the full overload with no cancel listener.
        return show(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * Creates and shows a ProgressDialog.
     *
     * @param context the context to create the dialog in
     * @param title The text to display in the title of the dialog
     * @param message The text to display in the body of the dialog
     * @param indeterminate true if the progress dialog should be indeterminate
     * @param cancelable true if the dialog is cancelable, false if it's not
     * @param cancelListener An OnCancelListener to be invoked when the dialog is canceled.
     * @return the shown ProgressDialog
     */
    public static ProgressDialog show(Context context, CharSequence title,
                                      CharSequence message, boolean indeterminate,
                                      boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Everything is set before show(), so onCreate replays these stored values.
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    private void initFormats() {
        mProgressNumberFormat = "%1d/%2d";
        // No fraction digits, so 0.456 formats as 46% in the current locale's style.
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }

    private void scheduleUpdate() {
        // Runs only for style 1 with a handler set. The hasMessages check keeps at most one
        // pending message 0.
        if (mProgressStyle == 1 && mViewUpdateHandler != null &&
                !mViewUpdateHandler.hasMessages(0)) {
            mViewUpdateHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Sets the current progress.
     *
     * @param value the current progress, a value between 0 and the maximum
     */
    public void setProgress(int value) {
        // Before onCreate the value is only stored in mProgressVal, which onCreate replays.
        if (mProgress != null) {
            mProgress.setProgress(value);
            scheduleUpdate();
        } else {
            mProgressVal = value;
        }
    }

    /**
     * Sets the secondary progress.
     *
     * @param secondaryProgress the current secondary progress, a value between 0 and
     *        the maximum
     */
    public void setSecondaryProgress(int secondaryProgress) {
        // The setters check whether the bar exists yet, which is true from onCreate onwards.
        if (mProgress != null) {
            mProgress.setSecondaryProgress(secondaryProgress);
            scheduleUpdate();
        } else {
            mSecondaryProgressVal = secondaryProgress;
        }
    }

    /**
     * Sets the maximum allowed progress value.
     * @param max The maximum allowed progress value.
     */
    public void setMax(int max) {
        if (mProgress != null) {
            mProgress.setMax(max);
            scheduleUpdate();
        } else {
            mMax = max;
        }
    }

    /**
     * Increments the progress bar by the specified value.
     *
     * @param diff the amount by which the progress bar is incremented.
     */
    public void incrementProgressBy(int diff) {
        if (mProgress != null) {
            mProgress.incrementProgressBy(diff);
            scheduleUpdate();
        } else {
            // Before the bar exists, increments accumulate. For example, +5 then +3 replays as a
            // single +8.
            mIncrementBy += diff;
        }
    }

    /**
     * Increments the secondary progress by the specified value.
     *
     * @param diff the amount by which the secondary progress is incremented.
     */
    public void incrementSecondaryProgressBy(int diff) {
        if (mProgress != null) {
            mProgress.incrementSecondaryProgressBy(diff);
            scheduleUpdate();
        } else {
            mIncrementSecondaryBy += diff;
        }
    }

    /**
     * Sets the drawable to be used to display the progress value.
     *
     * @param d The drawable to be used to display the progress value.
     */
    public void setProgressDrawable(Drawable d) {
        if (mProgress != null) {
            mProgress.setProgressDrawable(d);
        } else {
            mProgressDrawable = d;
        }
    }

    /**
     * Sets the drawable to be used to display the indeterminate progress value.
     *
     * @param d The drawable to be used to display the indeterminate progress
     *        value.
     *
     * @see #setIndeterminate(boolean)
     */
    public void setIndeterminateDrawable(Drawable d) {
        if (mProgress != null) {
            mProgress.setIndeterminateDrawable(d);
        } else {
            mIndeterminateDrawable = d;
        }
    }

    /**
     * Change the indeterminate mode for this ProgressDialog.  In indeterminate
     * mode, the progress is ignored and the dialog shows an infinite
     * animation instead.
     *
     * @param indeterminate true to enable indeterminate mode, false to disable it.
     */
    public void setIndeterminate(boolean indeterminate) {
        if (mProgress != null) {
            mProgress.setIndeterminate(indeterminate);
        } else {
            mIndeterminate = indeterminate;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        // Before onCreate the message is stored. After it, style 1 passes it to the dialog's own
        // message, and any other style writes it to the layout's message view.
        if (mProgress != null) {
            if (mProgressStyle == 1) {
                super.setMessage(message);
            } else {
                mMessageView.setText(message);
            }
        } else {
            mMessage = message;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The view is handed to setView before super.onCreate, so the controller has it when it
        // installs the content.
        View view = inflater.inflate(LayoutIds.progress_dialog, null);

        mProgress = (ProgressBar) view.findViewById(ViewIds.progress);
        mMessageView = (TextView) view.findViewById(ViewIds.message);
        setView(view);

        // Only positive stored values and non-null drawables are replayed. A net increment of +2
        // and -5 is -3, so it is skipped.
        if (mMax > 0) {
            setMax(mMax);
        }
        if (mProgressVal > 0) {
            setProgress(mProgressVal);
        }
        if (mSecondaryProgressVal > 0) {
            setSecondaryProgress(mSecondaryProgressVal);
        }
        if (mIncrementBy > 0) {
            incrementProgressBy(mIncrementBy);
        }
        if (mIncrementSecondaryBy > 0) {
            incrementSecondaryProgressBy(mIncrementSecondaryBy);
        }
        if (mProgressDrawable != null) {
            setProgressDrawable(mProgressDrawable);
        }
        if (mIndeterminateDrawable != null) {
            setIndeterminateDrawable(mIndeterminateDrawable);
        }
        if (mMessage != null) {
            setMessage(mMessage);
        }
        // The indeterminate flag is always replayed, including false.
        setIndeterminate(mIndeterminate);
        scheduleUpdate();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // No setter checks this flag; setProgress checks the bar, as the others do.
        mHasStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHasStarted = false;
    }

}
