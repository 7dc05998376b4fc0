/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.obvitix.launcher;

class Placeholder {}
