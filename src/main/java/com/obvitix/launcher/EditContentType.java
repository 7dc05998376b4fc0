/*
 * Selects what EditAdapter shows: widget entries or effect choices.
 */
package com.obvitix.launcher;

public enum EditContentType {
    WIDGETSLIST, EFFECTS,
}
