package com.obvitix.launcher.view;

/**
 * 滚动监听
 * 
 */
public interface ScrollListener {
}
