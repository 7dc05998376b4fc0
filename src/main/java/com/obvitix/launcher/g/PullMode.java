package com.obvitix.launcher.g;

/**
 * The pull mode of a pull-to-move view: which ends of its content may be pulled.
 */
public enum PullMode {
    DISABLED,
    PULL_FROM_START,
    PULL_FROM_END,
    /**
     * BOTH is the only value allowing both ends; DISABLED allows neither end.
     */
    BOTH;

    boolean allowsStart() {
        return this == PULL_FROM_START || this == BOTH;
    }

    boolean allowsEnd() {
        return this == PULL_FROM_END || this == BOTH;
    }
}
