// Stands in for the online real-time interpretation server, absent here: a WebSocket server on
// 127.0.0.1 that the setting persist.vivotrans.realtime.debugUrl points at. A start frame (from,
// to) is acknowledged; the audio that follows (length-prefixed Opus packets or PCM) is cut into
// sentences at pauses, and each sentence is heard (ToneSpeech) and answered with its words (bg,
// ed, type 0, ws) and then their translation (biz "trans", WordDictionary). The end marker answers
// what is left and then "end".
package com.vivo.speechsdk.server;

import com.vivo.aiservice.standin.WordDictionary;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RealTimeSpeechServer extends LocalSpeechServer<RealTimeSpeechServer> {

    private static final int RATE = 16000;
    /** A pause this long (ms) after speech ends a sentence. */
    private static final int PAUSE_MS = 300;
    private static final int LOUD = 500;

    /** Every start frame, as sent. */
    public final List<JSONObject> startFrames = new CopyOnWriteArrayList<>();
    /** Every sentence heard, in order. */
    public final List<String> heard = new CopyOnWriteArrayList<>();

    public String url() {
        return url("/asr");
    }

    private static final class SentenceSession extends Session {
        final ByteArrayOutputStream sentence = new ByteArrayOutputStream();
        final SpeechServer.OpusAudio opus = new SpeechServer.OpusAudio();
        /** Samples before the current sentence's buffer. */
        long offset;
        boolean speaking;
        int silent;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new SentenceSession());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        SentenceSession session = conn.getAttachment();
        try {
            JSONObject json = new JSONObject(message);
            startFrames.add(json);
            session.started(conn, json);
        } catch (JSONException e) {
            conn.close(1011, e.toString());
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        SentenceSession session = conn.getAttachment();
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        String marker = new String(bytes, StandardCharsets.UTF_8);
        try {
            if ("--end--".equals(marker)) {
                answer(conn, session, true);
                session.end(conn);
                return;
            }
            if ("--close--".equals(marker)) {
                return;
            }
            short[] pcm = ToneSpeech.toShorts(session.opus.decodeIfOpus(bytes));
            for (short sample : pcm) {
                if (Math.abs(sample) >= LOUD) {
                    session.speaking = true;
                    session.silent = 0;
                } else if (session.speaking) {
                    session.silent++;
                }
            }
            byte[] raw = ToneSpeech.toBytes(pcm);
            session.sentence.write(raw, 0, raw.length);
            if (session.speaking && session.silent >= RATE * PAUSE_MS / 1000) {
                answer(conn, session, false);
            }
        } catch (JSONException e) {
            conn.close(1011, e.toString());
        }
    }

    /** Hears the buffered sentence and sends its words and their translation. */
    private void answer(WebSocket conn, SentenceSession session, boolean last) throws JSONException {
        byte[] pcm = session.sentence.toByteArray();
        short[] samples = ToneSpeech.toShorts(pcm);
        session.sentence.reset();
        long base = session.offset;
        session.offset += samples.length;
        session.speaking = false;
        session.silent = 0;
        String text = ToneSpeech.recognise(pcm, RATE);
        if (text.isEmpty()) {
            return;
        }
        heard.add(text);
        int first = 0;
        while (first < samples.length && Math.abs(samples[first]) < LOUD) {
            first++;
        }
        int end = samples.length;
        while (end > first && Math.abs(samples[end - 1]) < LOUD) {
            end--;
        }
        int bg = (int) ((base + first) * 1000 / RATE);
        int ed = (int) ((base + end) * 1000 / RATE);
        JSONObject word = new JSONObject();
        word.put("w", text);
        JSONObject words = new JSONObject();
        words.put("bg", bg);
        words.put("ed", ed);
        words.put("type", 0);
        words.put("ws", new JSONArray().put(word));
        words.put("ls", last);
        conn.send(result(session, words).toString());
        JSONObject trans = new JSONObject();
        trans.put("biz", "trans");
        trans.put("bg", bg);
        trans.put("ed", ed);
        trans.put("type", 0);
        trans.put("src", text);
        trans.put("result", WordDictionary.translate(text, language(session.start.optString("from")),
                language(session.start.optString("to"))));
        trans.put("isOver", "1");
        conn.send(result(session, trans).toString());
    }

    /** The engine names Chinese "cn". */
    private static String language(String code) {
        return "cn".equals(code) ? "zh-CHS" : code;
    }

    private static JSONObject result(Session session, JSONObject data) throws JSONException {
        JSONObject frame = new JSONObject();
        frame.put("action", "result");
        frame.put("code", 0);
        frame.put("sid", session.sid);
        frame.put("request_id", session.requestId);
        frame.put("data", data.toString());
        return frame;
    }
}
