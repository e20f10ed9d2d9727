/*
 * Replaces each native method of TrackManager with a Java call into TrackLibrary, so tracking code
 * runs under Robolectric without the native library. Init, release, the text layer, the blur check
 * and the affine-matrix lookup pass their arguments through unchanged. The track call passes only
 * the canTrack flag and the save path, and drops the frame data, intrinsics, size, rotation,
 * mirror flag, timestamp and format.
 */
package com.youdao.ydar.track;

import android.content.Context;

import com.youdao.ydar.track.standin.TrackLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Binds TrackManager's native methods to the stand-in of libtrack (stubs/) on the host; listed in robolectric.properties. */
@Implements(TrackManager.class)
public class ShadowTrackManager {
    @Implementation
    protected static void nativeInit() {
        TrackLibrary.init();
    }

    @Implementation
    protected static void nativeRelease() {
        TrackLibrary.release();
    }

    @Implementation
    protected static void nativeSetTextLayer(int[] layer, int rotation, int textNum) {
        TrackLibrary.setTextLayer(layer, rotation, textNum);
    }

    @Implementation
    protected static void nativeTrack(Context ctx, byte[] data, float[] intrinsics, int width, int height, int[] rectsave,
                                      int rotation, int mirror, long timestamp, boolean canTrack, int jpgformate,
                                      String savePath) {
        // Only canTrack and savePath reach the library. The frame bytes and camera parameters are
        // ignored on the host.
        TrackLibrary.track(canTrack, savePath);
    }

    @Implementation
    protected static boolean nativeGetAffMat(float[] mat, String text) {
        // Both the returned flag and the values written into mat come from TrackLibrary for the
        // given text.
        return TrackLibrary.getAffMat(mat, text);
    }

    @Implementation
    protected static void nativeSetBlurCheck(boolean blurcheck, int blurshod) {
        TrackLibrary.setBlurCheck(blurcheck, blurshod);
    }
}
