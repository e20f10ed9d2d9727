/*
 * Logging helpers that prefix every tag with "AccountSDK-" and write through VLog. When the VLog
 * call throws any Throwable, including a linkage error, they fall back to android.util.Log with
 * the same arguments.
 */
package account;

import android.util.Log;

import vivo.util.VLog;

public final class AccountLog {

	public AccountLog() {}

	/**
	 * Logs an empty message with the exception attached.
	 */
	public static void logWarning(String tag, Exception e) {
		try {
			VLog.w("AccountSDK-" + tag, "", e);
		} catch (Throwable t) {
			Log.w("AccountSDK-" + tag, "", e);
		}
	}

	public static void logDebug(String tag, String msg) {
		try {
			VLog.d("AccountSDK-" + tag, msg);
		} catch (Throwable t) {
			Log.d("AccountSDK-" + tag, msg);
		}
	}

	/**
	 * The message is appended to "AccountSDK-Exception" with no separator, so an empty msg logs
	 * exactly that text.
	 */
	public static void logErrorWithThrowable(String tag, String msg, Throwable e) {
		try {
			VLog.e("AccountSDK-" + tag, "AccountSDK-Exception" + msg, e);
		} catch (Throwable t) {
			Log.e("AccountSDK-" + tag, "AccountSDK-Exception" + msg, e);
		}
	}

	public static void logError(String tag, String msg) {
		try {
			VLog.e("AccountSDK-" + tag, msg);
		} catch (Throwable t) {
			Log.e("AccountSDK-" + tag, msg);
		}
	}

	public static void logInfo(String tag, String msg) {
		try {
			VLog.i("AccountSDK-" + tag, msg);
		} catch (Throwable t) {
			Log.i("AccountSDK-" + tag, msg);
		}
	}
}
