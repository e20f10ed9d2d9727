/*
 * Public entry point of the SDK. Each call forwards to AccountManagerProxy, AccountSdkInitHelper
 * or the manager from AidlManagerFactory. init fills the package info that the proxy reads when it
 * chooses its delegate.
 */
package account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class AccountSdk {
    private static volatile AccountSdk instance;

    private AccountSdk() {}

    public static AccountSdk getInstance() {
        if (instance == null) {
            synchronized (AccountSdk.class) {
                if (instance == null) {
                    instance = new AccountSdk();
                }
            }
        }
        return instance;
    }

    public boolean startLogin(Activity activity, String description, String authTokenType, int requestCode, Bundle extras, Bundle options) {
        // Calls the proxy's current delegate directly; no caching sits on this path.
        return AccountManagerProxy.getInstance().delegate.login(activity, description, authTokenType, requestCode, extras, options);
    }

    public String getOpenid() {
        return AccountManagerProxy.getInstance().getOpenid();
    }

    public String getLoginName() {
        return AccountManagerProxy.getInstance().getLoginName();
    }

    public String getAuthToken() {
        return AccountManagerProxy.getInstance().getAuthToken();
    }

    public void init(Context context) {
        AccountSdkInitHelper.init(context);
    }

    public boolean isLoggedIn() {
        return AccountManagerProxy.getInstance().delegate.isLogin();
    }

    public void addAccountChangeListener(StringResultListener listener) {
        // Whether the listener is really stored depends on the manager the factory returns; the
        // error implementation only logs.
        AidlManagerFactory.getAidlManager().registerListener(listener);
    }

    public void removeAccountChangeListener(StringResultListener listener) {
        AidlManagerFactory.getAidlManager().unregisterListener(listener);
    }
}
