/*
 * Recycles a bitmap once, skipping null or already recycled bitmaps and locking on the bitmap
 * while it recycles.
 */
package app.translator.util;

import android.graphics.Bitmap;

public abstract class BitmapUtils {

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            synchronized (bitmap) {
                bitmap.recycle();
            }
        }
    }
}
