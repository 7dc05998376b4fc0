/*
 * Cached row views; grid rows fill checkMark, list rows fill listContainer.
 */
package com.obvitix.launcher;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class EditItemHolder {
    ImageView icon;
    TextView label;
    RelativeLayout listContainer;
    ImageView checkMark;
}
