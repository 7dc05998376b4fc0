/*
 * Extends ItemInfo with the ComponentName a launcher item points to, read and set through plain
 * accessors.
 */
package com.obvitix.launcher;

import android.content.ComponentName;

public class ShortcutItem extends ItemInfo {
	ComponentName componentName;

	public ComponentName getComponentName() {
		return componentName;
	}

	public void setComponentName(ComponentName componentName) {
		this.componentName = componentName;
	}
}
