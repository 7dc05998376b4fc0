/*
 * Counts each request under its path before anything else, so requests that end in 404 or 500 are
 * counted too. Thumbnails are decoded, scaled and encoded again as JPEG on every request, and each
 * listed address is built from BASE, not from the request's Host header.
 */
package com.obvitix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the online wallpaper server (http://api.wallpaper.example/wallpapers). It holds the
 * JPEG pictures it is given, by name, and answers:
 * GET /wallpapers: the JSON array of them, in the order given, each as
 * {"Packagename": name, "Attachment": url-encoded picture address, "Thumbnailpath": url-encoded
 * thumbnail address};
 * GET /wallpapers/images/NAME.jpg: the picture;
 * GET /wallpapers/thumbnails/NAME.jpg: the picture scaled down to a quarter of its size.
 * Anything else gets 404. It counts the requests for each path.
 */
public class WallpaperServer implements HttpHandler {

    public static final String BASE = "http://api.wallpaper.example/wallpapers";
    private final Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();
    public final Map<String, Integer> requests = new LinkedHashMap<String, Integer>();

    public WallpaperServer(Map<String, byte[]> pictures) {
        this.pictures.putAll(pictures);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (requests) {
            requests.merge(path, 1, Integer::sum);
        }
        byte[] body = null;
        String type = "image/jpeg";
        try {
            if (path.equals("/wallpapers")) {
                body = list().getBytes("UTF-8");
                type = "application/json";
            } else if (path.startsWith("/wallpapers/images/")) {
                body = pictures.get(name(path, "/wallpapers/images/"));
            } else if (path.startsWith("/wallpapers/thumbnails/")) {
                byte[] picture = pictures.get(name(path, "/wallpapers/thumbnails/"));
                body = picture == null ? null : thumbnail(picture);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public int requestCount(String path) {
        synchronized (requests) {
            Integer count = requests.get(path);
            return count == null ? 0 : count;
        }
    }

    private static String name(String path, String prefix) {
        String file = path.substring(prefix.length());
        return file.endsWith(".jpg") ? file.substring(0, file.length() - 4) : null;
    }

    private String list() throws Exception {
        JSONArray array = new JSONArray();
        for (String name : pictures.keySet()) {
            array.put(new JSONObject()
                    .put("Packagename", name)
                    .put("Attachment", URLEncoder.encode(BASE + "/images/" + name + ".jpg", "UTF-8"))
                    .put("Thumbnailpath", URLEncoder.encode(BASE + "/thumbnails/" + name + ".jpg", "UTF-8")));
        }
        return array.toString();
    }

    private static byte[] thumbnail(byte[] picture) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
        int width = Math.max(1, image.getWidth() / 4);
        int height = Math.max(1, image.getHeight() / 4);
        BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = small.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(small, "jpg", out);
        return out.toByteArray();
    }
}
