// Stands in for the offline language package server (outside the app): a small HTTP server on
// 127.0.0.1. GET /offline/list answers a JSON array of the packages published with publish()
// ({"algorithmResName","fileSize"}); GET /offline/NAME serves that package's bytes, honouring a
// "Range: bytes=N-" header with 206 and the rest of the bytes (a resumed download). The app's
// setting OfflinePackageService.KEY_SERVER points at base().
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
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public final class OfflinePackageServer {
    private final Map<String, byte[]> packages = new ConcurrentSkipListMap<>();
    private HttpServer server;

    public synchronized OfflinePackageServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/offline/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base address for the app's setting, ending in '/'. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/offline/";
    }

    /** Publishes a package under its algorithm resource name (e.g. nmt_zh_en). */
    public void publish(String name, byte[] data) {
        packages.put(name, data);
    }

    private void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/offline/".length());
        if ("list".equals(name)) {
            JSONArray list = new JSONArray();
            try {
                for (Map.Entry<String, byte[]> e : packages.entrySet()) {
                    list.put(new JSONObject().put("algorithmResName", e.getKey()).put("fileSize", e.getValue().length));
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            send(ex, 200, list.toString().getBytes(StandardCharsets.UTF_8), 0);
            return;
        }
        byte[] data = packages.get(name);
        if (data == null) {
            send(ex, 404, new byte[0], 0);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-'));
            from = Math.min(Integer.parseInt(start), data.length);
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            send(ex, 206, data, from);
            return;
        }
        send(ex, 200, data, 0);
    }

    private static void send(HttpExchange ex, int code, byte[] body, int from) throws IOException {
        int length = body.length - from;
        ex.sendResponseHeaders(code, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, from, length);
        }
    }
}
