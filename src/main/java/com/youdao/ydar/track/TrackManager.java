/*
 * Declares static native entry points of the "track" library and loads that library once, in the
 * static initializer, when the class is first used. A load failure is logged, not thrown.
 */
package com.youdao.ydar.track;

import android.content.Context;
import android.util.Log;

public class TrackManager {

    private static final String TAG = "youdao_TrackManager";

    static {
        Log.i(TAG, "v1.2.1");
        // Error is caught because a failed System.loadLibrary throws UnsatisfiedLinkError. The
        // class still initializes, so the failure shows up only when one of the native methods is
        // called.
        try {
            System.loadLibrary("track");
            Log.d(TAG, "track lib load success!");
        } catch (Error e) {
            e.printStackTrace();
            Log.e(TAG, "load track lib error " + e);
        }
    }

    public static native void nativeInit();

    public static native void nativeRelease();

    public static native void nativeSetTextLayer(int[] layer, int rotation, int textNum);

    public static native void nativeTrack(Context ctx, byte[] data, float[] intrinsics, int width, int height, int[] rectsave,
                                          int rotation, int mirror, long timestamp, boolean canTrack, int jpgformate,
                                          String savePath);

    public static native boolean nativeGetAffMat(float[] mat, String text);

    public static native void nativeSetBlurCheck(boolean blurcheck, int blurshod);

}
