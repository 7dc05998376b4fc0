/*
 * A HorizontalScrollView whose scrolling can be switched off with setScrollDisable. It also holds
 * a scroll listener and a ScrollTouchListener built around itself.
 */
package com.obvitix.launcher.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView{
	private boolean scrollDisabled = false;
	View scrollChild;
	ScrollListener scrollListener;
	Handler handler;
	
	OnTouchListener touchListener = new ScrollTouchListener(this);
    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
    	super(context, attrs);
	}

    public boolean isScrollDisabled() {
		return scrollDisabled;
	}
    
    // while scrolling is disabled, report the over-scroll as consumed
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY,
    		int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
    		int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
    	// Returning before the super call skips View.overScrollBy, which is what applies the new
    	// scroll position, so drags and flings leave it unchanged.
    	if(scrollDisabled)
    		return true;
    	return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
    			maxOverScrollY, isTouchEvent);
    }

	/**
	 * Only overScrollBy reads this flag, so it takes effect on the next scroll step.
	 */
	public void setScrollDisable(boolean scrollDisabled) {
		this.scrollDisabled = scrollDisabled;
	}
    
    public void setOnScrollListener(ScrollListener listener)
    {
    	this.scrollListener = listener;
    }
}
