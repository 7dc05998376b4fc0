/*
 * Handles message 0, which FloatingScrollView re-posts after each move, by smoothly scrolling back
 * to the start. It skips this only when the scroll is locked and the rest seat folder is closed.
 */
package com.obvitix.launcher;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
    final FloatingScrollView scrollView;

    ScrollHandler(FloatingScrollView floatingScrollView) {
        scrollView = floatingScrollView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what==0) {
            if (scrollView.scrollLocked && !scrollView.layer.restSeatLayout.folderOpen) {
                // ignore!
            } else {
                scrollView.smoothScrollTo(0,0);
            }
        }
    }
}
