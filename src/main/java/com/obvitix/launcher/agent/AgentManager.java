/*
 * Static entry point that builds one shared AgentGroup with its configuration on first use and
 * forwards create, resume and pause to it.
 */
package com.obvitix.launcher.agent;

import android.content.Context;

public class AgentManager {

    private static AgentGroup instance;
    private static Object lock = new Object();

    private static AgentGroup getInstance(Context context) {
        // The second null test inside the lock stops two threads from each building a group.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    initAgents(context);
                }
            }
        }
        return instance;
    }

    public static void createAgents(Context context) {
        AgentGroup instance = getInstance(context);
        instance.onCreate(context);
    }

    public static void resumeAgents(Context context) {
        AgentGroup instance = getInstance(context);
        instance.onResume(context);
        // Each resume also refreshes the configuration, which fetches only once the cached one has
        // expired.
        instance.refreshConfig();
    }

    public static void pauseAgents(Context context) {
        AgentGroup instance = getInstance(context);
        instance.onPause(context);
    }

    private static void initAgents(Context context) {
        AgentConfiguration configuration = new AgentConfiguration(context);
        instance = new AgentGroup(configuration);
    }
}
