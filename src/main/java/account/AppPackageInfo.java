/*
 * Process-wide holder of facts about the host app and the SDK, created lazily and filled by
 * AccountSdkInitHelper.init. Its fields are plain and unsynchronized, so readers before init see
 * defaults such as null names and false flags.
 */
package account;

import android.content.Context;

public final class AppPackageInfo {
  public static volatile AppPackageInfo instance;
  public Context context;
  public boolean isDebug;
  public boolean isSystemApp;
  public int passportSdkVersion;
  public String packageName;
  public int sdkVersionCode;
  public String sdkVersionName;
  public int versionCode;
  public String versionName;

  public static AppPackageInfo getInstance() {
    if (instance == null) {
      synchronized (AppPackageInfo.class) {
        if (instance == null) {
          instance = new AppPackageInfo();
        }
      }
    }
    return instance;
  }
}
