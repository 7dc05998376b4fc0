package com.obvitix.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The title field of an open folder. Back while the keyboard is up ends the editing and keeps the
 * title, as Done does.
 */
public class FolderEditText extends EditText {

    private Folder folder;

    public FolderEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Acts only on key up, so the folder closes once per press. When no title is being edited,
        // Back goes on as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && folder != null && folder.isEditingTitle()) {
            folder.hideKeyboardAndClose();
            // Consuming the key here keeps the IME from also handling this Back.
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
