// Stands in for the speech models behind the online TTS and ASR servers (absent here): "speech"
// is a run of tones, one per half byte of the text's UTF-8, so that what the synthesiser says the
// recogniser can hear back.
package com.vivo.speechsdk.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class ToneSpeech {

    /** Tone of half byte n: BASE_HZ + n * STEP_HZ. */
    static final int BASE_HZ = 800;
    static final int STEP_HZ = 150;
    /** A tone's length at speed 50; speed 100 halves it, speed 25 doubles it. */
    static final int SYMBOL_MS = 40;
    static final int LEAD_MS = 100;

    private ToneSpeech() {
    }

    /**
     * 16-bit little-endian mono PCM saying the text. Speed (1..100, 50 normal) sets the tones'
     * length, volume (1..100) their loudness, pitch (1..100) shifts them, and the speaker's voice
     * adds its own overtone: only the default voice at 50/50 is what recognise() reads.
     */
    public static byte[] synthesize(String text, int sampleRate, String speaker, int speed, int volume, int pitch) {
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        int symbolSamples = sampleRate * SYMBOL_MS * 50 / Math.max(1, speed) / 1000;
        double amplitude = Math.min(30000, 8000.0 * volume / 50);
        double shift = (pitch - 50) * 4.0;
        double overtone = voiceOvertone(speaker);
        int lead = sampleRate * LEAD_MS / 1000;
        short[] pcm = new short[lead * 2 + utf8.length * 2 * symbolSamples];
        int pos = lead;
        for (byte b : utf8) {
            for (int nibble : new int[]{(b >> 4) & 0x0f, b & 0x0f}) {
                double f = BASE_HZ + nibble * STEP_HZ + shift;
                for (int i = 0; i < symbolSamples; i++) {
                    double t = (double) i / sampleRate;
                    double v = Math.sin(2 * Math.PI * f * t) + overtone * Math.sin(4 * Math.PI * f * t);
                    pcm[pos++] = (short) (amplitude * v / (1 + overtone));
                }
            }
        }
        return toBytes(pcm);
    }

    /** The default voice is a pure tone; every other speaker name gets an overtone of its own. */
    static double voiceOvertone(String speaker) {
        if (speaker == null || speaker.isEmpty() || "vivoHelper".equals(speaker)) {
            return 0;
        }
        return 0.2 + (Math.abs(speaker.hashCode()) % 7) / 10.0;
    }

    /**
     * Reads back the text of 16-bit little-endian mono PCM at the default voice, speed and pitch:
     * after the first loud sample, each tone's strongest of the 16 frequencies gives a half byte,
     * until the sound stops. Silence gives "".
     */
    public static String recognise(byte[] pcmBytes, int sampleRate) {
        short[] pcm = toShorts(pcmBytes);
        int start = 0;
        while (start < pcm.length && Math.abs(pcm[start]) < 500) {
            start++;
        }
        int symbolSamples = sampleRate * SYMBOL_MS / 1000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int high = -1;
        for (int pos = start; pos + symbolSamples <= pcm.length; pos += symbolSamples) {
            double energy = 0;
            for (int i = pos; i < pos + symbolSamples; i++) {
                energy += (double) pcm[i] * pcm[i];
            }
            if (energy / symbolSamples < 500.0 * 500.0 / 4) {
                break;
            }
            int best = 0;
            double bestPower = -1;
            for (int n = 0; n < 16; n++) {
                double p = goertzel(pcm, pos, symbolSamples, BASE_HZ + n * STEP_HZ, sampleRate);
                if (p > bestPower) {
                    bestPower = p;
                    best = n;
                }
            }
            if (high < 0) {
                high = best;
            } else {
                out.write((high << 4) | best);
                high = -1;
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static double goertzel(short[] x, int from, int n, double freq, int sampleRate) {
        double coeff = 2 * Math.cos(2 * Math.PI * freq / sampleRate);
        double s1 = 0;
        double s2 = 0;
        for (int i = from; i < from + n; i++) {
            double s = x[i] + coeff * s1 - s2;
            s2 = s1;
            s1 = s;
        }
        return s1 * s1 + s2 * s2 - coeff * s1 * s2;
    }

    static byte[] toBytes(short[] pcm) {
        byte[] out = new byte[pcm.length * 2];
        for (int i = 0; i < pcm.length; i++) {
            out[2 * i] = (byte) pcm[i];
            out[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        return out;
    }

    static short[] toShorts(byte[] bytes) {
        short[] out = new short[bytes.length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        return out;
    }
}
