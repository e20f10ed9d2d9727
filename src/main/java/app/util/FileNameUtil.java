/*
 * Builds file names and a target folder for saved images.
 */
package app.util;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileNameUtil {

    public FileNameUtil() {
    }

    public static String createImageFileName() {
        long dateTaken = System.currentTimeMillis();
        // Names are IMG_ followed by the local time as yyyyMMdd_HHmmss and then .jpg. Locale.US
        // keeps the digits ASCII, and two calls within the same second give the same name.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        Date date = new Date(dateTaken);
        return "IMG_" + mFormat.format(date) + ".jpg";
    }

    public static String getImageSaveDir() {
        // The DCIM subfolder depends on MiscUtil.isTranslatorApp; the path is only concatenated
        // and nothing checks that it exists.
        if (MiscUtil.isTranslatorApp()) {
            return Environment.getExternalStorageDirectory() + "/DCIM/Jovi Translate";
        } else {
            return Environment.getExternalStorageDirectory() + "/DCIM/Jovi Vision";
        }
    }




}
