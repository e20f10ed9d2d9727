// Stands in for the AR tracker's native library libtrack (absent here) behind the tree's
// com.youdao.ydar.track.TrackManager, whose native methods the host binds to these (test side:
// ShadowTrackManager, listed in robolectric.properties). The host's camera does not move: once a
// frame has been tracked for a text, that text's transform is the identity.
package com.youdao.ydar.track.standin;

import java.util.HashSet;
import java.util.Set;

public final class TrackLibrary {
    private static boolean initialised;
    private static final Set<String> tracked = new HashSet<>();

    private TrackLibrary() {
    }

    public static synchronized void init() {
        initialised = true;
        tracked.clear();
    }

    public static synchronized void release() {
        initialised = false;
        tracked.clear();
    }

    /** A new text layer: nothing of it is tracked yet. */
    public static synchronized void setTextLayer(int[] layer, int rotation, int textNum) {
        tracked.clear();
    }

    /** A frame of the text; a steady frame (canTrack) fixes its place. */
    public static synchronized void track(boolean canTrack, String text) {
        if (initialised && canTrack && text != null) {
            tracked.add(text);
        }
    }

    /** Fills mat (3x3, row-major) with the text's transform; false while the text is not tracked. */
    public static synchronized boolean getAffMat(float[] mat, String text) {
        if (!initialised || !tracked.contains(text) || mat == null || mat.length < 9) {
            return false;
        }
        for (int i = 0; i < 9; i++) {
            mat[i] = i % 4 == 0 ? 1f : 0f;
        }
        return true;
    }

    public static synchronized void setBlurCheck(boolean blurCheck, int threshold) {
    }
}
