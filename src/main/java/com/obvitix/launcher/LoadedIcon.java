/*
 * Pairs a loaded bitmap with isResourceIcon, which WidgetListAdapter sets for activity icons and
 * for previews rendered from a widget's preview resource.
 */
package com.obvitix.launcher;

import android.graphics.Bitmap;

        class LoadedIcon {
            final WidgetListAdapter adapter;
            Bitmap bitmap;
            boolean isResourceIcon;
            LoadedIcon(WidgetListAdapter adapter,Bitmap bitmap, boolean isResourceIcon) {
                this.adapter = adapter;
                this.bitmap = bitmap;
                this.isResourceIcon = isResourceIcon;
            }
        }
