/*
 * Maps a config name to a new agent, ignoring case; a null or unknown name gives null, which
 * AgentGroup treats as not addable.
 */
package com.obvitix.launcher.agent;

public class AgentFactory {
    public static Agent createAgent(String name) {
        Agent agent = null;
        if (name != null) {
            if (name.equalsIgnoreCase("2345")) {
                agent = new TtffAgent();
            } else if (name.equalsIgnoreCase("lewa")) {
                agent = new LewaAgent();
            }
        }
        return agent;
    }
}
