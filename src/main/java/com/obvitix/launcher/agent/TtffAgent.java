/*
 * Agent that drives SessionTracker sessions from the lifecycle: create sets the tracker's
 * intervals, resume starts a session and pause ends one.
 */
package com.obvitix.launcher.agent;

import android.content.Context;
import android.util.Log;

import com.cyradex.core.SessionTracker;

import org.json.JSONObject;

class TtffAgent extends Agent {

    @Override
    public String getName() {
        return "2345";
    }

    @Override
    public void onCreate(Context context) {
        SessionTracker.setStartInterval(context, 5);
        SessionTracker.setActivateInterval(context, 10);
        // Set after the intervals, so resume and pause can tell that setup has run.
        created = true;
        if (enabled) {
            Log.d("Agent", "TTFFAgent onCreate");
        }
    }

    @Override
    public void onResume(Context context) {
        // An agent added from a config response may miss createAgents, so setup runs here before
        // the first session starts.
        if (!isCreated()) {
            onCreate(context);
        }
        SessionTracker.startSession(context);
        if (enabled) {
            Log.d("Agent", "TTFFAgent onResume");
        }
    }

    @Override
    public void onPause(Context context) {
        // A session is ended only after setup, so pausing an agent that was never created skips
        // SessionTracker.
        if (isCreated()) {
            SessionTracker.endSession(context);
        }
        if (enabled) {
            Log.d("Agent", "TTFFAgent onPause");
        }
    }

    @Override
    public void onConfig(JSONObject config) {
    }
}
