/*
 * Declares an empty package-private class with no members.
 */
package com.obvitix.style.widget;

class EmptyHolder {
}
