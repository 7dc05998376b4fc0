package com.obvitix.launcher.model;

/**
 * Plain holder for one function entry. Count starts at 0, enabled at false and the text fields at
 * null.
 */
public class FunctionListItem {
	int count;
	String label;
	boolean enabled;
	String description;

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

}
