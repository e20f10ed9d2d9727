/*
 * Static helpers for image files. They size images against the screen, read EXIF rotation, resolve
 * file and content URIs to paths, and decode, rotate and save bitmaps as JPEG files. The methods
 * share no state. File access goes through the application held in AppTranslator.application and
 * through external storage paths.
 */
package app.util;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Size;

import com.vivo.translator.common.utils.ScreenUtils;

import app.AppTranslator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public final class ImageUtils2 {
    /**
     * Returns a scale factor that fits the image to the screen, optionally with width and height
     * swapped. On a 1080x2340 screen, 2160x1000 takes the first branch: 1080/2160=0.5. 540x1000
     * takes the aspect branch (0.54 > 0.46): 1080/540=2.0. 540x3000 falls to the last branch:
     * 2340/3000=0.78.
     */
    public static float getScaleRatio(String picPath, boolean inputRotation) {
        Size size;
        float ratio;
        if (inputRotation) {
            Size imageSize = getImageSize(picPath);
            // Swaps the dimensions so a rotated image is measured as it will be shown.
            size = new Size(imageSize.getHeight(), imageSize.getWidth());
        } else {
            size = getImageSize(picPath);
        }
        int maxWidth = ScreenUtils.getScreenWidth();
        int maxHeight = ScreenUtils.getScreenHeight();
        LogUtil2.logInfo("ImageTools", "maxWidth=" + maxWidth + " , maxHeight=" + maxHeight + " , size.getWidth()=" + size.getWidth() + " , size.getHeight() =" + size.getHeight());
        if (size.getWidth() > maxWidth && size.getHeight() < maxHeight) {
            ratio = maxWidth / ((float) size.getWidth());
        } else if (size.getWidth() >= maxWidth || size.getHeight() <= maxHeight) {
            // Fits the tighter side: an image wider in aspect than the screen scales by width,
            // otherwise by height.
            float sizeRatio = size.getWidth() / ((float) size.getHeight());
            float platSizeRatio = maxWidth / ((float) maxHeight);
            LogUtil2.logInfo("ImageTools", "sizeRatio=" + sizeRatio + " , screenSizeRatio=" + platSizeRatio);
            if (sizeRatio > platSizeRatio) {
                ratio = maxWidth / ((float) size.getWidth());
            } else {
                ratio = maxHeight / ((float) size.getHeight());
            }
        } else {
            ratio = maxHeight / ((float) size.getHeight());
        }
        LogUtil2.logInfo("ImageTools", "ratio = " + ratio);
        return ratio;
    }

    /**
     * Decodes only the header, so no pixel memory is allocated.
     */
    public static Size getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Size(options.outWidth, options.outHeight);
    }

    public static boolean isExternalStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so read-only or removed storage
        // answers false.
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Lower-cases the text with the default locale before hashing, so texts that differ only in
     * case give the same value. The result is the decimal String.hashCode, which can repeat across
     * different texts, and a null text throws.
     */
    public static String hashString(String text) {
        return String.valueOf(text.toLowerCase(Locale.getDefault()).hashCode());
    }

    /**
     * Converts the EXIF Orientation tag into clockwise degrees. A missing tag, an unreadable file
     * and the mirrored orientations all give 0.
     */
    public static int getExifRotation(String imageUrl) {
        ExifInterface exif;
        if (imageUrl == null || TextUtils.isEmpty(imageUrl)) {
            return 0;
        }
        try {
            exif = new ExifInterface(imageUrl);
        } catch (IOException ex) {
            LogUtil2.logDebug("ImageTools", "cannot read exif" + ex);
            exif = null;
        }
        if (exif == null) {
            return 0;
        }
        int orientationAttr = exif.getAttributeInt("Orientation", -1);
        if (orientationAttr == -1) {
            return 0;
        }
        switch (orientationAttr) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * A file URI gives its path directly. A content URI is queried for the _data column of the
     * first row. Any other scheme, a null cursor or a missing column gives null.
     */
    public static String getPathFromUri(Uri uri) {
        String path = null;
        if (uri == null) {
            LogUtil2.logDebug("ImageTools", "getPathFromUri: uri is null");
            return null;
        } else if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
            return path;
        } else if (!"content".equals(uri.getScheme())) {
            return null;
        } else {
            String[] projection = new String[]{"_data"};
            Cursor cursor = AppTranslator.application.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex("_data");
                path = dataIndex >= 0 ? cursor.getString(dataIndex) : null;
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
            return path;
        }
    }

    /**
     * An inSampleSize of 4 decodes at a quarter of each side, a sixteenth of the pixels. The
     * result is null if the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        LogUtil2.logVerbose("ImageTools", "inSampleSize ex:" + inSampleSize);
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Prefers DCIM/Screenshots when it exists; otherwise it returns the Pictures/Screenshots path
     * without checking that it exists.
     */
    public static String getScreenshotDirectory() {
        String screenshotDirectory = Environment.getExternalStorageDirectory().toString() + "/DCIM/Screenshots";
        File file = new File(screenshotDirectory);
        if (file.exists()) {
            return screenshotDirectory;
        }
        return Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots";
    }

    public static Bitmap rotateBitmap(Bitmap origin, int rotate) {
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postRotate((float) rotate);
        // Filtering is on. For 90 or 270 degrees the returned bitmap has its width and height
        // swapped.
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    /**
     * Returns "" for a null or recycled bitmap, or when the file cannot be written. The directory keeps only the newest image, and the
     * timestamp gives every save a distinct name.
     */
    public static String saveShareImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            LogUtil2.logDebug("ImageTools", "bitmap is null!");
            return "";
        }
        File sharePicDir = new File(AppTranslator.application.getExternalCacheDir() + "/share_images");
        if (!sharePicDir.exists()) {
            sharePicDir.mkdirs();
        }
        // Every existing file in the folder is deleted first, so only the image written below
        // remains.
        if (sharePicDir.isDirectory()) {
            String[] imagesFiles = sharePicDir.list();
            for (int i = 0; i < imagesFiles.length; i++) {
                new File(sharePicDir, imagesFiles[i]).delete();
            }
        }
        File picFile = new File(sharePicDir, "share_temp" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fileOutputStream = null;
        try {
            if (picFile.exists()) {
                picFile.delete();
            }
            LogUtil2.logDebug("ImageTools", "File created:" + picFile.createNewFile() + "," + picFile.getName());
            // ownerOnly false makes the file readable and writable by all users, not only this
            // app.
            picFile.setWritable(true, false);
            picFile.setReadable(true, false);
            fileOutputStream = new FileOutputStream(picFile);
            // Encodes as JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            LogUtil2.logDebug("ImageTools", "file path:" + picFile.getAbsolutePath());
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LogUtil2.logError("ImageTools", "IOException while close fileOutputStream");
                }
            }
        } catch (IOException e2) {
            LogUtil2.logError("ImageTools", "IOException");
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LogUtil2.logError("ImageTools", "IOException while close fileOutputStream");
                }
            }
            return "";
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                    LogUtil2.logError("ImageTools", "IOException while close fileOutputStream");
                }
            }
            throw th;
        }
        return picFile.getAbsolutePath();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to path/photoName, creating missing folders. It
     * returns that joined path only when compress succeeds. A null bitmap, unmounted storage, a
     * failed compress or any exception gives "", and exceptions are only logged.
     */
    public static String savePhotoToSdCard(Bitmap photoBitmap, String path, String photoName) {
        OutputStream fileOutputStream = null;
        String photoPath = "";
        if (photoBitmap == null || !isExternalStorageMounted()) {
            return "";
        }
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File picFile = new File(path, photoName);
            fileOutputStream = new FileOutputStream(picFile);
            if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                fileOutputStream.flush();
                photoPath = path + "/" + photoName;
            }
            FileUtils2.closeQuietly(fileOutputStream);
        } catch (Exception e) {
            LogUtil2.logVerbose("ImageTools", "savePhotoToSDCard ex:" + e.getMessage());
            FileUtils2.closeQuietly(fileOutputStream);
        } catch (Throwable th) {
            FileUtils2.closeQuietly(fileOutputStream);
            throw th;
        }
        return photoPath;
    }
}
