/*
 * Sets the given key to true in the private accountSdk_shared_info preferences, written
 * asynchronously with apply. Failures, such as a null context, are logged and not thrown.
 */
package account;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccountPreferencesHelper {
  public static void setBoolean(Context context, String key) {
    try {
      SharedPreferences.Editor editor = context.getSharedPreferences("accountSdk_shared_info", Context.MODE_PRIVATE).edit();
      editor.putBoolean(key, true);
      editor.apply();
    } catch (Exception e) {
      AccountLog.logError("AccountPreferencesHelper", "setBoolean failed key: " + key);
    }
  }
}
