package com.obvitix.launcher.view;

import android.view.View;

/**
 * 移动状态接口
 * 
 */
public interface MovedStatus {
	
	/**
	 * The view that the pull queries describe.
	 */
	View getScrollViewImpl();
	
	/**
	 * return true if the view is at its start, so a pull from the start may begin
	 */
	boolean canPullDown();

	/**
	 * return true if the view is at its end, so a pull from the end may begin
	 */
	boolean canPullUp();
	
	boolean canPullLeft();

	boolean canPullRight();

}
