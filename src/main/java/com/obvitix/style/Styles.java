package com.obvitix.style;

/**
 * Style ids
 */
public final class Styles {
}
