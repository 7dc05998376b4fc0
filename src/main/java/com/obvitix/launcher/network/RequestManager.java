/*
 * Holds one shared RequestManager that starts each GET as its own RequestTask and passes
 * connectivity broadcasts on. Each request takes the next id from a counter that starts at 1, and
 * onResponse hands that id back to the requesting listener only. Connectivity changes go to every
 * listener added with addListener, whether or not it made a request. The receiver is registered on
 * the first request and nothing here unregisters it.
 */
package com.obvitix.launcher.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obvitix.launcher.DimenUtils;

import java.util.ArrayList;

/**
 * Runs GET requests off the main thread, and hands connectivity changes to the added listeners.
 * It starts listening to connectivity with the first request.
 */
public class RequestManager extends BroadcastReceiver {

    private static RequestManager instance;
    private ArrayList<RequestListener> listeners = new ArrayList<RequestListener>();
    private long lastRequestId = 0;
    private boolean receiving = false;

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void addListener(RequestListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RequestListener listener) {
        listeners.remove(listener);
    }

    public void request(Context context, String url, RequestListener listener) {
        if (!receiving) {
            receiving = true;
            // Registering on the application context ties the receiver to the process rather than
            // to the context passed in.
            context.getApplicationContext().registerReceiver(this,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        new RequestTask(++lastRequestId, url, listener).execute();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = DimenUtils.getNetworkType(context);
        for (RequestListener listener : listeners) {
            listener.onNetworkChanged(type);
        }
    }
}
