/*
 * Refuses the folder title's text-selection action mode, so no action bar appears and no menu item
 * can be chosen.
 */
package com.obvitix.launcher;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The folder title field shows no text-selection action bar: the mode is refused.
 */
class TitleActionModeCallback implements ActionMode.Callback {
    final Folder folder;

    TitleActionModeCallback(Folder folder) {
        this.folder = folder;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false here stops the mode from starting.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
