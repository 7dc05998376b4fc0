/*
 * When a finger lifts, posts an empty message to the scroll view's handler 20 ms later, but only
 * if both scrollChild and scrollListener are set. It returns false for every event, so it never
 * consumes a touch.
 */
package com.obvitix.launcher.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 水平滚动触摸监听器
 * 
 */
class ScrollTouchListener implements View.OnTouchListener {
	
	final MyHorizontalScrollView scrollView;

	ScrollTouchListener(MyHorizontalScrollView myhorizontalscrollview) {
		super();
		scrollView = myhorizontalscrollview;
	}

	public boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_UP:
			if (scrollView.scrollChild != null
					&& scrollView.scrollListener != null) {
				scrollView.handler.sendMessageDelayed(
						scrollView.handler.obtainMessage(),
						20L);
			}
			break;

		default:
			break;
		}
		return false;
	}
}
