/*
 * Plain holder that groups one entry's icon, title and badge views with its item info.
 */
package com.obvitix.launcher;

import android.widget.ImageView;
import android.widget.TextView;

class IconViewHolder
{

	IconViewHolder()
	{
	}

	ImageView badge;
	TextView badgeTitle;
	ImageView icon;
	ItemInfo info;
	TextView title;
}
