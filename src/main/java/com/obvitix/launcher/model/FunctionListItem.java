/*
 * List-row bean: label, description, icon resource, count and flags. getTitle and setTitle share
 * the label field, and the value string both marks section rows and names a TransitionEffect
 * constant.
 */
package com.obvitix.launcher.model;

import com.obvitix.launcher.TransitionEffect;

public class FunctionListItem {
	int count;
	String label;
	boolean enabled;
	String description;
	String value;
	int iconResId;
	boolean checked;

	public int getCount() {
		return count;
	}

	public String getLabel() {
		return label;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return label;
	}

	public void setTitle(String title) {
		this.label = title;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setIcon(int iconResId) {
		this.iconResId = iconResId;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * An entry without a value only heads a section of the list.
	 */
	public boolean isSection() {
		return value == null;
	}

	public TransitionEffect getTransitionEffect() {
		// valueOf needs an exact constant name; a section row's null value or any other text makes
		// it throw, so call it only when isSection is false.
		return TransitionEffect.valueOf(value);
	}

}
