/*
 * Describes an app widget as a launcher item of type 4, built either from a live
 * AppWidgetProviderInfo, copying its size and resize limits, preview and icon, or from a
 * WidgetInfo, copying its component and preview and using its span as both the current and the
 * minimum span. The restore key and state are kept only when both are non-null.
 */
package com.obvitix.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Bundle;
import android.os.Parcelable;

import com.obvitix.launcher.widget.WidgetInfo;

public class WidgetItem extends ShortcutItem {
	AppWidgetProviderInfo providerInfo;
	AppWidgetHostView hostView;
	Bundle extras = null;
	int minWidth;
	int minHeight;
	int minResizeWidth;
	int minResizeHeight;
	int previewImage;
	int icon;
	String restoreKey;
	Parcelable restoreState;

	public WidgetItem(AppWidgetProviderInfo providerInfo, String restoreKey, Parcelable restoreState) {
		this.itemType = 4;

		this.providerInfo = providerInfo;
		this.componentName = providerInfo.provider;
		this.minWidth = providerInfo.minWidth;
		this.minHeight = providerInfo.minHeight;
		this.minResizeWidth = providerInfo.minResizeWidth;
		this.minResizeHeight = providerInfo.minResizeHeight;
		this.previewImage = providerInfo.previewImage;
		this.icon = providerInfo.icon;
		if (restoreKey != null && restoreState != null) {
			this.restoreKey = restoreKey;
			this.restoreState = restoreState;
		}
	}

	/**
	 * This path leaves providerInfo null, with the size, resize and icon fields at 0.
	 */
	public WidgetItem(WidgetInfo info) {
		this.itemType = 4;
		this.componentName = info.componentName;
		this.previewImage = info.previewResId;
		this.spanX = info.spanX;
		this.spanY = info.spanY;
		this.minSpanX = info.spanX;
		this.minSpanY = info.spanY;
	}

	public int getIcon() {
		return icon;
	}

	public int getPreviewImage() {
		return previewImage;
	}

	@Override
	public String toString() {
		return "Widget: " + componentName.toShortString();
	}

}
