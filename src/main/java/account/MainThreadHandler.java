/*
 * Lazily creates one Handler bound to the main Looper, using double-checked locking on a volatile
 * field so every caller shares the same instance.
 */
package account;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler {

	public static volatile Handler mainHandler;

	public static Handler getMainHandler() {
		if (mainHandler == null) {
			synchronized (MainThreadHandler.class) {
				if (mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
			}
		}

		return mainHandler;
	}
}
