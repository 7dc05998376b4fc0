/*
 * Keeps the list of active agent names in step with a remote configuration and tells a listener
 * what changed. Construction and refresh reuse cached names while the stored expiry lies in the
 * future; otherwise, when a network is up, the config is requested through RequestManager. A
 * response sets a new expiry, is parsed, and has its names matched against the known ones; the
 * kept list is saved through AgentStorage.
 */
package com.obvitix.launcher.agent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.obvitix.launcher.DimenUtils;
import com.obvitix.launcher.network.RequestListener;
import com.obvitix.launcher.network.RequestManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentConfiguration implements RequestListener {

    /**
     * -1 means the expiry has not been read yet; getExpiredTime loads it from storage on first
     * use.
     */
    private long expiredTime = -1;
    private Context context;
    private AgentListener listener;
    private ArrayList<String> agentNames = new ArrayList<String>();

    public AgentConfiguration(Context context) {
        this.context = context.getApplicationContext();

        refresh();
        RequestManager manager = RequestManager.getInstance();
        manager.addListener(this);

    }

    private String getConfigUrl() {
        return "https://api.config.example/online/config/desktop";
    }

    private boolean isExpired() {
        long expiredTime = getExpiredTime();
        return expiredTime <= System.currentTimeMillis();
    }

    /**
     * Accepts an object holding a report_list array or a bare array; if the object parse fails,
     * the whole response is reparsed as an array.
     */
    private boolean parseResponseConfig(String response) {
        try {
            JSONArray config = null;
            try {
                JSONObject jsonObject = new JSONObject(response);
                config = jsonObject.getJSONArray("report_list");
            } catch (Exception e) {
            }
            if (config == null) {
                config = new JSONArray(response);
            }

            ArrayList<String> currentNames = new ArrayList<String>();
            if (config != null) {
                for (int i = 0; i < config.length(); i++) {
                    JSONObject agentConfig = config.getJSONObject(i);
                    String name = agentConfig.getString("name");
                    boolean found = false;
                    // Moving a matched name from agentNames to currentNames leaves agentNames
                    // holding only names missing from this response; the break stops the loop
                    // right after the removal, so the changed list is not iterated further.
                    for (String temp : agentNames) {
                        if (temp != null && temp.equals(name)) {
                            found = true;
                            if (listener != null) {
                                listener.onAgentConfig(name, agentConfig);
                            }
                            currentNames.add(temp);
                            agentNames.remove(temp);
                            break;
                        }
                    }
                    if (!found) {
                        // For an unknown name the listener decides; AgentGroup answers false for a
                        // duplicate or an unbuildable name, which keeps it out of the saved list.
                        if (listener != null && listener.shouldAdd(name)) {
                            currentNames.add(name);
                            listener.onAgentConfig(name, agentConfig);
                        }
                    }
                }
                // What is left was absent from the response, so each name is reported as removed.
                for (String temp : agentNames) {
                    listener.onAgentRemoved(temp);
                }
                agentNames.clear();
                for (String name : currentNames) {
                    agentNames.add(name);
                }
                AgentStorage.saveAgentNames(context, agentNames);
                return true;
            }
        } catch (Exception e) {
            Log.d("AgentConfiguration", "parseResponseConfig error:" + e);
            e.printStackTrace();
            // Setting the expiry to now makes the next refresh see the cache as expired and
            // request again.
            setExpiredTime(
                    System.currentTimeMillis());
        }
        return false;
    }

    private void requestConfig() {
        // With no connection nothing is sent; onNetworkChanged calls refresh again later.
        if (DimenUtils.isNetworkConnected(context)) {
            RequestManager manager = RequestManager.getInstance();
            manager.request(context, getConfigUrl(), this);
        }
    }

    /**
     * True while the expiry is in the future, loading names from storage only when the list is
     * empty; false makes refresh fetch.
     */
    private boolean reloadCache() {
        if (isExpired()) {
            return false;
        }
        if (agentNames.isEmpty()) {
            AgentStorage.loadAgentNames(context, agentNames);
        }
        return true;
    }

    public long getExpiredTime() {
        if (expiredTime == -1) {
            expiredTime = AgentStorage.getExpiredTime(context);
        }
        return expiredTime;
    }

    public ArrayList<String> getAgentNames() {
        return agentNames;
    }

    public void refresh() {
        if (!reloadCache()) {
            requestConfig();
        }
    }

    @Override
    public void onNetworkChanged(int status) {
        // statuses 0 and 1 trigger a reload of the configuration
        if (status == ConnectivityManager.TYPE_MOBILE || status == ConnectivityManager.TYPE_WIFI) {
            refresh();
        }
    }

    @Override
    public void onResponse(long connectionIdentity, String response, long expiredTime) {
        if (response != null) {
            // Stored before parsing, so a failed parse can still replace it with the current time.
            setExpiredTime(expiredTime);
            parseResponseConfig(response);
        }
    }

    public void setExpiredTime(long expiredTime) {
        // never later than seven days from now
        long defaultTime = System.currentTimeMillis() + DateUtils.WEEK_IN_MILLIS;
        // Example: a server expiry ten days ahead is cut to seven days ahead, while one two days
        // ahead is kept.
        this.expiredTime = Math.min(defaultTime, expiredTime);
        AgentStorage.saveExpiredTime(context, this.expiredTime);
    }

    public void setListener(AgentListener listener) {
        this.listener = listener;
    }
}
