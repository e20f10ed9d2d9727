// Stands in for the online speech servers (TTS and ASR over WebSocket), absent here: a small
// server on 127.0.0.1 that the SDK's server setting (key_websocket_host / key_ws_host) points at.
// Path /tts: a start frame with text and voice settings is answered with the speech of that text
// (ToneSpeech), in slices of base64 PCM or Opus as the request's encode asks. Path /asr: a start
// frame, binary audio (Opus packets or PCM) and the end marker are answered with the text heard
// and its translation from the start frame's "from" into its "to" (WordDictionary), first as a
// partial result, then as the last one.
package com.vivo.speechsdk.server;

import android.util.Base64;

import com.vivo.aiservice.standin.WordDictionary;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SpeechServer extends LocalSpeechServer<SpeechServer> {

    private static final int SLICES = 4;
    private static final int ASR_RATE = 16000;

    /** Every start frame of /tts, as sent. */
    public final List<JSONObject> ttsRequests = new CopyOnWriteArrayList<>();
    /** Every start frame of /asr, as sent. */
    public final List<JSONObject> asrRequests = new CopyOnWriteArrayList<>();

    private static final class AsrSession extends Session {
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        final OpusAudio opus = new OpusAudio();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (handshake.getResourceDescriptor().startsWith("/asr")) {
            conn.setAttachment(new AsrSession());
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JSONObject json = new JSONObject(message);
            if (conn.getAttachment() instanceof AsrSession) {
                AsrSession session = conn.getAttachment();
                asrRequests.add(json);
                session.started(conn, json);
            } else {
                ttsRequests.add(json);
                speak(conn, json);
            }
        } catch (JSONException | OpusException e) {
            conn.close(1011, e.toString());
        }
    }

    private void speak(WebSocket conn, JSONObject request) throws JSONException, OpusException {
        String text = request.optString("text");
        String sid = UUID.randomUUID().toString();
        if (text.isEmpty()) {
            JSONObject error = new JSONObject();
            error.put("error_code", 40100);
            error.put("error_msg", "empty text");
            error.put("sid", sid);
            conn.send(error.toString());
            return;
        }
        int rate = request.optInt("sample_rate", 24000);
        byte[] pcm = ToneSpeech.synthesize(text, rate, request.optString("speaker"),
                request.optInt("speed", 50), request.optInt("volume", 50), request.optInt("pitch", 50));
        boolean opus = request.optInt("encode") == 1;
        OpusEncoder encoder = opus ? new OpusEncoder(rate, 1, OpusApplication.OPUS_APPLICATION_AUDIO) : null;
        if (encoder != null) {
            encoder.setBitrate(32000);
        }
        int frameBytes = rate / 50 * 2;
        int frames = (pcm.length + frameBytes - 1) / frameBytes;
        int perSlice = (frames + SLICES - 1) / SLICES;
        int length = text.length();
        for (int slice = 0; slice < SLICES; slice++) {
            int from = Math.min(pcm.length, slice * perSlice * frameBytes);
            int to = Math.min(pcm.length, (slice + 1) * perSlice * frameBytes);
            byte[] part = java.util.Arrays.copyOfRange(pcm, from, to);
            byte[] audio = opus ? encodeOpus(encoder, part, rate) : part;
            boolean last = slice == SLICES - 1;
            JSONObject data = new JSONObject();
            data.put("status", last ? 2 : 1);
            data.put("audio", Base64.encodeToString(audio, Base64.NO_WRAP));
            data.put("progress", (length * (slice + 1) / SLICES) + "-" + length);
            data.put("slice", slice);
            data.put("is_last", last);
            JSONObject frame = new JSONObject();
            frame.put("action", "result");
            frame.put("error_code", 0);
            frame.put("error_msg", "");
            frame.put("sid", sid);
            frame.put("data", data);
            conn.send(frame.toString());
        }
    }

    /** One packet per 20 ms frame, each preceded by its length as two bytes, big-endian. */
    static byte[] encodeOpus(OpusEncoder encoder, byte[] pcmBytes, int rate) throws OpusException {
        short[] pcm = ToneSpeech.toShorts(pcmBytes);
        int frame = rate / 50;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] packet = new byte[1275];
        short[] block = new short[frame];
        for (int pos = 0; pos < pcm.length; pos += frame) {
            int n = Math.min(frame, pcm.length - pos);
            System.arraycopy(pcm, pos, block, 0, n);
            java.util.Arrays.fill(block, n, frame, (short) 0);
            int len = encoder.encode(block, 0, frame, packet, 0, packet.length);
            out.write((len >> 8) & 0xff);
            out.write(len & 0xff);
            out.write(packet, 0, len);
        }
        return out.toByteArray();
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        if (!(conn.getAttachment() instanceof AsrSession)) {
            return;
        }
        AsrSession session = conn.getAttachment();
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        String marker = new String(bytes, StandardCharsets.UTF_8);
        if ("--end--".equals(marker)) {
            finishAsr(conn, session);
        } else if (!"--close--".equals(marker)) {
            byte[] pcm = session.opus.decodeIfOpus(bytes);
            session.audio.write(pcm, 0, pcm.length);
        }
    }

    /** A session's audio decoder, made on its first Opus audio (the real-time stand-in uses it too). */
    static final class OpusAudio {
        private OpusDecoder decoder;

        /** Audio that parses exactly as length-prefixed Opus packets is decoded; anything else is PCM. */
        byte[] decodeIfOpus(byte[] bytes) {
            int pos = 0;
            while (pos + 2 <= bytes.length) {
                int len = ((bytes[pos] & 0xff) << 8) | (bytes[pos + 1] & 0xff);
                if (len <= 0 || len > 1275) {
                    return bytes;
                }
                pos += 2 + len;
            }
            if (pos != bytes.length) {
                return bytes;
            }
            try {
                if (decoder == null) {
                    decoder = new OpusDecoder(ASR_RATE, 1);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                short[] pcm = new short[ASR_RATE * 120 / 1000];
                for (pos = 0; pos + 2 <= bytes.length; ) {
                    int len = ((bytes[pos] & 0xff) << 8) | (bytes[pos + 1] & 0xff);
                    int samples = decoder.decode(bytes, pos + 2, len, pcm, 0, pcm.length, false);
                    pos += 2 + len;
                    byte[] block = ToneSpeech.toBytes(java.util.Arrays.copyOf(pcm, samples));
                    out.write(block, 0, block.length);
                }
                return out.toByteArray();
            } catch (OpusException e) {
                return bytes;
            }
        }
    }

    private void finishAsr(WebSocket conn, AsrSession session) {
        byte[] pcm = session.audio.toByteArray();
        String text = ToneSpeech.recognise(pcm, ASR_RATE);
        try {
            JSONObject data = new JSONObject();
            data.put("text", text);
            data.put("content", WordDictionary.translate(text, session.start.optString("from"),
                    session.start.optString("to")));
            // as a streaming recogniser does, the text comes first as a partial result, then as the last one
            data.put("partial", true);
            data.put("is_last", false);
            JSONObject result = new JSONObject();
            result.put("action", "result");
            result.put("code", 0);
            result.put("sid", session.sid);
            result.put("request_id", session.requestId);
            result.put("segId", 0);
            result.put("bg", 0);
            result.put("ed", pcm.length / 2 * 1000 / ASR_RATE);
            result.put("data", data);
            conn.send(result.toString());
            data.put("partial", false);
            data.put("is_last", true);
            conn.send(result.toString());
            session.end(conn);
        } catch (JSONException e) {
            conn.close(1011, e.toString());
        }
    }
}
