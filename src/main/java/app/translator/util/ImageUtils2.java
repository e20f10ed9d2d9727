/*
 * Bitmap helpers for scaling, rotating, decoding, saving and EXIF orientation. Image dimensions
 * come from a bounds-only decode, so the pixels are never loaded. The results feed a fit-to-screen
 * scale factor, and getExifRotation gives the angle to pass to rotateBitmap.
 */
package app.translator.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ImageUtils2 {
    /**
     * Returns the factor that fits the image inside the screen. With swapSides, width and height
     * are exchanged first, as for an image that will be shown rotated 90 degrees.
     */
    public static float getScaleRatio(String path, boolean swapSides) {
        Size imageSize;
        if (swapSides) {
            Size originalSize = getImageSize(path);
            imageSize = new Size(originalSize.getHeight(), originalSize.getWidth());
        } else {
            imageSize = getImageSize(path);
        }
        int screenWidth = ScreenUtils2.getScreenWidth();
        int screenHeight = ScreenUtils2.getScreenHeight();
        LogUtils2.info("ImageTools", "maxWidth=" + screenWidth + " , maxHeight=" + screenHeight + " , size.getWidth()=" + imageSize.getWidth() + " , size.getHeight() =" + imageSize.getHeight());
        float ratio;
        // When only one side is too big, that side alone decides the scale. A 2000x1000 image on a
        // 1080x2340 screen gives 1080/2000 = 0.54.
        if (imageSize.getWidth() > screenWidth && imageSize.getHeight() < screenHeight) {
            ratio = (float) screenWidth / imageSize.getWidth();
        } else if (imageSize.getWidth() < screenWidth && imageSize.getHeight() > screenHeight) {
            ratio = (float) screenHeight / imageSize.getHeight();
        } else {
            // When both sides are too big, or both fit, the side that is relatively wider decides.
            // A 4000x3000 image has ratio 1.33, which is above the screen's 0.46, so the result is
            // 1080/4000 = 0.27. A small image gets a factor above 1.
            float sizeRatio = (float) imageSize.getWidth() / imageSize.getHeight();
            float maxWidth = screenWidth;
            float maxHeight = screenHeight;
            float screenSizeRatio = maxWidth / maxHeight;
            LogUtils2.info("ImageTools", "sizeRatio=" + sizeRatio + " , screenSizeRatio=" + screenSizeRatio);
            if (sizeRatio > screenSizeRatio) {
                ratio = maxWidth / imageSize.getWidth();
            } else {
                ratio = maxHeight / imageSize.getHeight();
            }
        }
        LogUtils2.info("ImageTools", "ratio = " + ratio);
        return ratio;
    }

    /**
     * Creates a new rotated bitmap with filtering; the source bitmap is left as it is.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap decodeSampled(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        LogUtils2.verbose("ImageTools", "inSampleSize ex:" + inSampleSize);
        // The decoder keeps every inSampleSize-th pixel per side, so 4 yields 1/16 of the pixels.
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Size getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Size(options.outWidth, options.outHeight);
    }

    /**
     * Writes the bitmap as JPEG at quality 100, creating the directory if needed. Returns
     * "dirPath/fileName" on success, or "" for a null bitmap, unmounted storage, a failed compress
     * or an exception.
     */
    public static String saveBitmapToSdcard(Bitmap bitmap, String dirPath, String fileName) {
        String savedPath = "";
        if (bitmap != null && isExternalStorageMounted()) {
            FileOutputStream fileOutputStream = null;
            try {
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dirPath, fileName);
                fileOutputStream = new FileOutputStream(file);
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                    fileOutputStream.flush();
                    savedPath = dirPath + "/" + fileName;
                }
            } catch (Exception e) {
                LogUtils2.verbose("ImageTools", "savePhotoToSDCard ex:" + e.getMessage());
            } finally {
                // Closes the stream on every path, including after an exception.
                FileUtils2.closeQuietly(fileOutputStream);
            }
        }
        return savedPath;
    }

    public static boolean isExternalStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Maps EXIF orientation codes to clockwise degrees: 3 gives 180, 6 gives 90 and 8 gives 270. A
     * missing tag, any other code, an unreadable file or an empty path gives 0.
     */
    public static int getExifRotation(String path) {
        int rotation = 0;
        if (path != null && !TextUtils.isEmpty(path)) {
            ExifInterface exifInterface;
            try {
                exifInterface = new ExifInterface(path);
            } catch (IOException e) {
                LogUtils2.debug("ImageTools", "cannot read exif" + e);
                exifInterface = null;
            }
            if (exifInterface != null) {
                int attributeInt = exifInterface.getAttributeInt("Orientation", -1);
                if (attributeInt != -1) {
                    if (attributeInt == 3) {
                        rotation = 180;
                    } else if (attributeInt == 6) {
                        rotation = 90;
                    } else if (attributeInt == 8) {
                        rotation = 270;
                    }
                }
            }
        }
        return rotation;
    }
}
