// Stands in for the native offline TTS library libvttsjni (absent here) at VivoTtsOfflineNative's
// load boundary: engines and sessions are handles; a session speaks its text with ToneSpeech
// (16 kHz, 16-bit mono PCM) using the speed, volume and pitch set on it, and hands the audio out
// in blocks through getAudioData, marking the session's status as the native engine does
// (1 while audio remains, 2 with the last block), with the progress in per mille and the words
// covered so far.
package com.vivo.speechsdk.core.vivospeech.ttsoffline;

import com.vivo.speechsdk.module.ttsoffline.session.SessionInfo;
import com.vivo.speechsdk.server.ToneSpeech;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class VttsJni {

    static final int SAMPLE_RATE = 16000;
    private static final int BLOCK = SAMPLE_RATE / 10 * 2;
    /** Engine init error: resource not found. */
    private static final long ERROR_RESOURCE = 0x8001;

    private static final AtomicLong NEXT = new AtomicLong(0x10000);
    private static final Map<Long, Boolean> ENGINES = new ConcurrentHashMap<>();
    private static final Map<Long, Session> SESSIONS = new ConcurrentHashMap<>();

    private static final class Session {
        final Map<Integer, Integer> params = new ConcurrentHashMap<>();
        volatile byte[] pcm = new byte[0];
        volatile int read;
        volatile int textLength;
    }

    private VttsJni() {
    }

    static boolean loadLibrary() {
        return true;
    }

    static long initEngine(String resPath) {
        if (resPath == null || !new File(resPath).exists()) {
            return ERROR_RESOURCE;
        }
        long engine = NEXT.getAndIncrement();
        ENGINES.put(engine, true);
        return engine;
    }

    static long initEngineQuickly(byte[] abridgedRes, byte[] otherRes) {
        if (abridgedRes == null || abridgedRes.length == 0 || otherRes == null || otherRes.length == 0) {
            return ERROR_RESOURCE;
        }
        long engine = NEXT.getAndIncrement();
        ENGINES.put(engine, true);
        return engine;
    }

    static int destoryEngine(long enginePtr) {
        return ENGINES.remove(enginePtr) != null ? 0 : -1;
    }

    static int getVersion(long ptr) {
        return 1;
    }

    static long createSession(long enginePtr) {
        if (!ENGINES.containsKey(enginePtr)) {
            return 0x8002;
        }
        long sid = NEXT.getAndIncrement();
        SESSIONS.put(sid, new Session());
        return sid;
    }

    /** Speaks the text (UTF-8) into the session's audio; 0 on success. */
    static int synthesis(long sessionPtr, byte[] text) {
        Session session = SESSIONS.get(sessionPtr);
        if (session == null || text == null) {
            return -1;
        }
        session.params.remove(VivoTtsOfflineNative.CODE_28683);
        String content = new String(text, StandardCharsets.UTF_8);
        int speed = param(session, VivoTtsOfflineNative.CODE_28672);
        int volume = param(session, VivoTtsOfflineNative.CODE_28673);
        int pitch = param(session, VivoTtsOfflineNative.CODE_28674);
        int speaker = session.params.containsKey(VivoTtsOfflineNative.CODE_28700)
                ? session.params.get(VivoTtsOfflineNative.CODE_28700) : 0;
        session.textLength = content.length();
        session.read = 0;
        session.pcm = ToneSpeech.synthesize(content, SAMPLE_RATE, speaker == 0 ? "vivoHelper" : "speaker" + speaker,
                speed, volume, pitch);
        return 0;
    }

    /** Speed, volume and pitch run 1..100; 0 (unset) means the middle, 50. */
    private static int param(Session session, int id) {
        Integer value = session.params.get(id);
        return value == null || value <= 0 ? 50 : Math.min(100, value);
    }

    static byte[] getAudioData(long sessionPtr, SessionInfo info) {
        Session session = SESSIONS.get(sessionPtr);
        if (session == null || session.pcm.length == 0 || session.read >= session.pcm.length) {
            return new byte[0];
        }
        boolean stop = session.params.containsKey(VivoTtsOfflineNative.CODE_28683);
        int end = stop ? session.pcm.length : Math.min(session.pcm.length, session.read + BLOCK);
        byte[] block = stop ? new byte[0] : java.util.Arrays.copyOfRange(session.pcm, session.read, end);
        session.read = end;
        info.mAudioProgress = (int) (1000L * end / session.pcm.length);
        info.mAudioDuration = end / 2 * 1000 / SAMPLE_RATE;
        info.mWordOffset = (int) ((long) session.textLength * end / session.pcm.length);
        info.mWordCount = session.textLength;
        info.mStatus = end >= session.pcm.length ? 2 : 1;
        return block;
    }

    static int destroySession(long sessionPtr) {
        return SESSIONS.remove(sessionPtr) != null ? 0 : -1;
    }

    static int setParam(long sessionPtr, int optId, int optValue) {
        Session session = SESSIONS.get(sessionPtr);
        if (session == null) {
            return -1;
        }
        session.params.put(optId, optValue);
        return 0;
    }

    static int getParam(long sessionPtr, int optId) {
        Session session = SESSIONS.get(sessionPtr);
        Integer value = session == null ? null : session.params.get(optId);
        return value == null ? 0 : value;
    }
}
