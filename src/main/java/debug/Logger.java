package debug;

import android.util.Log;

/**
 * Log helper of the kit's fling and snap code: debug lines go to logcat at debug level, info lines
 * at info level.
 */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
