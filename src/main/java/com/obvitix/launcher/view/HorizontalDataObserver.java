/*
 * Passes adapter change notices to the owning HorizontalListView. Both callbacks release the
 * pressed child and request a redraw and layout; only onChanged sets dataChanged, while
 * onInvalidated calls reset instead.
 */
package com.obvitix.launcher.view;

import android.database.DataSetObserver;

/**
 * 数据监听
 *
 */
class HorizontalDataObserver extends DataSetObserver {

	final HorizontalListView listView;

	HorizontalDataObserver(HorizontalListView horizontallistview) {
		super();
		listView = horizontallistview;
	}

	public void onChanged() {
		listView.dataChanged = true;
		listView.dataNotified = false;
		listView.releasePressedChild();
		listView.invalidate();
		listView.requestLayout();
	}

	public void onInvalidated() {
		listView.dataNotified = false;
		listView.releasePressedChild();
		listView.reset();
		listView.invalidate();
		listView.requestLayout();
	}
}
