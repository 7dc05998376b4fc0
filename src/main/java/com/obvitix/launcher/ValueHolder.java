/*
 * Holds one mutable public int field that starts at 2.
 */
package com.obvitix.launcher;

class ValueHolder {
	public int value = 2;

	public ValueHolder() {
	}
}
