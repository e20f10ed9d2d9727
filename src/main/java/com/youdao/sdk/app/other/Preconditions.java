package com.youdao.sdk.app.other;

import android.os.Looper;

import com.youdao.sdk.common.YouDaoLog;

import java.util.IllegalFormatException;

public final class Preconditions {
  /**
   * Ensures that an object reference passed as a parameter to the calling method is not null.
   *
   * @param reference an object reference or array
   * @param errorMessage an error message in format String.format(msg, params)
   * @throws NullPointerException if {@code reference} is null
   */
  public static void checkNotNull(Object reference, String errorMessage) {
    // The single "" argument lets errorMessage act as a format: text without specifiers is
    // unchanged, and "id %s" becomes "id ".
    checkNotNullOrThrow(reference, true, errorMessage, new Object[]{""});
  }

  /**
   * Check whether the current thread is the main thread.
   *
   * @param errorMessage an error message in format String.format(msg, params)
   * @throws IllegalStateException if this method is invoked from a non-main thread.
   */
  public static void checkMainThread(String errorMessage) {
    // Same "" argument convention as checkNotNull.
    checkMainThreadOrThrow(true, errorMessage, new Object[]{""});
  }

  /**
   * Check whether reference is null. If it is null, the error will be thrown or logged depending on the value of shouldThrow.
   * @param reference any type of object or array
   * @param shouldThrow determines whether the error will be thrown or not
   * @param errorMessage an error message in format String.format(msg, params)
   * @return true if {@code reference} is not null, false otherwise
   * @throws NullPointerException if {@code reference} is null and {@code shouldThrow} is true
   */
  private static boolean checkNotNullOrThrow(Object reference, boolean shouldThrow, String errorMessage, Object... errorMessageArgs) {
    if (reference == null) {
      String errorMsg = formatMessage(errorMessage, errorMessageArgs);
      if (shouldThrow) {
        throw new NullPointerException(errorMsg);
      } else {
        // Public methods here always pass shouldThrow as true, so this log-and-return branch is
        // unused by them.
        YouDaoLog.e(errorMsg);
        return false;
      }
    }
    return true;
  }

  /**
   * Checks whether the current thread is the main thread. If not, the error will be thrown or logged depending on the value of shouldThrow.
   * @param shouldThrow determines whether the error will be thrown or not
   * @param errorMessage an error message in format String.format(msg, params)
   * @return true if invoked on the main thread, false otherwise
   * @throws IllegalStateException if this method is invoked from a non-main thread and {@code shouldThrow} is true.
   */
  private static boolean checkMainThreadOrThrow(boolean shouldThrow, String errorMessage, Object... errorMessageArgs) {
    // Looper.myLooper() is null on threads without a looper, so those threads fail this check too.
    if (!Looper.getMainLooper().equals(Looper.myLooper())) {
      String errorMsg = formatMessage(errorMessage, errorMessageArgs);
      if (shouldThrow) {
        throw new IllegalStateException(errorMsg);
      } else {
        YouDaoLog.e(errorMsg);
        return false;
      }
    }
    return true;
  }

  /**
   * Format the error message with arguments
   * @param errorMessage    an error message in format String.format(msg, params)
   * @param errorMessageArgs arguments used in error message format
   * @return the format error message
   */
  private static String formatMessage(String errorMessage, Object... errorMessageArgs) {
    String errorMsg;
    // String.valueOf turns a null message into "null", so String.format is never given a null
    // format.
    String format = String.valueOf(errorMessage);
    try {
      errorMsg = String.format(format, errorMessageArgs);
    } catch (IllegalFormatException e) {
      errorMsg = format;
      YouDaoLog.e("Youdao preconditions had a format exception: " +
          e.getMessage());
    }
    return errorMsg;
  }
}
