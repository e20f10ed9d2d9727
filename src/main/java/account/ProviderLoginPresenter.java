/*
 * Registrar that watches the account content provider instead of AccountManager. One observer is
 * created and registered on the first call, on a URI chosen by whether the extras database is
 * supported; the observer then reads lastLogin and listeners from this object. The
 * supportNullAccount flag has no effect here.
 */
package account;

import android.net.Uri;

import account2.AccountUtils;
import account.AppContext;
import account.AccountsUpdateRegistrar;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ProviderLoginPresenter implements AccountsUpdateRegistrar {
  public static volatile ProviderLoginPresenter instance;
  /**
   * 0 means no change has been seen yet, so the first change always calls back, because the
   * observer only ever sets 1 or -1.
   */
  public final AtomicInteger lastLogin = new AtomicInteger(0);
  public final CopyOnWriteArrayList<AccountsUpdateListener> listeners = new CopyOnWriteArrayList<>();
  private ProviderAccountObserver observer;

  public static ProviderLoginPresenter getInstance() {
    if (instance == null) {
      synchronized (AccountManagerLoginPresenter.class) {
        if (instance == null) {
          instance = new ProviderLoginPresenter();
        }
      }
    }
    return instance;
  }

  /**
   * AccountProvider
   */
  @Override public final void registerAccountsUpdateListener(AccountsUpdateListener accountsUpdateListener,
      boolean supportNullAccount) {
    AccountLog.logInfo("AccountProviderLoginPresenter", "registBBKAccountsUpdateListener");
    AccountLog.logInfo("AccountProviderLoginPresenter", "registerDbListener");
    // The URI is computed on every call but used only for the first registration.
    Uri uri = AccountUtils.isExtrasDatabaseSupported() ? AccountUris.accountsUri : AccountInfoUris.accountInfoUri;
    // The lock ensures the observer is created and registered only once, even when calls run
    // concurrently.
    synchronized (this) {
      if (observer == null) {
        observer = new ProviderAccountObserver(this);
        AppContext.getContext().getContentResolver().
            registerContentObserver(uri, false, observer);
      }
    }
    // The observer is registered once, even for a null listener; a listener already present is not
    // added again.
    if (accountsUpdateListener != null && !listeners.contains(accountsUpdateListener)) {
      listeners.add(accountsUpdateListener);
    }
  }

}
