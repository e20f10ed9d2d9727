/*
 * Bitmap helpers: one recycles a bitmap under a lock on that bitmap, one returns a darkened copy
 * when DarkModeUtils reports the darken-windows setting as on, and one loads an installed app's
 * icon and passes it to AppIconUtils. tintBitmap builds its colour filter through darkenFilter.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import com.torviria.core.utils.AppIconUtils;
import com.torviria.core.utils.DarkModeUtils;

public class BitmapHandleUtil {
    public BitmapHandleUtil() {
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Locking on the bitmap serialises the recycle with any other code that synchronises on
        // the same bitmap; null or already recycled bitmaps were skipped above.
        synchronized (bitmap) {
            bitmap.recycle();
        }
    }
    public static Bitmap tintBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // The input is never modified: a mutable copy with the same config becomes the canvas and
        // the original is drawn over it through the filter. With darkening off the filter is null,
        // so the copy comes back looking the same.
        Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(darkenFilter(DarkModeUtils.isDarkenWindowEnabled(context)));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return mutableBitmap;
    }

    public static Drawable getAppIconDrawable(Context context, String packageName, String roundStringFilePath, boolean isCover, boolean isXlarge, boolean isDrawMultiAppShortCut) {
        LogUtil2.logInfo("BitmapHandleUtils","getAppIconBitmap: ");
        PackageManager packageManager = context.getPackageManager();
        try {
            // Returns null when the package is not installed; other exceptions are not caught
            // here.
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            return AppIconUtils.createIconDrawable(context, packageManager.getApplicationIcon(ai),packageName, roundStringFilePath, isCover, isXlarge, 3);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil2.logError("BitmapHandleUtils","getAppIconBitmap: " + e.getMessage());
        }
        return null;
    }

    /**
     * The icon filter of the ROM's "darken windows" mode: colours at 80% while it is on, none otherwise.
     */
    private static ColorFilter darkenFilter(boolean darken) {
        if (!darken) {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix();
        // Red, green and blue are scaled by 0.8 while alpha is kept, so a pixel of 200, 100, 50
        // becomes 160, 80, 40.
        matrix.setScale(0.8f, 0.8f, 0.8f, 1f);
        return new ColorMatrixColorFilter(matrix);
    }
}
