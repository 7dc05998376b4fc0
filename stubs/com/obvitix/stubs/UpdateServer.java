package com.obvitix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the update server (https://api.updates.example). /upgrade/check/launcher checks the
 * request's key (the md5 of channel_id, product, version_code and the salt), counts the check, and
 * answers with the version it offers, as the JSON VersionParser reads, when that version is newer
 * than the caller's version_code; otherwise with an empty body. /apk/ serves the offered APK, honouring
 * "Range: bytes=N-" with a 206. It keeps the Range header of each APK request, and can hold the
 * APK back after a given number of bytes until released.
 */
public class UpdateServer implements HttpHandler {

    private final String versionName;
    private final int versionCode;
    private final String title;
    private final byte[] apk;
    public final List<String> ranges = new ArrayList<String>();
    public volatile int checks = 0;
    private long holdAfter = -1;

    public UpdateServer(String versionName, int versionCode, String title, byte[] apk) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.title = title;
        this.apk = apk;
    }

    public String apkPath() {
        return "/apk/com.obvitix.home" + versionCode + ".apk";
    }

    /**
     * APK bodies stop after this many bytes of the file until release().
     */
    public synchronized void holdAfter(long bytes) {
        holdAfter = bytes;
    }

    public synchronized void release() {
        holdAfter = -1;
        notifyAll();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/upgrade/check/launcher")) {
                check(exchange);
            } else if (path.equals(apkPath())) {
                serveApk(exchange);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private void check(HttpExchange exchange) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        String signed = query.get("channel_id") + query.get("product") + query.get("version_code") + "UPDATE_KEY_SALT";
        String key = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"))));
        if ("1".equals(query.get("verify")) && !key.equals(query.get("key"))) {
            exchange.sendResponseHeaders(403, -1);
            return;
        }
        checks++;
        String body = "";
        if (versionCode > Integer.parseInt(query.get("version_code"))) {
            body = new JSONObject().put("name", "com.obvitix.home").put("version_name", versionName)
                    .put("version_code", versionCode).put("title", title).put("description", title)
                    .put("size", String.valueOf(apk.length)).put("force_update", false)
                    .put("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + apkPath()).toString();
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
    }

    private void serveApk(HttpExchange exchange) throws Exception {
        String range = exchange.getRequestHeaders().getFirst("Range");
        synchronized (this) {
            ranges.add(range);
        }
        int start = 0;
        if (range != null && range.matches("bytes=\\d+-")) {
            start = Integer.parseInt(range.substring(6, range.length() - 1));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (apk.length - 1) + "/" + apk.length);
            exchange.sendResponseHeaders(206, apk.length - start);
        } else {
            exchange.sendResponseHeaders(200, apk.length);
        }
        OutputStream out = exchange.getResponseBody();
        for (int position = start; position < apk.length; position += 1024) {
            synchronized (this) {
                while (holdAfter >= 0 && position >= holdAfter) {
                    wait();
                }
            }
            out.write(apk, position, Math.min(1024, apk.length - position));
            out.flush();
        }
    }
}
