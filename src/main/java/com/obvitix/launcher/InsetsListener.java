package com.obvitix.launcher;

import android.graphics.Rect;

/**
 * Implemented by objects that need to receive window insets.
 * 
 */
public interface InsetsListener {

	/**
	 * Called with the current insets.
	 * @param insets the insets
	 */
	public void setInsets(Rect insets);
}
