/*
 * Callback for a full refresh or for a change to one component.
 */
package com.obvitix.launcher;

import android.content.ComponentName;

public interface RefreshListener {
	void refresh();

	void onComponentChanged(ComponentName componentName, int type);
}
