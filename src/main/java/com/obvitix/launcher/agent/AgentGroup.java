/*
 * Composite agent that holds the concrete agents and forwards each lifecycle call to all of them
 * in list order. It also listens to AgentConfiguration: cached names become agents on
 * construction, new names are added through shouldAdd, config objects are routed by name, and
 * removed names drop the matching agents.
 */
package com.obvitix.launcher.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

class AgentGroup extends Agent implements AgentListener {

    ArrayList<Agent> agents = new ArrayList<Agent>();
    AgentConfiguration configuration;

    AgentGroup(AgentConfiguration configuration) {
        this.configuration = configuration;
        if (this.configuration != null) {
            ArrayList<String> agentNames = this.configuration.getAgentNames();
            loadAgents(agentNames);
        }
        // Registered after the cached names are loaded, so later responses add or remove agents
        // against that starting list.
        this.configuration.setListener(this);
    }

    final void refreshConfig() {
        if (configuration != null) {
            configuration.refresh();
        }
    }

    private void loadAgents(ArrayList<String> agentNames) {
        for (String name : agentNames) {
            addAgent(name);
        }
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void onCreate(Context context) {
        for (Agent agent : agents) {
            agent.onCreate(context);
        }
    }

    @Override
    public void onAgentRemoved(String agentName) {
        // The iterator's remove allows deleting during the scan; every agent with the name goes,
        // though addAgent keeps names unique.
        Iterator<Agent> iterator = agents.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getName().equals(agentName)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onAgentConfig(String agentName, JSONObject config) {
        for (Agent agent : agents) {
            if (agent.getName().equals(agentName)) {
                agent.onConfig(config);
            }
        }
    }

    @Override
    public void onConfig(JSONObject config) {
    }

    @Override
    public boolean shouldAdd(String name) {
        // The answer is true only if the agent was actually added, so the name is saved only when
        // an agent for it now exists.
        return addAgent(name);
    }

    @Override
    public void onResume(Context context) {
        for (Agent agent : agents) {
            agent.onResume(context);
        }
    }

    /**
     * Returns false for a name already present or one AgentFactory cannot build, so each name maps
     * to at most one agent.
     */
    public boolean addAgent(String name) {
        for (Agent agent : agents) {
            if (agent.getName().equals(name)) {
                return false;
            }
        }
        Agent agent = AgentFactory.createAgent(name);
        if (agent != null) {
            return agents.add(agent);
        }
        return false;
    }

    @Override
    public void onPause(Context context) {
        for (Agent agent : agents) {
            agent.onPause(context);
        }
    }
}
