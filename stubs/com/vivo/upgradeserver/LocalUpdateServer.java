// Stands in for the app store's update server (outside the app): a small HTTP server on 127.0.0.1.
// GET /upgrade/query?pkg=P&vercode=N answers {"needUpdate":false} unless a release of P newer than
// N has been given (release()), then that release with the address of its package; GET
// /upgrade/apk/P serves the given package bytes. The app's setting persist.vivotrans.upgrade.debugUrl points at query().
package com.vivo.upgradeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalUpdateServer {
    private static final class Release {
        final int vercode;
        final String vername;
        final byte[] apk;
        final int level;

        Release(int vercode, String vername, byte[] apk, int level) {
            this.vercode = vercode;
            this.vername = vername;
            this.apk = apk;
            this.level = level;
        }
    }

    private final Map<String, Release> releases = new ConcurrentHashMap<>();
    private HttpServer server;

    public synchronized LocalUpdateServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upgrade/query", this::query);
        server.createContext("/upgrade/apk/", this::apk);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The query address for the app's upgrade setting. */
    public String query() {
        return base() + "/upgrade/query";
    }

    /** Publishes a version of a package; level 1 normal, 2 forced. */
    public void release(String pkg, int vercode, String vername, byte[] apk, int level) {
        releases.put(pkg, new Release(vercode, vername, apk, level));
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> out = new HashMap<>();
        if (rawQuery == null) {
            return out;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private void query(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            String pkg = p.get("pkg");
            int installed = Integer.parseInt(p.getOrDefault("vercode", "x"));
            Release release = pkg == null ? null : releases.get(pkg);
            if (release != null && release.vercode > installed) {
                answer.put("needUpdate", true);
                answer.put("vercode", release.vercode);
                answer.put("vername", release.vername);
                answer.put("size", release.apk.length);
                answer.put("level", release.level);
                answer.put("url", base() + "/upgrade/apk/" + pkg);
            } else {
                answer.put("needUpdate", false);
            }
        } catch (NumberFormatException | JSONException e) {
            status = 400;
            answer = new JSONObject();
        }
        send(exchange, status, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void apk(HttpExchange exchange) throws IOException {
        String pkg = exchange.getRequestURI().getPath().substring("/upgrade/apk/".length());
        Release release = releases.get(pkg);
        if (release == null) {
            send(exchange, 404, new byte[0], "text/plain");
        } else {
            send(exchange, 200, release.apk, "application/vnd.android.package-archive");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
