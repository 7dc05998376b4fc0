package com.obvitix.launcher.view;

import android.view.View;

/**
 * 移动状态接口
 * 
 */
public interface MovedStatus {
	
	/**
	 * The view that the scrollable and edge queries describe.
	 */
	View getScrollViewImpl();
	
	/**
	 * return true if user can scroll 
	 */
	boolean isScrollable();
	/**
	 * return true if the view is scrolled to its right edge
	 */
	boolean isAtRightEdge();
	
	/**
	 * return true if the view is scrolled to its left edge
	 */
	boolean isAtLeftEdge();

}
