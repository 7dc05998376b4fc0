package com.obvitix.launcher.model;

import java.util.List;

/**
 * Named group whose items are untyped, so callers must cast each one.
 */
public class WidgetGroupItem extends AppGroup {
	List<Object> items;

	public List<Object> getItems() {
		return items;
	}

	public void setItems(List<Object> items) {
		this.items = items;
	}
}
