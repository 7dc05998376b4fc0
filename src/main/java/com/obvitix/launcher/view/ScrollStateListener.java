package com.obvitix.launcher.view;

/**
 * @description:滚动状态监听
 * 
 */
public interface ScrollStateListener {

	/**
	 * @description 滚动状调改变
	 */
	void onScrollStateChanged(ScrollState currentScrollState);
}
