package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.ws;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Sequence ids for websocket requests, increasing from 1 within the process.
 */
public final class IdProvider {

    private static final AtomicLong SEQ = new AtomicLong();

    private IdProvider() {
    }

    public static long nextId() {
        return SEQ.incrementAndGet();
    }
}
