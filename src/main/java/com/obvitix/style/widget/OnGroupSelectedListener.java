package com.obvitix.style.widget;

import android.view.ViewGroup;

/**
 * Interface definition for a callback to be invoked when a group is selected.
 */
public interface OnGroupSelectedListener {
	/**
	 * Method called when a group is selected
	 * @param group The selected group
	 * @param position The position of the selected group
	 */
	void onGroupSelected(ViewGroup group, int position);
}
