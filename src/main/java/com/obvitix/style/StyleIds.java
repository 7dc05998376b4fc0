package com.obvitix.style;

import com.obvitix.home.R;

/**
 * Style ids
 */
public final class StyleIds {
	/**
	 * The bottom-anchored alert dialog's theme. No numeric id for it is given, so aapt's id is
	 * used.
	 */
	public static final int V5_Theme_Holo_Light_Dialog_Alert = R.style.V5_Theme_Holo_Light_Dialog_Alert;
}
