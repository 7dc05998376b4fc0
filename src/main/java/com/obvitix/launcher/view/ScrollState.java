/*
 * Names the three scroll phases: idle, finger drag and fling.
 */
package com.obvitix.launcher.view;

/**
 * @description:滚动状态
 * 
 */
public enum ScrollState {

	SCROLL_STATE_IDLE, 
	SCROLL_STATE_TOUCH_SCROLL, 
	SCROLL_STATE_FLING
}
