/*
 * Holds an application context backed by device-protected storage, which is usable before the user
 * unlocks the device.
 */
package account;

import android.content.Context;

import vivo.util.VLog;

public final class AccountDomainHelper {
  public Context appContext;
  public static AccountDomainHelper instance;

  public final void init(Context context) {
    if (context == null) {
      VLog.e("AccountDomainHelper", "ctx is null when init");
      return;
    }

    // Only the first non-null context is kept; later init calls leave the stored context
    // unchanged.
    if (appContext == null) {
      appContext = context.getApplicationContext().createDeviceProtectedStorageContext();
    }
  }
}
