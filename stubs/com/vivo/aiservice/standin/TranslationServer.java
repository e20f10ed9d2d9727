// Stand-in for the online translation server that the SDK's NMT module calls (text translation,
// language detection, suggestion, language list, picture translation: text read from the picture by
// com.youdao.standin.OcrTranslateServer's reader). It listens on 127.0.0.1;
// the SDK is pointed at it through its own setting: NmtFrame.initConfig({"trans_base_url": url}).
// Answers are computed from the request with WordDictionary.
package com.vivo.aiservice.standin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.youdao.standin.OcrTranslateServer;

public final class TranslationServer {
    private HttpServer server;

    /**
     * Starts on a free port of 127.0.0.1 and returns the base url, e.g. "http://127.0.0.1:40123".
     */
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
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (path.endsWith("/fy/v2/img")) {
                imageTranslate(exchange, body, contentType);
                return;
            }
            Map<String, String> params = parseForm(new String(body, StandardCharsets.UTF_8));
            params.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
            JSONObject data = new JSONObject();
            String text = decodeText(params.get("text"));
            if (path.endsWith("/translation/query")) {
                data.put("from", params.get("from"));
                data.put("to", params.get("to"));
                data.put("translation", WordDictionary.translate(text, params.get("from"), params.get("to")));
                data.put("freq", "1500");
                addDictionary(data, text, params.get("from"), params.get("to"));
            } else if (path.endsWith("/fy/detector")) {
                data.put("language", WordDictionary.detect(text));
            } else if (path.endsWith("/fy/suggest")) {
                data.put("sugg", suggestions(text));
            } else if (path.endsWith("/translation/lang/list")) {
                data.put("langs", new JSONArray(WordDictionary.languages()));
                data.put("expire", "86400");
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject answer = new JSONObject();
            answer.put("code", 0);
            answer.put("msg", "success");
            answer.put("requestId", params.get("requestId"));
            answer.put("data", data);
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The dictionary part of a text translation: for each word of the text that the word list
     * knows, a web entry (word and its translation); a text of one known word also gets its
     * meaning ("usual"), its phrases ("phrs": text and its translations) and example sentences
     * ("blngSents": sentence and its translation). Text with no known word gets none.
     */
    private static void addDictionary(JSONObject data, String text, String from, String to) throws Exception {
        JSONArray web = new JSONArray();
        for (String word : text == null ? new String[0] : text.trim().split("[\\s\\p{Punct}]+")) {
            String meaning = word.isEmpty() ? word : WordDictionary.translate(word, from, to);
            if (!meaning.equals(word)) {
                web.put(new JSONObject().put("key", word).put("value", new JSONArray().put(meaning)));
            }
        }
        if (web.length() == 0) {
            return;
        }
        data.put("web", web);
        if (web.length() == 1 && text.trim().equals(web.getJSONObject(0).getString("key"))) {
            data.put("usual", new JSONArray().put(new JSONObject().put("pos", "")
                    .put("values", web.getJSONObject(0).getJSONArray("value"))));
            JSONArray phrs = new JSONArray();
            for (Map.Entry<String, String> phrase : WordDictionary.phrases(text.trim(), from, to).entrySet()) {
                phrs.put(new JSONObject().put("text", phrase.getKey()).put("tran", new JSONArray().put(phrase.getValue())));
            }
            JSONArray blngSents = new JSONArray();
            for (String[] example : WordDictionary.examples(text.trim(), from, to)) {
                blngSents.put(new JSONObject().put("sentence", example[0]).put("sentenceTranslation", example[1]));
            }
            data.put("phrs", phrs).put("blngSents", blngSents);
        }
    }

    /**
     * Suggestions for typed text: the words of the word list in the text's language that begin
     * with it, each with its meaning in the other language of the list (Chinese or English).
     */
    private static JSONArray suggestions(String text) throws Exception {
        JSONArray sugg = new JSONArray();
        String from = WordDictionary.detect(text);
        for (String word : WordDictionary.suggest(text == null ? null : text.trim(), from)) {
            sugg.put(new JSONObject().put("key", word)
                    .put("explain", WordDictionary.translate(word, from, from.startsWith("zh") ? "en" : "zh")));
        }
        return sugg;
    }

    /**
     * The SDK URL-encodes the text before it is sent as a form field.
     */
    private static String decodeText(String text) throws IOException {
        return text == null ? null : URLDecoder.decode(text, "UTF-8");
    }

    /**
     * Picture translation: the "params" field (from, to, requestId) and the "image" file. The
     * picture's text lines are read with the picture reader of the OCR stand-in; the answer is
     * multipart: code, requestId, the translated picture (each line painted over with the colour
     * around it and its translation written there) and the text: from, to, one part per line
     * (content, its translation, text_height, frame: the line's four corners).
     */
    private void imageTranslate(HttpExchange exchange, byte[] body, String contentType) throws Exception {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        Map<String, byte[]> parts = parseMultipart(body, boundary);
        JSONObject params = new JSONObject(new String(parts.get("params"), StandardCharsets.UTF_8));
        byte[] image = parts.get("image");
        Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
        JSONObject ocr = new JSONObject();
        if (bitmap != null) {
            bitmap = clearSurround(bitmap);
            OcrTranslateServer.recognise(bitmap, params.optString("from"), params.optString("to"), ocr);
        }
        JSONArray lines = ocr.optJSONArray("lines");
        JSONArray result = new JSONArray();
        Bitmap painted = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = painted == null ? null : new Canvas(painted);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        StringBuilder all = new StringBuilder();
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            int[] box = AiSystemService.parseBox(line.getString("boundingBox"));
            int l = box[0], t = box[1], r = box[2], b = box[3];
            String src = line.getString("text");
            all.append(src).append('\n');
            String dst = WordDictionary.translate(src, params.optString("from"), params.optString("to"));
            result.put(new JSONObject().put("content", src).put("trans_content", dst).put("text_height", b - t)
                    .put("frame", new JSONArray(new String[]{l + "," + t, r + "," + t, r + "," + b, l + "," + b})));
            paint.setColor(bitmap.getPixel(Math.max(l - 1, 0), Math.max(t - 1, 0)));
            canvas.drawRect(l, t, r, b, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(b - t);
            canvas.drawText(dst, l, b - paint.descent(), paint);
        }
        String from = params.optString("from");
        JSONObject text = new JSONObject().put("result", result).put("errorCode", 0).put("to", params.optString("to"))
                .put("from", "auto".equals(from) ? WordDictionary.detect(all.toString()) : from);
        if (painted != null) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            painted.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            image = jpeg.toByteArray();
        }

        String out = "aisdkstandin" + System.nanoTime();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        writePart(answer, out, "code", null, "0".getBytes(StandardCharsets.UTF_8));
        writePart(answer, out, "requestId", null, params.optString("requestId").getBytes(StandardCharsets.UTF_8));
        writePart(answer, out, "text", null, text.toString().getBytes(StandardCharsets.UTF_8));
        writePart(answer, out, "img", "img.jpg", image);
        answer.write(("--" + out + "--\r\n").getBytes(StandardCharsets.UTF_8));
        send(exchange, 200, "multipart/mixed; boundary=" + out, answer.toByteArray());
    }

    /**
     * A picture cut out by smearing comes with the rest masked out black: dark pixels joined to
     * the picture's edge are background, not text, and are made white before reading.
     */
    private static Bitmap clearSurround(Bitmap in) {
        int w = in.getWidth(), h = in.getHeight();
        int[] px = new int[w * h];
        in.getPixels(px, 0, w, 0, 0, w, h);
        java.util.ArrayDeque<Integer> todo = new java.util.ArrayDeque<>();
        for (int i = 0; i < w * h; i++) {
            int x = i % w, y = i / w;
            if ((x == 0 || y == 0 || x == w - 1 || y == h - 1) && dark(px[i])) {
                px[i] = Color.WHITE;
                todo.add(i);
            }
        }
        while (!todo.isEmpty()) {
            int i = todo.poll(), x = i % w;
            for (int j : new int[]{x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w}) {
                if (j >= 0 && j < w * h && dark(px[j])) {
                    px[j] = Color.WHITE;
                    todo.add(j);
                }
            }
        }
        Bitmap out = in.copy(Bitmap.Config.ARGB_8888, true);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static boolean dark(int c) {
        return Color.red(c) * 3 + Color.green(c) * 6 + Color.blue(c) < 128 * 10;
    }

    private static void writePart(ByteArrayOutputStream out, String boundary, String name, String filename, byte[] data) throws IOException {
        StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (filename != null) {
            head.append("; filename=\"").append(filename).append('"');
        }
        head.append("\r\nContent-Type: ").append(filename != null ? "image/jpeg" : "text/plain; charset=utf-8").append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = latin.indexOf(delimiter);
        while (pos >= 0) {
            int headStart = latin.indexOf("\r\n", pos) + 2;
            int headEnd = latin.indexOf("\r\n\r\n", headStart);
            int next = latin.indexOf(delimiter, headStart);
            if (headStart < 2 || headEnd < 0 || next < 0) {
                break;
            }
            String head = latin.substring(headStart, headEnd);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                int dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                parts.put(name, data);
            }
            pos = next;
        }
        return parts;
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return out;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
