/*
 * Chooses EditAdapter's row layout: grid items or list rows.
 */
package com.obvitix.launcher;

public enum EditLayoutType {
    GRID,LIST,
}
