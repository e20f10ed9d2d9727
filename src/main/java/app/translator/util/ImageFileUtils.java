/*
 * Builds timestamped JPEG file names and picks a DCIM subfolder on external storage, based on
 * whether AppUtils2 recognises the running package.
 */
package app.translator.util;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class ImageFileUtils {

    public static String createImageFileName() {
        // Locale.US keeps the digits ASCII whatever the device locale; the resolution is one
        // second, so two calls within the same second return the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).
                format(new Date(System.currentTimeMillis()));
        return "IMG_" + timeStamp + ".jpg";
    }

    public static String getPhotoDirectory() {

        return AppUtils2.isTranslatorApp() ? Environment.getExternalStorageDirectory() +
                "/DCIM/Jovi Translate" : Environment.getExternalStorageDirectory() + "/DCIM/Jovi Vision";
    }
}
