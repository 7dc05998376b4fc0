/*
 * Runnable that asks the given HorizontalListView for a new layout pass each time it runs.
 */
package com.obvitix.launcher.view;

/**
 * 水平布局runnable
 *
 */
class HorizontalLayoutRunnable implements Runnable {
    public void run() {
        listView.requestLayout();
    }

    final HorizontalListView listView;

    HorizontalLayoutRunnable(HorizontalListView horizontallistview) {
        super();
        listView = horizontallistview;
    }
}
