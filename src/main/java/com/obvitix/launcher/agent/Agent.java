/*
 * Base type for agents: each reports a name, follows create, resume and pause calls, and accepts a
 * JSON config.
 */
package com.obvitix.launcher.agent;

import android.content.Context;

import org.json.JSONObject;

abstract class Agent {

    protected boolean created = false;
    /**
     * Static, so it is one switch shared by all agents.
     */
    protected static boolean enabled = false;

    public abstract String getName();

    public abstract void onCreate(Context context);

    public abstract void onPause(Context context);

    public abstract void onResume(Context context);

    public abstract void onConfig(JSONObject config);

    protected boolean isCreated() {
        return created;
    }
}
