/*
 * Draws a fixed-size two-state switch and keeps its drawable in step with the checked state and
 * the ThemeManager colours. The drawable animates only once the view is attached and laid out, and
 * before that, state changes are applied to it without animation. While attached the switch
 * observes the ThemeManager singleton, and on platforms older than Lollipop it replays a stored
 * checked value and binds its owner's listener when it attaches.
 */
package com.obvitix.style.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.obvitix.style.DrawableIds;
import com.obvitix.style.theme.ThemeManager;

import java.util.Observable;
import java.util.Observer;

/**
 * A two-state switch with a fixed size, drawn by a ScaledCheckDrawable that follows ThemeManager
 * colours.
 */
public class LewaSwitch extends CompoundButton implements Observer {

	private static final String TAG = LewaSwitch.class.getSimpleName();
	int switchWidth;
	int switchHeight;
	ScaledCheckDrawable switchDrawable;
	boolean attached = false;
	boolean laidOut = false;
	/**
	 * LewaSwitchPreference stores this before attach on older platforms, and onAttachedToWindow
	 * replays it. Inside setChecked the parameter of the same name hides this field.
	 */
	boolean checked;
	/**
	 * Holds the state last pushed to the drawable, which lets setChecked skip restarting the
	 * animation when the state has not changed.
	 */
	boolean lastChecked;
	private LowVersionListener lowVersionListener;

	public LewaSwitch(Context context) {
		this(context, null);
	}

	public LewaSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LewaSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Drawable mask = getResources().getDrawable(DrawableIds.lewa_sliding_btn_mask);
		Drawable slider = getResources().getDrawable(DrawableIds.lewa_sliding_btn_slider);
		switchDrawable = new ScaledCheckDrawable(ThemeManager.disabledColor,
				ThemeManager.primaryColor, mask, slider);
		// The size comes from the mask alone and is what onMeasure reports. Calling setCallback
		// together with verifyDrawable lets the drawable's own invalidations redraw this view.
		switchWidth = mask.getIntrinsicWidth();
		switchHeight = mask.getMinimumHeight();
		switchDrawable.setBounds(0, 0, switchWidth, switchHeight);
		switchDrawable.setCallback(this);
		switchDrawable.setDuration(100);
	}

	public void setSwitchColors(int fromColor, int toColor) {
		switchDrawable.setColors(fromColor, toColor, !isChecked());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		setSwitchColors(ThemeManager.disabledColor, ThemeManager.primaryColor);
		// attached is already true here, so this replay animates only if a layout has already run.
		// The listener is bound afterwards, so on first attach it does not receive the restored
		// value.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			setChecked(checked);
			if (lowVersionListener != null) {
				lowVersionListener.bindCheckedListener();
			}
		}
		ThemeManager.getInstance().addObserver(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		// Without removing itself, the switch would stay referenced by the long-lived singleton
		// and keep receiving colour updates after detach.
		ThemeManager.getInstance().deleteObserver(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d(TAG, hashCode() + " draw " + switchDrawable.hashCode());
		super.onDraw(canvas);
		switchDrawable.draw(canvas);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == switchDrawable || super.verifyDrawable(who);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		laidOut = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores both measure specs, so parent constraints never change the size.
		setMeasuredDimension(switchWidth, switchHeight);
	}

	/**
	 * Consumes every event, so the parent never sees these touches. The state toggles only on
	 * ACTION_UP, and only while the switch is enabled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (!isEnabled()) break;
			setChecked(!isChecked());
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		checked = isChecked();
		if (attached && laidOut) {
			Log.d(TAG, hashCode() + "setCheckedAnime " + checked);
			// switchDrawable may be null if this runs from the superclass constructor, before the
			// field is set.
			if (switchDrawable != null && lastChecked != checked) {
				switchDrawable.setChecked(checked);
				lastChecked = checked;
			}
		} else {
			Log.d(TAG, hashCode() + "setChecked " + checked);
			if (switchDrawable != null) {
				switchDrawable.setCheckedImmediately(checked);
				lastChecked = checked;
			}
		}

	}

	public void setLowVersionListener(LowVersionListener lowVersionListener) {
		this.lowVersionListener = lowVersionListener;
	}

	@Override
	public void update(Observable observable, Object data) {
		setSwitchColors(ThemeManager.disabledColor, ThemeManager.primaryColor);
	}

}
