/*
 * Turns picture paths and URIs into bitmaps, MediaStore URIs or file paths, and decides whether a
 * path must be read through MediaStore. Failures come back as null, false or the input path
 * instead of being thrown, and each cursor or stream that is opened is closed in finally.
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

public class FileUtils {

    /**
     * Decodes a file path or a content/file URI; null when it cannot be read.
     */
    public static Bitmap getBitmapFromPathOrUrl(Context context, String pathOrUri, BitmapFactory.Options options) {
        if (TextUtils.isEmpty(pathOrUri)) {
            return null;
        }
        if (pathOrUri.startsWith("content://") || pathOrUri.startsWith("file://")) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(Uri.parse(pathOrUri));
                return BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                LogUtils.e("FileUtils", "decode uri error " + e);
                return null;
            } finally {
                // closeQuietly accepts the null that is left when openInputStream throws.
                IOUtils.closeQuietly(in);
            }
        }
        return BitmapFactory.decodeFile(pathOrUri, options);
    }

    /**
     * From Android 10 a shared-storage picture is read through MediaStore, not its path.
     */
    public static boolean isNeedMediaStore(Context context, String path) {
        // Below Android 10 (Q), paths are always read directly.
        if (context == null || TextUtils.isEmpty(path) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        if (path.startsWith("content://")) {
            return false;
        }
        // Example: with external storage at /storage/emulated/0, /storage/emulated/0/DCIM/a.jpg
        // needs MediaStore, but files under the app's own Android/data/<pkg> folder do not,
        // because isPrivatePath excludes them.
        File external = Environment.getExternalStorageDirectory();
        return external != null && path.startsWith(external.getAbsolutePath()) && !isPrivatePath(context, path);
    }

    /**
     * The MediaStore URI of a shared picture; the path itself when MediaStore does not know it.
     */
    public static String getImageContentUri(Context context, String path) {
        Cursor cursor = null;
        try {
            // Finds the image row whose DATA column equals the path exactly and builds
            // EXTERNAL_CONTENT_URI/<id> from the first match.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                    new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)).toString();
            }
        } catch (Exception e) {
            LogUtils.e("FileUtils", "getImageContentUri error " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * The file path of a file or MediaStore URI; null when there is none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A null scheme means a bare path such as /sdcard/a.jpg, which getPath returns unchanged.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Other schemes are queried for the DATA column, and any error from the provider is
            // logged and gives null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils.e("FileUtils", "getPathFromUri error " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean isImageFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so no pixels are allocated; a file that is not an image leaves
        // outWidth and outHeight at -1 and fails the check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Whether the path lies in the app's own storage, which other apps cannot read.
     */
    public static boolean isPrivatePath(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        // dataDir covers internal storage such as /data/user/0/<pkg>, and the parent of
        // getExternalFilesDir covers the app's external directory.
        String dataDir = context.getApplicationInfo().dataDir;
        if (dataDir != null && path.startsWith(dataDir)) {
            return true;
        }
        File externalFiles = context.getExternalFilesDir(null);
        File externalRoot = externalFiles == null ? null : externalFiles.getParentFile();
        return externalRoot != null && path.startsWith(externalRoot.getAbsolutePath());
    }
}
