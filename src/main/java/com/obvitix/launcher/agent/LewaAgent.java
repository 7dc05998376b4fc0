/*
 * Agent whose lifecycle methods only write a debug log line while the shared enabled flag is set;
 * it ignores its config.
 */
package com.obvitix.launcher.agent;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

class LewaAgent extends Agent {

    @Override
    public String getName() {
        // Must equal the name AgentFactory tests, since AgentGroup routes config and removal by
        // this value.
        return "lewa";
    }

    @Override
    public void onCreate(Context context) {
        if (enabled) {
            Log.d("Agent", "LewaAgent onCreate");
        }
    }

    @Override
    public void onPause(Context context) {
        if (enabled) {
            Log.d("Agent", "LewaAgent onPause");
        }
    }

    @Override
    public void onResume(Context context) {
        if (enabled) {
            Log.d("Agent", "LewaAgent onResume");
        }
    }

    @Override
    public void onConfig(JSONObject config) {
    }
}
