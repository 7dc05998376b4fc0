package com.obvitix.launcher;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders the apps of the hidden apps' list by their titles, as the user's language sorts them.
 */
class HiddenItemComparator implements Comparator<Object> {

    private final Collator collator;

    HiddenItemComparator(Hidden hidden) {
        collator = Collator.getInstance(hidden.getResources().getConfiguration().getLocales().get(0));
    }

    @Override
    public int compare(Object first, Object second) {
        // String.valueOf turns a null title into "null", so such items sort as that word. Items
        // that are not ShortcutInfo fail the cast.
        return collator.compare(String.valueOf(((ShortcutInfo) first).getTitle()),
                String.valueOf(((ShortcutInfo) second).getTitle()));
    }
}
