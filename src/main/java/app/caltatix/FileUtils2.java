package app.caltatix;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * File and package helpers of PreCheckManager (its only caller).
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /** The meta-data value of another app's key, or defaultValue when the app or the key is absent. */
    public static Object getMetaData(Context context, String pkg, String key, Object defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.containsKey(key)) {
                return metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the app is not installed
        }
        return defaultValue;
    }

    /** A uri names a file the app can read when it is a content or file uri. */
    public static boolean isUriValid(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme);
    }

    /** Size in bytes of the file behind the uri, or -1 when it cannot be read. */
    public static long getFileSize(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.exists() ? file.length() : -1;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            // provider gone or uri not readable
        }
        return -1;
    }
}
