package com.obvitix.style.widget;

/**
 * Told by a LewaSwitch, below API 21, once the switch is attached, so the owner can bind its
 * checked listener then.
 */
public interface LowVersionListener {
    /**
     * Bind the checked listener here, once the switch is attached.
     */
    void bindCheckedListener();
}
