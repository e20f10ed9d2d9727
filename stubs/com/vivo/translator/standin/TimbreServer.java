// Stands in for the translation server's read-aloud voice list (outside the app): a small HTTP server
// on 127.0.0.1. GET /fy/tts/timbre?sysLang=LANG-REGION answers {"location","domestic":[voices]}: the
// location is "domestic" for the region CN and "overseas" for any other, the voices those published
// with publish() ({"value","timbre","picUrl","speakUrl","source"}). The app's system property
// persist.vivotrans.http.debugUrl points at base().
package com.vivo.translator.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class TimbreServer {
    private final JSONArray voices = new JSONArray();
    private HttpServer server;

    public synchronized TimbreServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fy/tts/timbre", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base address for the app's setting, without a trailing '/'. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Publishes a voice: its value, display name and source (0 for every region). */
    public synchronized void publish(String value, String timbre, int source) throws JSONException {
        voices.put(new JSONObject().put("value", value).put("timbre", timbre).put("source", source)
                .put("picUrl", base() + "/pic/" + value).put("speakUrl", base() + "/speak/" + value));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String sysLang = query != null && query.startsWith("sysLang=") ? query.substring(8) : "";
        byte[] body;
        synchronized (this) {
            try {
                String location = sysLang.endsWith("-CN") ? "domestic" : "overseas";
                body = new JSONObject().put("location", location).put("domestic", voices).toString()
                        .getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
