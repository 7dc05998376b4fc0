/*
 * Declares a package-private class with no fields and an empty constructor.
 */
package com.obvitix.launcher;

class EmptyMarker {
	EmptyMarker() {}
}
