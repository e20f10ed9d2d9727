package com.vivo.aisdk.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.vivo.aisdk.fbe.FbeCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.UUID;

/**
 * Shrinks pictures before they are uploaded or handed to the system service: fitted into a size
 * box, turned by the rotation, JPEG-encoded into a temporary file of the SDK.
 */
public class ImageUtils {
    /** Where compressed files go: the app's cache (private) or its external cache (public). */
    public static final int PRIVATE_PATH = 0;
    public static final int PUBLIC_PATH = 1;

    public static final int DEFAULT_SIZE = 1280;
    public static final int DEFAULT_QUALITY = 90;

    public static String compressImage(Map<String, String> params, Bitmap bitmap, String imagePath) {
        return compressImage(params, bitmap, imagePath, PRIVATE_PATH);
    }

    /**
     * Compresses the bitmap, or else the picture file, by the params' _AISDK_INNER_compressSize,
     * _AISDK_INNER_compressQuality and rotation; returns the temporary file, or null.
     */
    public static String compressImage(Map<String, String> params, Bitmap bitmap, String imagePath, int pathType) {
        int size = Utils.parse2Int(MapUtils.get(params, "_AISDK_INNER_compressSize", null), DEFAULT_SIZE);
        int quality = Utils.parse2Int(MapUtils.get(params, "_AISDK_INNER_compressQuality", null), DEFAULT_QUALITY);
        int rotation = Utils.parse2Int(MapUtils.get(params, "rotation", null), 0);
        Bitmap source = bitmap;
        if (source == null && imagePath != null) {
            source = FileUtils.getBitmapFromPathOrUrl(FbeCompat.getGlobalContext(), imagePath, null);
        }
        if (source == null) {
            return null;
        }
        Bitmap out = resizeAndRotate(source, size, size, rotation);
        String path = save(out, quality, pathType);
        if (out != null && out != source) {
            out.recycle();
        }
        if (source != bitmap) {
            source.recycle();
        }
        return path;
    }

    /**
     * The bitmap fitted for the service (the bitmap itself when it fits), by the same params.
     */
    public static Bitmap compressBitmap(Map<String, String> params, Bitmap bitmap, String imagePath) {
        int size = Utils.parse2Int(MapUtils.get(params, "_AISDK_INNER_compressSize", null), DEFAULT_SIZE);
        Bitmap source = bitmap != null ? bitmap
                : FileUtils.getBitmapFromPathOrUrl(FbeCompat.getGlobalContext(), imagePath, null);
        if (source == null) {
            return null;
        }
        return resizeAndRotate(source, size, size, 0);
    }

    public static String compress(Bitmap bitmap, int maxWidth, int maxHeight, int quality, int rotation, boolean keepSize) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap out = keepSize ? rotate(bitmap, rotation) : resizeAndRotate(bitmap, maxWidth, maxHeight, rotation);
        String path = save(out, quality, PRIVATE_PATH);
        if (out != bitmap) {
            out.recycle();
        }
        return path;
    }

    public static String compress(String imagePath, int maxWidth, int maxHeight, int quality, boolean keepSize) {
        Bitmap bitmap = FileUtils.getBitmapFromPathOrUrl(FbeCompat.getGlobalContext(), imagePath, null);
        if (bitmap == null) {
            return null;
        }
        String path = compress(bitmap, maxWidth, maxHeight, quality, 0, keepSize);
        bitmap.recycle();
        return path;
    }

    /**
     * Scales the bitmap down (keeping its shape) to fit maxWidth x maxHeight and turns it by the
     * rotation in degrees; the bitmap itself when nothing changes.
     */
    public static Bitmap resizeAndRotate(Bitmap bitmap, int maxWidth, int maxHeight, int rotation) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
            scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        }
        if (scale == 1f && rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static Bitmap rotate(Bitmap bitmap, int rotation) {
        return resizeAndRotate(bitmap, 0, 0, rotation);
    }

    private static String save(Bitmap bitmap, int quality, int pathType) {
        Context context = FbeCompat.getGlobalContext();
        if (bitmap == null || context == null) {
            return null;
        }
        File dir = pathType == PUBLIC_PATH && context.getExternalCacheDir() != null
                ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, "aisdk_" + UUID.randomUUID() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.e("ImageUtils", "save error " + e);
            return null;
        } finally {
            IOUtils.closeQuietly(out);
        }
    }
}
