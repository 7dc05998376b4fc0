/*
 * A final class that holds no constants or other members.
 */
package com.obvitix.launcher;

public final class Constants {
}
