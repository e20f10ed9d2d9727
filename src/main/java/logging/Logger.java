package logging;

import android.util.Log;

/**
 * Log helper of the spring kit's views: lines go to logcat at debug level.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
