/*
 * Holds one list row's title, icon, add-button and preview views.
 */
package com.obvitix.launcher;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder {
    TextView title;
    ImageView icon;
    ImageView addButton;
    ImageView preview;
}
