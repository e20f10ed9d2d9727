// Stand-in for the online AI painting server that AIArtEngine calls (styles and prompts). It
// listens on 127.0.0.1; the SDK reaches it through its own setting, the system property
// persist.aisdk.ir.aiPainting.debugUrl. Answers come from the request: the styles of the asked
// style type and the prompts of the asked language, named in that language.
package com.vivo.aiservice.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AiPaintingServer {
    private static final String[][] STYLES = {
            // styleType, id, English name, Chinese name
            {"txt2img", "ink", "Ink painting", "水墨"},
            {"txt2img", "oil", "Oil painting", "油画"},
            {"txt2img", "anime", "Anime", "动漫"},
            {"img2img", "sketch", "Sketch", "素描"},
            {"img2img", "cartoon", "Cartoon", "卡通"},
    };
    private static final String[][] PROMPTS = {
            {"a cat under the moon", "月下的猫"},
            {"mountains in the mist", "雾中的群山"},
    };

    private HttpServer server;

    public synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", this::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            boolean zh = query.getOrDefault("lang", "en").startsWith("zh");
            String path = exchange.getRequestURI().getPath();
            JSONObject answer = new JSONObject().put("requestId", query.get("requestId"));
            if (path.endsWith("/api/v1/styles")) {
                String type = query.getOrDefault("styleType", "txt2img");
                JSONArray styles = new JSONArray();
                for (String[] s : STYLES) {
                    if (s[0].equals(type)) {
                        styles.put(new JSONObject().put("id", s[1]).put("name", zh ? s[3] : s[2]));
                    }
                }
                answer.put("code", 200).put("msg", "success").put("data", new JSONObject().put("styles", styles));
            } else if (path.endsWith("/api/v1/prompts")) {
                JSONArray prompts = new JSONArray();
                for (String[] p : PROMPTS) {
                    prompts.put(zh ? p[1] : p[0]);
                }
                answer.put("code", 200).put("msg", "success").put("data", new JSONObject().put("prompts", prompts));
            } else {
                answer.put("code", 201).put("msg", "unknown api " + path);
            }
            body = answer.toString();
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (query == null) {
            return out;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }
}
