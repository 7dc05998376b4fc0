/*
 * Lists the three workspace display states: normal, spring-loaded and small.
 */
package com.obvitix.launcher;

enum LauncherState
{
	NORMAL,
	SPRING_LOADED,
	SMALL
}
