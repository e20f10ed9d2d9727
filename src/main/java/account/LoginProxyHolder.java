/*
 * Chooses the login implementation once, when the holder is first created, and keeps it in
 * loginProxy. When the device check in AccountUtils passes, a negative account app version selects
 * the error implementation, a system app gets the shared AccountManagerLoginPresenter and any
 * other app gets the provider presenter. Otherwise an imported SDK supplies its provider. Any path
 * that leaves loginProxy null falls back to AccountLoginErrorImpl, so loginProxy is never null
 * after construction.
 */
package account;

import account2.AccountUtils;
import account.AidlServiceHolder;
import account.AccountsUpdateRegistrar;

public final class LoginProxyHolder {
    public static volatile LoginProxyHolder sInstance = null;
    public AccountsUpdateRegistrar loginProxy;

    public LoginProxyHolder() {
        initLoginProxy();
    }

    public static LoginProxyHolder getInstance() {
        if (sInstance == null) {
            synchronized (LoginProxyHolder.class) {
                if (sInstance == null) {
                    sInstance = new LoginProxyHolder();
                }
            }
        }
        return sInstance;
    }

    public void initLoginProxy() {
        if (AccountUtils.isVivoDevice()) {
            AccountLog.logInfo("AccountLoginProxy", "isVivoPhone");
            if (AccountUtils.getAccountApkVersion() < 0) {
                loginProxy = new AccountLoginErrorImpl();
                return;
            }
            AppPackageInfo info = AppPackageInfo.getInstance();
            if (info.isSystemApp) {
                AccountLog.logInfo("AccountLoginProxy", "current is system app");
                // Creates the shared presenter on first use with the same double-checked lock the
                // holders use.
                if (AccountManagerLoginPresenter.sInstance == null) {
                    synchronized (AccountManagerLoginPresenter.class) {
                        if (AccountManagerLoginPresenter.sInstance == null) {
                            AccountManagerLoginPresenter.sInstance = new AccountManagerLoginPresenter();
                        }
                    }
                }
                loginProxy = AccountManagerLoginPresenter.sInstance;
            } else {
                AccountLog.logInfo("AccountLoginProxy", "current is not system app");
                loginProxy = ProviderLoginPresenter.getInstance();
            }
        } else if (AidlServiceHolder.getInstance().isSdkImported()) {
            AccountLog.logInfo("AccountLoginProxy", "not VivoPhone import SDK");
            // A null provider from the SDK falls through to the error implementation below.
            loginProxy = AidlServiceHolder.getInstance().getLoginProvider();
        }
        if (loginProxy == null) {
            loginProxy = new AccountLoginErrorImpl();
        }
    }
}
