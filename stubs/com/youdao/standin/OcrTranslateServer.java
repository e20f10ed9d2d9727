// Stands in for the picture (OCR) translation server of the third-party translate SDK: an HTTP
// server on 127.0.0.1 that the app's AR host setting (system property com.vivo.translator.ar.host,
// or ARManager.setImageTransHost) points at. It takes the form the SDK posts ("q": the picture in
// Base64, "from", "to"), finds the text lines of the picture from its dark pixels, reads them with
// a small reader of one dot-matrix typeface (5x7 capitals, drawn with drawText below), groups lines
// into regions and translates each region through the translation stand-in's word list.
package com.youdao.standin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vivo.aiservice.standin.WordDictionary;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OcrTranslateServer {
    private static final String[] LETTERS = {
            ".###.#...##...#######...##...##...#", "####.#...##...#####.#...##...#####.",
            ".###.#...##....#....#....#...#.###.", "####.#...##...##...##...##...#####.",
            "######....#....####.#....#....#####", "######....#....####.#....#....#....",
            ".###.#...##....#.####...##...#.####", "#...##...##...#######...##...##...#",
            ".###...#....#....#....#....#...###.", "..###...#....#....#....#.#..#..##..",
            "#...##..#.#.#..##...#.#..#..#.#...#", "#....#....#....#....#....#....#####",
            "#...###.###.#.##.#.##...##...##...#", "#...##...###..##.#.##..###...##...#",
            ".###.#...##...##...##...##...#.###.", "####.#...##...#####.#....#....#....",
            ".###.#...##...##...##.#.##..#..##.#", "####.#...##...#####.#.#..#..#.#...#",
            ".#####....#.....###.....#....#####.", "#####..#....#....#....#....#....#..",
            "#...##...##...##...##...##...#.###.", "#...##...##...##...##...#.#.#...#..",
            "#...##...##...##.#.##.#.##.#.#.#.#.", "#...##...#.#.#...#...#.#.#...##...#",
            "#...##...#.#.#...#....#....#....#..", "#####....#...#...#...#...#....#####",
    };

    private HttpServer server;

    /** Starts on a free port of 127.0.0.1 and returns its address, e.g. "http://127.0.0.1:40123". */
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

    /** Draws capitals and spaces in the reader's typeface: each dot is scale x scale pixels. */
    public static void drawText(Bitmap bitmap, String text, int left, int top, int scale, int color) {
        for (int i = 0; i < text.length(); i++) {
            char ch = Character.toUpperCase(text.charAt(i));
            if (ch < 'A' || ch > 'Z') {
                continue;
            }
            String glyph = LETTERS[ch - 'A'];
            for (int r = 0; r < 7; r++) {
                for (int c = 0; c < 5; c++) {
                    if (glyph.charAt(r * 5 + c) != '#') {
                        continue;
                    }
                    for (int y = 0; y < scale; y++) {
                        for (int x = 0; x < scale; x++) {
                            bitmap.setPixel(left + (i * 6 + c) * scale + x, top + r * scale + y, color);
                        }
                    }
                }
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            Map<String, String> params = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            if ("b64".equals(params.get("et"))) {
                params.putAll(parseForm(new String(Base64.decode(params.get("s"), Base64.DEFAULT), StandardCharsets.UTF_8)));
            }
            String q = params.get("q");
            byte[] image = q == null ? new byte[0] : Base64.decode(q, Base64.DEFAULT);
            Bitmap bitmap = image.length == 0 ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
            if (bitmap == null) {
                answer.put("errorCode", image.length == 0 ? "5006" : "5005");
            } else {
                recognise(bitmap, params.get("from"), params.get("to"), answer);
                answer.put("errorCode", "0");
            }
            answer.put("requestId", "ocr-" + System.nanoTime());
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean dark(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        return Color.red(c) * 3 + Color.green(c) * 6 + Color.blue(c) < 128 * 10;
    }

    /**
     * Lines (runs of rows holding dark pixels), their text, and regions of lines closer than a line's height.
     * Also the picture reader of the AI SDK's translation server stand-in.
     */
    public static void recognise(Bitmap b, String from, String to, JSONObject out) throws Exception {
        recognise(b, from, to, out, new ArrayList<>());
    }

    /** As above; cells gets each line's character cells (left, top, right, bottom), one per character of its text. */
    public static void recognise(Bitmap b, String from, String to, JSONObject out, List<List<int[]>> cells) throws Exception {
        int w = b.getWidth(), h = b.getHeight();
        List<int[]> lines = new ArrayList<>(); // left, top, right, bottom
        int start = -1;
        for (int y = 0; y <= h; y++) {
            boolean any = false;
            for (int x = 0; y < h && x < w && !any; x++) {
                any = dark(b, x, y);
            }
            if (any && start < 0) {
                start = y;
            } else if (!any && start >= 0) {
                int left = w, right = -1;
                for (int yy = start; yy < y; yy++) {
                    for (int x = 0; x < w; x++) {
                        if (dark(b, x, yy)) {
                            left = Math.min(left, x);
                            right = Math.max(right, x);
                        }
                    }
                }
                lines.add(new int[]{left, start, right + 1, y});
                start = -1;
            }
        }
        JSONArray lineArray = new JSONArray();
        JSONArray regionArray = new JSONArray();
        List<String> regionText = new ArrayList<>();
        int[] region = null;
        int regionLines = 0;
        for (int[] line : lines) {
            JSONArray words = new JSONArray();
            List<int[]> lineCells = new ArrayList<>();
            cells.add(lineCells);
            String text = readLine(b, line, words, lineCells);
            lineArray.put(new JSONObject().put("boundingBox", box(line)).put("words", words).put("text", text));
            int height = line[3] - line[1];
            if (region != null && line[1] - region[3] < height) {
                region = new int[]{Math.min(region[0], line[0]), region[1], Math.max(region[2], line[2]), line[3]};
                regionLines++;
            } else {
                if (region != null) {
                    regionArray.put(regionJson(region, regionLines, regionText, from, to));
                }
                region = line.clone();
                regionLines = 1;
                regionText.clear();
            }
            regionText.add(text);
        }
        if (region != null) {
            regionArray.put(regionJson(region, regionLines, regionText, from, to));
        }
        out.put("textAngle", "0").put("orientation", "Up").put("lines", lineArray).put("resRegions", regionArray);
    }

    private static JSONObject regionJson(int[] region, int lines, List<String> text, String from, String to) throws Exception {
        String context = String.join(" ", text).trim();
        return new JSONObject().put("boundingBox", box(region)).put("context", context)
                .put("tranContent", WordDictionary.translate(context, from, to)).put("linesCount", lines);
    }

    private static String box(int[] r) {
        return r[0] + "," + r[1] + "," + (r[2] - r[0]) + "," + (r[3] - r[1]);
    }

    /**
     * Reads a line at the typeface's pitch (a dot is the line's height / 7, a letter six dots
     * wide): the line starts at its first dark column or one dot before it (the letter I), which
     * ever matches better; a cell with no dark dot is a space.
     */
    private static String readLine(Bitmap b, int[] line, JSONArray words, List<int[]> letterCells) throws Exception {
        float dot = (line[3] - line[1]) / 7f;
        String best = "";
        int bestMiss = Integer.MAX_VALUE;
        float bestLeft = line[0];
        for (int shift = 0; shift < 2; shift++) {
            float left = line[0] - shift * dot;
            StringBuilder text = new StringBuilder();
            int miss = 0;
            for (float x = left; x < line[2]; x += 6 * dot) {
                StringBuilder cells = new StringBuilder();
                for (int r = 0; r < 7; r++) {
                    for (int c = 0; c < 5; c++) {
                        int px = (int) (x + (c + 0.5f) * dot), py = (int) (line[1] + (r + 0.5f) * dot);
                        boolean on = px >= 0 && px < b.getWidth() && py < b.getHeight() && dark(b, px, py);
                        cells.append(on ? '#' : '.');
                    }
                }
                if (cells.indexOf("#") < 0) {
                    text.append(' ');
                    continue;
                }
                int letter = 0, letterMiss = Integer.MAX_VALUE;
                for (int i = 0; i < LETTERS.length; i++) {
                    int m = 0;
                    for (int k = 0; k < 35; k++) {
                        if (LETTERS[i].charAt(k) != cells.charAt(k)) {
                            m++;
                        }
                    }
                    if (m < letterMiss) {
                        letterMiss = m;
                        letter = i;
                    }
                }
                miss += letterMiss;
                text.append((char) ('A' + letter));
            }
            if (miss < bestMiss) {
                bestMiss = miss;
                best = text.toString();
                bestLeft = left;
            }
        }
        String text = best.trim();
        int first = best.indexOf(text);
        for (int k = first; k < first + text.length(); k++) {
            letterCells.add(new int[]{Math.round(bestLeft + k * 6 * dot), line[1], Math.round(bestLeft + (k * 6 + 5) * dot), line[3]});
        }
        int i = 0;
        while (i < best.length()) {
            if (best.charAt(i) == ' ') {
                i++;
                continue;
            }
            int j = i;
            while (j < best.length() && best.charAt(j) != ' ') {
                j++;
            }
            int l = letterCells.get(i - first)[0];
            int r = letterCells.get(j - 1 - first)[2];
            words.put(new JSONObject().put("boundingBox", box(new int[]{l, line[1], r, line[3]}))
                    .put("text", best.substring(i, j)));
            i = j;
        }
        return text;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (body == null || body.isEmpty()) {
            return out;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
