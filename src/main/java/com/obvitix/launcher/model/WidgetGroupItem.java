package com.obvitix.launcher.model;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Named group whose items are untyped, so callers must cast each one. The name is the group's id
 * (an app's package, "home_gadgets" or "system_gadgets"); the title is what the panel shows.
 */
public class WidgetGroupItem extends AppGroup {
	List<Object> items;
	String title;
	Drawable icon;

	public List<Object> getItems() {
		return items;
	}

	public void setItems(List<Object> items) {
		this.items = items;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
