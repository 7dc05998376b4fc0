/*
 * Raw Comparator over File objects that sorts newest first by last-modified time, used when
 * pruning old update packages.
 */
package com.obvitix.launcher.update;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator {

    final UpdateHelper updateHelper;

    FileModifiedComparator(UpdateHelper updateHelper) {

        this.updateHelper = updateHelper;
    }

    public int compareByModifiedTime(final File apk1File, final File apk2File) {
        // Example: apk1 modified at 100 and apk2 at 200 gives 1, so apk1 sorts after apk2.
        return apk2File.lastModified() - apk1File.lastModified() > 0 ? 1 : apk2File.lastModified() - apk1File.lastModified() == 0 ? 0 : -1;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return this.compareByModifiedTime((File) lhs, (File) rhs);
    }
}
