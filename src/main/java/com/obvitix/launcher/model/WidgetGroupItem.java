package com.obvitix.launcher.model;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Named group whose items are untyped, so callers must cast each one.
 */
public class WidgetGroupItem extends AppGroup {
	List<Object> items;
	Drawable icon;

	public List<Object> getItems() {
		return items;
	}

	public void setItems(List<Object> items) {
		this.items = items;
	}

	/**
	 * The group's id is its name: a package name, or system_gadgets / home_gadgets.
	 */
	public String getGroupId() {
		return name;
	}

	public void setGroupId(String groupId) {
		this.name = groupId;
	}

	public String getTitle() {
		return name;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
