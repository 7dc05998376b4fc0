package com.obvitix.launcher.view;

/**
 * 滚动回调接口
 * 
 */
public interface ScrollCallback {

	/**
	 * 滚动触发
	 */
    void onTriggered();
}
