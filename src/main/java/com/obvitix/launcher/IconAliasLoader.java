package com.obvitix.launcher;

import java.util.HashMap;

/**
 * Icon file names of apps that moved to another component, mapped to the name themes draw them
 * under.
 */
public class IconAliasLoader {

    private static final String[][] ALIASES = {
            {"com.android.dialer.DialtactsActivity.png", "com.android.contacts.activities.DialtactsActivity.png"},
            {"com.android.messaging.ui.conversationlist.ConversationListActivity.png", "com.android.mms.ui.ConversationList.png"},
            {"com.android.camera.CameraLauncher.png", "com.android.camera.Camera.png"},
    };

    public static void loadAliases(HashMap<String, String> aliases) {
        for (String[] alias : ALIASES) {
            // put replaces any earlier value under the same key, including entries already in the
            // map.
            aliases.put(alias[0], alias[1]);
        }
    }
}
