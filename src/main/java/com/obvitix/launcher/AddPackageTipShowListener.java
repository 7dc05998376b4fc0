/*
 * When the tip dialog shows, starts three 1000 ms animations together. The folder snapshot slides
 * left, the message text slides left by the custom icon width, and the icon animator built by
 * AddPackageTipRunnable shrinks and moves the item icon.
 */
package com.obvitix.launcher;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.home.R;

class AddPackageTipShowListener implements DialogInterface.OnShowListener {
	final AddPackageTipRunnable owner;
	/**
	 * AddPackageTipRunnable passes the folder snapshot view here, not the item icon.
	 */
	final ImageView iconView;
	final TextView titleView;
	final ObjectAnimator iconAnimator;

	AddPackageTipShowListener(AddPackageTipRunnable owner,ImageView iconView,TextView titleView,ObjectAnimator iconAnimator){
		this.owner = owner;
		this.iconView = iconView;
		this.titleView = titleView;
		this.iconAnimator = iconAnimator;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// The view moves left by its current X less 5dp, so it ends 5dp from its parent's left
		// edge. For example, X = 100px with 5dp = 15px gives a translation of -85px.
		final ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(iconView, "translationX", new float[]{0.0f, -(iconView.getX() - DimenUtils.dpToPx(owner.launcher.getApplicationContext(), 5.0f))});
		ofFloat2.setDuration(1000L);
		ofFloat2.start();
		final ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(titleView, "translationX", new float[]{0.0f, -owner.launcher.getResources().getDimension(R.dimen.custom_icon_width)});
		ofFloat3.setDuration(1000L);
		ofFloat3.start();
		iconAnimator.setDuration(1000L);
		iconAnimator.start();
	}
}
