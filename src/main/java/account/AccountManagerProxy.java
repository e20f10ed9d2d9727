/*
 * Serves account queries through one delegate chosen when the proxy is built, and caches token and
 * openid results in AccountInfoCache. initDelegate picks one of these: the error implementation,
 * the system-app implementation, the non-system-app implementation, or the provider from
 * AidlServiceHolder. It falls back to the error implementation when none applies. It can be called
 * again to replace an error delegate. getOpenid and getNewToken return a recent cached value when
 * there is one; otherwise they ask the delegate and cache only non-empty answers.
 */
package account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import account2.AccountUtils;
import account.AidlServiceHolder;
import account.AccountLoginProvider;

/**
 * 接口通道代理
 */

public final class AccountManagerProxy implements AccountLoginProvider {
  public static volatile AccountManagerProxy instance;
  public AccountLoginProvider delegate;

  public static AccountManagerProxy getInstance() {
    if (instance == null) {
      synchronized (AccountManagerProxy.class) {
        if (instance == null) {
          instance = new AccountManagerProxy();
        }
      }
    }

    return instance;
  }

  public AccountManagerProxy() {
    initDelegate();
  }

  public void initDelegate() {
    if (AccountUtils.isVivoDevice()) {
      // A negative account app version means the app is absent, so the error delegate is set and
      // the method returns early.
      if (AccountUtils.getAccountApkVersion() < 0) {
        // have not installed account
        delegate = new AccountInfoErrorImpl();
        return;
      } else if (AppPackageInfo.getInstance().isSystemApp) {
        AccountLog.logInfo("AccountManagerProxy", "this is system app");
        delegate = AccountInfoSysAppImpl.getInstance();
      } else {
        AccountLog.logInfo("AccountManagerProxy", "this is non-system app");
        delegate = AccountInfoNonSysAppImpl.getInstance();
      }
    } else if (AidlServiceHolder.getInstance().isAvailable()) {
      delegate = AidlServiceHolder.getInstance().getLoginProvider();
    }

    // Reached when the AIDL holder is unavailable or returns a null provider, or when no branch
    // above assigned a delegate.
    if (delegate == null) {
      delegate = new AccountInfoErrorImpl();
    }
  }

  @Override public boolean isLogin() {
    return delegate.isLogin();
  }

  @Override public String getAuthToken() {
    AccountLog.logDebug("AccountManagerProxy", "getvivoToken");
    // The new token comes first, from the cache or the delegate. Only when it is empty is the
    // older auth token tried, first from its own cache key and then from the delegate. If both are
    // empty, the empty new token is returned.
    String token = getNewToken();
    if(TextUtils.isEmpty(token)){
      if(AccountInfoCache.getInstance().isRecent("authtoken")){
        return AccountInfoCache.getInstance().getValue("authtoken");
      }
      String authToken = delegate.getAuthToken();
      if (!TextUtils.isEmpty(authToken)) {
        AccountInfoCache.getInstance().put("authtoken", authToken);
        return authToken;
      }
    }
    return token;
  }

  @Override public String getNewToken() {
    AccountLog.logDebug("AccountManagerProxy", "getvivoTokenNew");

    if(AccountInfoCache.getInstance().isRecent("vivotoken")){
      return AccountInfoCache.getInstance().getValue("vivotoken");
    }
    String token = delegate.getNewToken();
    if (!TextUtils.isEmpty(token)) {
      AccountInfoCache.getInstance().put("vivotoken", token);
    }
    return token;
  }

  @Override public String getLoginName(boolean isDecrypt) {
    return delegate.getLoginName(isDecrypt);
  }

  /**
   * Same as getLoginName(false).
   */
  public String getLoginName() {
    return delegate.getLoginName(false);
  }

  @Override public boolean login(Activity activity, String description, String authTokenType, int requestCode,
                                 Bundle userInfo, Bundle extras) {
    return delegate.login(activity, description, authTokenType, requestCode, userInfo, extras);
  }

  @Override public String getOpenid() {

    if(AccountInfoCache.getInstance().isRecent("openid")){
      return AccountInfoCache.getInstance().getValue("openid");
    }

    String value = delegate.getOpenid();
    if (!TextUtils.isEmpty(value)) {
      AccountInfoCache.getInstance().put("openid", value);
    }
    return value;
  }

}
