/*
 * Plain name and value holder; package-private fields let same-package subclasses use them
 * directly.
 */
package com.obvitix.launcher.model;

public class AppGroup {
	String name;
	String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
