package com.obvitix.style.widget;

import android.view.View;

/**
 * Receiver for the selection of a single view. OnGroupSelectedListener covers groups.
 */
public interface OnViewSelectedListener {
	/**
	 * Method called when a view is selected
	 * @param view The view which is selected
	 * @param position The position of the view which is selected
	 */
	void onViewSelected(View view, int position);
}
