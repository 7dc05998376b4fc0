package com.obvitix.launcher.network;

/**
 * Answers from RequestManager, on the main thread.
 */
public interface RequestListener {

    /**
     * The active network's ConnectivityManager type (0 mobile, 1 Wi-Fi), or -1 when none is
     * connected. Every added listener hears it.
     */
    void onNetworkChanged(int type);

    /**
     * Only the listener that asked hears it. The response is null when the request failed, and
     * expiredTime is the response's expiry in ms since the epoch, 0 when it gives none.
     */
    void onResponse(long requestId, String response, long expiredTime);
}
