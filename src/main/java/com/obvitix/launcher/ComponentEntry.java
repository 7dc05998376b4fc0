/*
 * Holds a component name with a caller-supplied position and an index that starts at zero.
 */
package com.obvitix.launcher;

import android.content.ComponentName;

class ComponentEntry {
    ComponentName component;
    int index;
    int position;

    public ComponentEntry(ComponentName component, int position) {
        this.component = component;
        this.index = 0;
        this.position = position;
    }
}
