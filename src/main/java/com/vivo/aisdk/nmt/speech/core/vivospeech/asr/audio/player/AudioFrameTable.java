/*
 * Keeps one static, ordered list of frames that links byte ranges of synthesized audio to text
 * ranges, built from successive AudioInfo records. addFrame chains each new frame's byte range
 * onto the previous frame's end. getFrame binary-searches that list for a playback position and
 * stamps the frame with a progress percent that never decreases. All state is static and shared by
 * every caller, guarded by the frames lock, and clear returns it to empty.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.player;

import java.util.ArrayList;

public final class AudioFrameTable {

    private static final ArrayList<AudioFrame> frames = new ArrayList<>();
    private static volatile boolean synthesisDone = false;
    private static volatile int totalLength = 0;
    private static AudioFrame lastFrame;
    private static volatile int estimatedTotal;
    private static volatile int lastPercent = 0;

    private static void addFrame(AudioInfo info) {

        // Reassigned on every frame, so the latest record's status decides whether totals are
        // final.
        synthesisDone = info.status == AudioInfo.STATUS_SYNTHESIZED || info.status == AudioInfo.STATUS_FINISHED;
        // A non-zero totalFrameLength is taken as the real byte total. Otherwise the total is the
        // running sum of frame lengths.
        if (info.totalFrameLength != 0) {
            totalLength = info.totalFrameLength;
            estimatedTotal = info.totalFrameLength;
        } else {
            totalLength += info.frameLength;
        }

        synchronized (frames) {
            AudioFrame item = new AudioFrame();
            if (lastFrame == null) {
                item.startBufferIndex = 0;
                item.endBufferIndex = info.frameLength;
                item.startTextIndex = 0;
                item.endTextIndex = info.endPos;
                item.percent = info.progress;
            } else {
                item.startBufferIndex = lastFrame.endBufferIndex;
                item.endBufferIndex = item.startBufferIndex + info.frameLength;
                item.percent = info.progress;

                // An unchanged endPos means this audio still belongs to the previous text span, so
                // that span is repeated.
                if (lastFrame.endTextIndex == info.endPos) {
                    item.startTextIndex = lastFrame.startTextIndex;
                    item.endTextIndex = lastFrame.endTextIndex;
                } else {
                    item.startTextIndex = lastFrame.endTextIndex;
                    item.endTextIndex = info.endPos;
                    if (info.totalFrameLength == 0) {
                        // Extrapolates the full size from the share of text covered so far. For
                        // example, 3200 bytes covering endPos 20 of total 80 gives 3200 / 0.25 =
                        // 12800.
                        estimatedTotal = (int) (totalLength / (info.endPos * 1.0 / info.total));
                    }
                }
            }
            lastFrame = item;

            frames.add(item);
        }
    }

    /**
     * Ranges are contiguous and ascending because each starts at the previous end. Both ends count
     * as inside, so a shared boundary matches whichever frame the search reaches first. Returns
     * null for an empty list or an out-of-range position.
     */
    private static AudioFrame findFrame(int position) {
        int low = 0;
        int high = frames.size() - 1;

        while (low <= high) {
            int mid = (low + high) >>> 1;
            AudioFrame midVal = frames.get(mid);

            if (midVal.endBufferIndex < position)
            low = mid + 1;
            else if (midVal.startBufferIndex > position)
            high = mid - 1;
            else
            return midVal;
        }
        return null;
    }

    public static AudioFrame getFrame(int position) {
        synchronized (frames) {
            AudioFrame frame = findFrame(position);
            if (frame == null) {
                return null;
            }
            // Before synthesis is done, the larger of estimate and actual length is the divisor.
            // For example, position 6400 with an estimate of 12800 gives 50. Math.max with
            // lastPercent keeps the value from moving backwards after a seek.
            if (synthesisDone) {
                lastPercent = Math.max((int) (position * 100.0 / totalLength), lastPercent);
            } else {
                lastPercent = Math.max((int) (position * 100.0 / Math.max(estimatedTotal, totalLength)), lastPercent);
            }
            // Writes into the shared frame object, so earlier callers holding it see the new
            // percent too.
            frame.percent = lastPercent;
            return frame;
        }
    }

    private static void clear() {
        synchronized (frames) {
            frames.clear();
            synthesisDone = false;
            totalLength = 0;
            lastFrame = null;
            estimatedTotal = 0;
            lastPercent = 0;
        }
    }
}
