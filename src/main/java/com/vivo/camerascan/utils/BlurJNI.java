/*
 * Blurs a bitmap in place through a native routine from the BitmapBlurJni library, logging
 * progress and any nonzero result.
 */
package com.vivo.camerascan.utils;

import android.graphics.Bitmap;

/**
 * Simple java's BlurJNI JNI caller.
 */
public class BlurJNI {
    static {
        try {
            // A load failure is only logged, so the class still initializes, but a later native
            // call throws UnsatisfiedLinkError.
            System.loadLibrary("BitmapBlurJni");
        } catch (UnsatisfiedLinkError e) {
            Logger.error("BitmapBlurJNI", "Can not load libBitmapBlurJni.so");
            e.printStackTrace();
        }
    }

    public static void blurBitmap(Bitmap bitmap) {
        Logger.debug("BitmapBlurJNI", "makeProcessBitmapBlur.begin " + bitmap);

        int ret = BlurJNI.nativeBitmapBlur(bitmap, 10, true);
        Logger.debug("BitmapBlurJNI", "makeProcessBitmapBlur2 " + bitmap);

        // A nonzero native result is only logged, and callers get no error.
        if(ret != 0) {
            Logger.debug("BitmapBlurJNI", "makeBitmapBlur failed...");
        }

        Logger.debug("BitmapBlurJNI", "makeProcessBitmapBlur ret=" + ret);
    }

    private static native int nativeBitmapBlur(Bitmap bitmap, int level, boolean codeSpeed);
}
