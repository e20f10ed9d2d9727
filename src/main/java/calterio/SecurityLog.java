package calterio;

import android.util.Log;

/**
 * Log of the crypto entry code.
 */
public final class SecurityLog {
    private SecurityLog() {
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
