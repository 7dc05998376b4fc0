package com.obvitix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the online config server (https://api.config.example/online/config/desktop). It
 * answers a GET with the agent list it is given, as {"report_list":[{"name":...}]}, and with the
 * list's expiry time in an Expires header. It counts the requests it answered.
 */
public class ConfigServer implements HttpHandler {

    public volatile long expiredTime;
    private final String[] names;
    public volatile int requests = 0;

    public ConfigServer(long expiredTime, String... names) {
        this.expiredTime = expiredTime;
        this.names = names;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            JSONArray list = new JSONArray();
            for (String name : names) {
                list.put(new JSONObject().put("name", name));
            }
            byte[] body = new JSONObject().put("report_list", list).toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Expires", DateTimeFormatter.RFC_1123_DATE_TIME
                    .format(Instant.ofEpochMilli(expiredTime).atZone(ZoneOffset.UTC)));
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
            requests++;
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        }
    }
}
