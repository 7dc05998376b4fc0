/*
 * Selects which branch PreviewLoader.run takes: package icon or widget preview.
 */
package com.obvitix.launcher;

/**
 * 分类列表项的类型 ,GROUP为正常最底层的应用分类,WIDGET为分类内添加的WIDGET
 */
public enum ItemType {
	GROUP,
	WIDGET;
}
