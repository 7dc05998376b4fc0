/*
 * Connects a two-state preference to the LewaSwitch in its row. The row view is built once and
 * rebound on later calls, the preference's checked value is pushed into the switch, and a change
 * listener is attached. On platforms older than Lollipop the value and the listener binding are
 * handed to the switch, which applies them in onAttachedToWindow.
 */
package com.obvitix.style.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;

import com.obvitix.style.ViewIds;

public class LewaSwitchPreference extends TwoStatePreference implements
		LowVersionListener {

	private final static String TAG = LewaSwitchPreference.class
			.getSimpleName();
	View cachedView;
	View switchView;

	public LewaSwitchPreference(Context context) {
		this(context, null);
	}

	public LewaSwitchPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LewaSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public View getView(View convertView, ViewGroup parent) {
		// After the first call convertView is ignored, and the same cached view is rebound and
		// returned every time.
		if (cachedView == null) {
			cachedView = super.getView(convertView, parent);
		} else {
			super.getView(cachedView, parent);
		}
		return cachedView;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		switchView = view.findViewById(ViewIds.lewaSwitchWidget);
		Log.d(TAG, hashCode() + " onBindView view "
				+ (switchView == null ? "null" : switchView.hashCode()));
		if (switchView != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				((LewaSwitch) switchView).setChecked(checked);
				bindCheckedListener();
			} else {
				((LewaSwitch) switchView).checked = checked;
				((LewaSwitch) switchView).setLowVersionListener(this);
			}
		}
		syncSummaryView(view);
	}

	private final SwitchChangeListener checkedListener = new SwitchChangeListener(this);

	@Override
	public void bindCheckedListener() {
		// Does nothing until onBindView has found a switch view, and only a CompoundButton
		// receives the listener.
		if (switchView != null && switchView instanceof Checkable) {

			// Clear the old listener before setting it again
			if (switchView instanceof CompoundButton) {
				((CompoundButton) switchView).setOnCheckedChangeListener(null);
			}
			if (switchView instanceof CompoundButton) {
				((CompoundButton) switchView)
						.setOnCheckedChangeListener(checkedListener);
			}
		}
	}

}
