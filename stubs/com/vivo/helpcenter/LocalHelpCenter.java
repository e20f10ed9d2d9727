// Stands in for the help centre and the open-source licence site (outside the app), which the
// feedback (FAQ) and licence screens show in a web view: a small HTTP server on 127.0.0.1.
// GET /faqstatic/index.html?appCode=A[&skin=night] answers a page listing the questions given for
// app A (addQuestion), in night colours when skin=night; GET /outer/license/v2/detail?name=P
// [&version=V][&skin=night] lists the licences given for package P (addLicence). start() points the
// app's settings (Constants.helpCenterBase, licenceBase) at it.
package com.vivo.helpcenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vivo.translator.common.utils.Constants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds each page on request from the questions and licences added so far, so entries added after
 * start() appear on the next request. start() must run before baseUrl(), which reads the port the
 * system picked for the requested port 0. A missing or unknown appCode or name gives a 404 page.
 * Query keys and values are URL-decoded as UTF-8, and texts put into the page have &, < and >
 * escaped. stop() closes the server without waiting for open exchanges.
 */
public final class LocalHelpCenter {
    private final Map<String, List<String[]>> questions = new ConcurrentHashMap<>();
    private final Map<String, List<String[]>> licences = new ConcurrentHashMap<>();
    private HttpServer server;

    /** A question and its answer on the FAQ page of appCode. */
    public LocalHelpCenter addQuestion(String appCode, String question, String answer) {
        questions.computeIfAbsent(appCode, k -> new ArrayList<>()).add(new String[]{question, answer});
        return this;
    }

    /** A component and its licence on the licence page of packageName. */
    public LocalHelpCenter addLicence(String packageName, String component, String licence) {
        licences.computeIfAbsent(packageName, k -> new ArrayList<>()).add(new String[]{component, licence});
        return this;
    }

    public LocalHelpCenter start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/faqstatic/", this::faq);
        server.createContext("/outer/license/", this::licence);
        server.start();
        Constants.helpCenterBase = baseUrl();
        Constants.licenceBase = baseUrl();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void faq(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String app = query.get("appCode");
        List<String[]> list = app == null ? null : questions.get(app);
        if (list == null) {
            send(exchange, 404, page("Not found", "No help for " + escape(app), query));
            return;
        }
        StringBuilder body = new StringBuilder();
        for (String[] qa : list) {
            body.append("<h3>").append(escape(qa[0])).append("</h3><p>").append(escape(qa[1])).append("</p>");
        }
        send(exchange, 200, page("Help", body.toString(), query));
    }

    private void licence(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String name = query.get("name");
        List<String[]> list = name == null ? null : licences.get(name);
        if (list == null) {
            send(exchange, 404, page("Not found", "No licences for " + escape(name), query));
            return;
        }
        StringBuilder body = new StringBuilder("<p>" + escape(name) + " " + escape(query.get("version")) + "</p><ul>");
        for (String[] entry : list) {
            body.append("<li>").append(escape(entry[0])).append(": ").append(escape(entry[1])).append("</li>");
        }
        send(exchange, 200, page("Open source licences", body.append("</ul>").toString(), query));
    }

    private static String page(String title, String body, Map<String, String> query) {
        boolean night = "night".equals(query.get("skin"));
        return "<html><head><title>" + escape(title) + "</title></head><body style=\"background:"
                + (night ? "#000;color:#fff" : "#fff;color:#000") + "\">" + body + "</body></html>";
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> out = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
