/*
 * Runnable that does nothing when run and only holds the edit layer.
 */
package com.obvitix.launcher.editmode;

class NoopRunnable implements Runnable {
    final EditLayer editLayer;

    NoopRunnable(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    @Override
    public void run() {

    }
}
