/*
 * Text, screen and cell. Screen and cell start at -1 until assigned.
 */
package com.obvitix.launcher;

class PendingAddInfo {
	public String text;
	public int screen = -1;
	public int cell = -1;
}
