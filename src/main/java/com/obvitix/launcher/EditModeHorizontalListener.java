/*
 * Switches the launcher's edit mode to horizontal orientation whenever an event arrives, ignoring
 * the event's contents.
 */
package com.obvitix.launcher;

import com.obvitix.launcher.editmode.EditModeOrientation;

class EditModeHorizontalListener implements EventListener<EditModeItem> {
	final Launcher launcher;

	EditModeHorizontalListener(final Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onEvent(final com.obvitix.launcher.g.PullToMoveView<EditModeItem> event) {
		this.launcher.setEditModeOrientation(EditModeOrientation.HORIZONTAL);
	}
}
