package com.obvitix.style.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A preference with a checked state that is saved as a boolean under its key.
 */
public abstract class TwoStatePreference extends Preference {
    boolean checked;

    public TwoStatePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Open to the switch's listener in this package.
     */
    @Override
    protected boolean callChangeListener(Object newValue) {
        // This override only widens access. Its behaviour is unchanged.
        return super.callChangeListener(newValue);
    }

    /**
     * Stores the state and saves it; the row is rebound only on a real change.
     */
    void setCheckedInternal(boolean checked) {
        // An unchanged state neither writes the value nor rebinds the row.
        if (this.checked != checked) {
            this.checked = checked;
            persistBoolean(checked);
            notifyChanged();
        }
    }

    /**
     * Shows the summary in the row, or hides its view when there is none.
     */
    void syncSummaryView(View view) {
        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        if (summaryView != null) {
            CharSequence summary = getSummary();
            summaryView.setText(summary);
            summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // When the default attribute is absent, the default is false.
        return a.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the current checked state is the fallback for a missing saved value.
        // Otherwise the default from onGetDefaultValue is used.
        setCheckedInternal(restoreValue ? getPersistedBoolean(checked) : (Boolean) defaultValue);
    }
}
