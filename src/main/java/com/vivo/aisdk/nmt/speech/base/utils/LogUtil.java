/*
 * Wraps android.util.Log so that each call is dropped unless its level is at or above sLogValue,
 * and every tag gets the shared TAG prefix. setLogValue and setTag change those two static fields
 * for all later calls.
 */
package com.vivo.aisdk.nmt.speech.base.utils;

import android.util.Log;

public class LogUtil {
	private static String TAG = "_V_Speech_NMT";
	/**
	 * 4 equals Log.INFO, so verbose and debug output are suppressed by default.
	 */
	private static int sLogValue = 4;

	public static final String LOG_CTRL = "persist.sys.log.ctrl";

	public static void v(String tag, String msg){
		if (!isLoggable(Log.VERBOSE)){
			return;
		}
		// The final tag is the prefix plus the caller's tag; after setTag("x"), a call with tag
		// "Net" logs under "_V_Speech_NMT-x-Net".
		Log.v(TAG + tag, msg);

	}

	public static void d(String tag, String msg){
		if(!isLoggable(Log.DEBUG)){
			return;
		}
		Log.d(TAG + tag, msg);
	}

	public static void i(String tag, String msg){
		if(!isLoggable(Log.INFO)){
			return;
		}
		Log.i(TAG + tag, msg);
	}

	public static void w(String tag, String msg){
		if(!isLoggable(Log.WARN)){
			return;
		}
		Log.w(TAG + tag, msg);

	}

	public static void e(String tag, String msg) {
		if (!isLoggable(Log.ERROR)) {
			return;
		}
		Log.e(TAG + tag, msg);
	}

	public static void e(String tag, String msg, Throwable throwable) {
		if (!isLoggable(Log.ERROR)) {
			return;
		}
		Log.e(TAG + tag, msg, throwable);
	}

	public static void w(String tag, String msg, Throwable throwable) {
		if (!isLoggable(Log.WARN)) {
			return;
		}
		Log.w(TAG + tag, msg, throwable);
	}

	private static boolean isLoggable(int level) {
		return level >= sLogValue;
	}

	/**
	 * True only at VERBOSE, the lowest level, where every call is logged.
	 */
	public static boolean isPrivateLog(){
		return sLogValue == Log.VERBOSE;
	}
	public static void setLogValue(int level) {
		// Out-of-range values fall back to INFO: 9 or 0 gives 4, while ASSERT (7) is kept.
		sLogValue = (level >= Log.VERBOSE && level <= Log.ASSERT) ?
				level : Log.INFO;
	}

	public static void setTag(String tag){
		TAG = "_V_Speech_NMT-" + tag + "-";
	}
}
