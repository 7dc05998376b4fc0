package com.obvitix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the statistics server (http://app.stats.example/index.php?action=session, and
 * http://stats.example/index.php?action=sendData). It takes the POSTed form field "data", undoes
 * SessionReporter.xorEncode (Base64, then XOR with the md5 hex of the app key), strips the project
 * name the client appends and reads the JSON. While accepting it keeps the headers, the launches,
 * the finished sessions ("terminate") and the add (duration 30) or activate (duration 60) pings, and
 * answers {"status":true,"st":server time in s,"act":days before activation}; else it keeps nothing and
 * answers {"status":false}. It counts every request it read.
 */
public class StatsServer implements HttpHandler {

    private final String appKey;
    private final String projectName;
    public volatile boolean accepting = true;
    public volatile int act = 1;
    public volatile int requests = 0;
    public final List<JSONObject> headers = new CopyOnWriteArrayList<JSONObject>();
    public final List<JSONObject> launches = new CopyOnWriteArrayList<JSONObject>();
    public final List<JSONObject> sessions = new CopyOnWriteArrayList<JSONObject>();
    public final List<JSONObject> pings = new CopyOnWriteArrayList<JSONObject>();

    public StatsServer(String appKey, String projectName) {
        this.appKey = appKey;
        this.projectName = projectName;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            JSONObject message = decode(URLDecoder.decode(form.substring(form.indexOf("data=") + 5), "UTF-8"));
            JSONObject reply = new JSONObject().put("status", accepting);
            if (accepting) {
                headers.add(message.getJSONObject("header"));
                JSONObject body = message.getJSONObject("body");
                if (body.has("duration")) {
                    pings.add(body);
                }
                keep(body.optJSONArray("launch"), launches);
                keep(body.optJSONArray("terminate"), sessions);
                reply.put("st", System.currentTimeMillis() / 1000).put("act", act);
            }
            byte[] bytes = reply.toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
            requests++;
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
        }
    }

    private JSONObject decode(String data) throws Exception {
        byte[] bytes = Base64.getMimeDecoder().decode(data);
        byte[] digest = MessageDigest.getInstance("MD5").digest(appKey.getBytes("UTF-8"));
        StringBuilder key = new StringBuilder();
        for (byte b : digest) {
            key.append(String.format("%02x", b));
        }
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= key.charAt(i % key.length());
        }
        String plain = new String(bytes, "UTF-8");
        if (!plain.endsWith(projectName)) {
            throw new IllegalArgumentException("no project name at the end");
        }
        return new JSONObject(plain.substring(0, plain.length() - projectName.length()));
    }

    private static void keep(JSONArray entries, List<JSONObject> into) throws Exception {
        for (int i = 0; entries != null && i < entries.length(); i++) {
            into.add(entries.getJSONObject(i));
        }
    }
}
