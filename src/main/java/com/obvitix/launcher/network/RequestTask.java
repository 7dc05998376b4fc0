/*
 * Performs one HTTP GET on a background thread and hands the body to its listener on the main
 * thread, or null if any IOException occurs.
 */
package com.obvitix.launcher.network;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * One GET for RequestManager: fetches the body in the background and answers its listener on the
 * main thread, with the Expires time of the response.
 */
class RequestTask extends AsyncTask<Void, Void, String> {

    private long requestId;
    private String url;
    private RequestListener listener;
    private long expiredTime = 0;

    RequestTask(long requestId, String url, RequestListener listener) {
        this.requestId = requestId;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // stream as one token. An empty body yields no token, which is why the empty
                // string is returned.
                Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                // getExpiration gives 0 when the response has no Expires header. The value is set
                // on the worker thread and read later in onPostExecute.
                expiredTime = connection.getExpiration();
                return scanner.hasNext() ? scanner.next() : "";
            } finally {
                // Runs on both the return path and the IOException path, so the connection is
                // released either way.
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        listener.onResponse(requestId, response, expiredTime);
    }
}
