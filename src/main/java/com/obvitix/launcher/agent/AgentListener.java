/*
 * Callbacks AgentConfiguration uses to report configured, new and removed agent names.
 */
package com.obvitix.launcher.agent;

import org.json.JSONObject;

interface AgentListener {

    void onAgentConfig(String name, JSONObject config);

    void onAgentRemoved(String name);

    boolean shouldAdd(String name);
}
