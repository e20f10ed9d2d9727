/*
 * Static helpers that read the application's package name from the global application, build the
 * path of a cached capture image, and check whether the running package matches one of two fixed
 * package names.
 */
package app.translator.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.common.AppGlobal;

import java.io.File;

public abstract class AppUtils2 {
    private static final String TAG = "e0";

    /**
     * Returns an empty string instead of failing when the global application has not been set yet,
     * so isTranslatorApp then simply yields false.
     */
    public static String getPackageName() {
        Context context = AppGlobal.application;
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    public static String getCatcherImagePath(Context context) {
        String cacheFile = FileUtils2.getAppCacheDir3("globaltranslate");
        String bitmapSavePath;
        // A null or empty cache directory falls back to a folder under the system data directory.
        // Example: a cache dir of "/c" gives "/c/catcher.jpg".
        if (TextUtils.isEmpty(cacheFile)) {
            LogUtils2.errorMessage(TAG, "cacheFile is null!");
            bitmapSavePath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "globaltranslate";
        } else {
            bitmapSavePath = cacheFile;
        }
        String path = (bitmapSavePath + File.separator) + "catcher.jpg";
        LogUtils2.debug(TAG, "bitmapSavePath:" + path);
        return path;
    }

    public static boolean isTranslatorApp() {
        String pkg = getPackageName();
        return "com.vivo.translator".equals(pkg) || "com.vivo.translator.base".equals(pkg);
    }
}
