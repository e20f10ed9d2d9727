/*
 * Loads bitmaps from URLs, content URIs or file paths, and converts between file paths and
 * media-store content URIs. loadBitmap chooses the route. URLs go straight to decodeBitmapFromUri.
 * Public paths on Android 10 and later are first looked up in the external images table through
 * getImageContentUri. Everything else is decoded directly from the file. getPathFromUri and
 * getDataColumn map the other way, from document or content URIs to a file path, by querying the
 * data column.
 */
package com.vivo.aisdk.cv.local.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.IOException;

public class ImageUtils2 {

    private static final String TAG = "ImageUtils";

    /**
     * Returns null for an empty path, or when the chosen route fails to decode.
     */
    public static final Bitmap loadBitmap(Context context, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }

        // Any string URLUtil accepts as a URL, such as a content URI, is opened through the
        // content resolver instead of as a file; an open failure yields null.
        if (URLUtil.isValidUrl(imagePath)) {
            Uri uri = Uri.parse(imagePath);
            return decodeBitmapFromUri(context, uri, null);
        }
        // True only for paths outside the app's own data directories on Android 10 or later; only
        // then is the media-store lookup tried.
        Boolean useRawPath = shouldUseContentUri(context, imagePath);
        if (useRawPath) {
            String contentUri = getImageContentUri(context, imagePath);
            // A path with no media-store row falls through to decodeFile with the raw path.
            if (contentUri != null) {
                return decodeBitmapFromUri(context, Uri.parse(contentUri), null);
            }
        }
        return BitmapFactory.decodeFile(imagePath);
    }

    /**
     * 转换图片path为ContentUri
     */
    public static String getImageContentUri(Context context, String path) {
        // A string that already parses as a URL is returned unchanged, before the null-context and
        // empty-path checks.
        if (URLUtil.isValidUrl(path)) {
            return path;
        }

        if (context == null) {
            LogUtils2.logWarn(TAG, "getImageContentUri context is null");
            return null;
        }

        if(TextUtils.isEmpty(path)) {
            LogUtils2.logWarn(TAG, "getImageContentUri path is empty");
            return null;
        }
        String result = null;
        Cursor cursor = null;
        try {
            // Matches the exact path string against the data column; only the first matching row's
            // id is used.
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{path},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                if (baseUri != null) {
                    result=Uri.withAppendedPath(baseUri, "" + id).toString();
                    return result;
                }
            }
        } catch (Exception e) {
            LogUtils2.logWarn(TAG, "getImageContentUri exception e= " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached when no row matches or the query throws; by then the finally block has closed
        // the cursor.
        LogUtils2.logWarn(TAG, "getImageContentUri result null");
        return null;
    }

    /**
     * Paths inside the app's own directories are read directly. Other paths use a content URI only
     * from Android 10 (API 29); below that, the raw path is decoded.
     */
    public static Boolean shouldUseContentUri(Context context, String path) {
        if (isPrivatePath(context, path)) {
            // 应用私有目录，使用原始Path访问
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //Android10及以上
            return true;
        }

        return false;
    }

    /**
     * 判断文件路径是否是app私有路径
     */
    public static Boolean isPrivatePath(Context context, String path) {
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            // Takes the parents of the internal and external files directories and tests the path
            // as a string prefix. If getExternalFilesDir returns null, for example when external
            // storage is unavailable, the exception is caught and the path counts as not private.
            String packageDataDir = context.getApplicationContext().getFilesDir().getParent();
            String packageExternalDataDir = context.getApplicationContext().getExternalFilesDir(null).getParent();
            if (path.startsWith(packageDataDir) || path.startsWith(packageExternalDataDir)) {
                return true;
            }
        } catch (Exception e) {
            LogUtils2.logWarn(TAG, "isPrivatePath exception e= " + e);
        }

        return false;
    }

    /**
     * Decodes through a read-only file descriptor from the content resolver. A null context, a
     * failed open or any decoding exception yields null. A descriptor that was opened is closed in
     * the finally block on every path.
     */
    public static final Bitmap decodeBitmapFromUri(Context context,
                                                   Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return null;
        }
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            if (context != null) {
                parcelFileDescriptor =
                        context.getContentResolver().openFileDescriptor(uri, "r");
            }
            Bitmap bitmap = null;
            if (parcelFileDescriptor != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(
                        parcelFileDescriptor.getFileDescriptor(), null, options);
            }
            return bitmap;
        } catch (Exception e) {
            LogUtils2.logWarn(TAG, "getBitmapFromUrl fail " + e);
            return null;
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    LogUtils2.logWarn(TAG, "getBitmapFromUrl fail in close: " + e);
                }
            }
        }
    }

    public static String getPathFromUri(Context context, Uri uri) {
        // Returns early only when both are null; with just one of them null, any exception thrown
        // later is caught and null is returned.
        if (context == null && uri == null) {
            return null;
        }
        try {
            // DocumentProvider
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // ExternalStorageProvider
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    // Document ids here look like "type:rest"; "primary:DCIM/a.jpg" gives the
                    // external storage directory plus "/DCIM/a.jpg", while other volume types
                    // return nothing from this branch and end at null.
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    if ("primary".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // The document id is parsed as a number; a non-numeric id throws
                    // NumberFormatException, which is caught, so the method returns null.
                    final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(docId));

                    return getDataColumn(context, contentUri, null, null);
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    // Stays null for any type other than image, video or audio, and is passed on
                    // to getDataColumn as is.
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    final String selection = MediaStore.MediaColumns._ID + "=?";
                    final String[] selectionArgs = new String[] {split[1]};

                    return getDataColumn(context, contentUri, selection, selectionArgs);
                }

            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        } catch (Exception e) {
            LogUtils2.logWarn(TAG,"getPathFromUri failed e = " + e);
        }

        return null;
    }

    /**
     * Returns the data column of the first row matching the selection; null selection arguments
     * leave the rows unfiltered. A null context or failing query is logged and yields null, as
     * does an empty result.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.MediaColumns.DATA;
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (Exception e) {
            LogUtils2.logError(TAG, "getDataColumn exception e= " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
