/*
 * Watches a content provider URI and turns each change into a login or logout callback for the
 * owner's listeners, but only when the login state differs from the last one seen. The shared
 * state lives in owner.lastLogin: 0 before any change, 1 for logged in, -1 for logged out.
 */
package account;

import android.accounts.Account;
import android.database.ContentObserver;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * account来源为provider的监听
 */

public final class ProviderAccountObserver extends ContentObserver {
  public final ProviderLoginPresenter owner;

  public ProviderAccountObserver(ProviderLoginPresenter provider) {
    // With a null handler, onChange runs on the thread that delivers the notification, not on the
    // main thread.
    super(null);
    owner = provider;
  }

  @Override public final void onChange(boolean selfChange) {
    super.onChange(selfChange);
    AccountLog.logInfo("AccountProviderLoginPresenter", "onAccountsUpdated ...");

    int flag = AccountManagerProxy.getInstance().isLogin() ? 1 : -1;

    AccountLog.logDebug("AccountProviderLoginPresenter",
        "last login state is: " + owner.lastLogin.get() + ",current login state is " + flag);

    // getAndSet records the new state and compares it in one step. Example: a first change after
    // registration going 0 to 1 fires a login callback, 1 to 1 is silent, and 1 to -1 fires a
    // logout callback. A switch between accounts that keeps the state at 1 is therefore silent.
    if (owner.lastLogin.getAndSet(flag) != flag) {
      // 账号切换、账号退出登录
      AccountLog.logDebug("AccountProviderLoginPresenter", "mListeners size is: " + owner.listeners.size());
      String userName = AccountSdk.getInstance().getLoginName();
      List<Account> lst = new ArrayList<>();
      // The event is built from the login name, not from flag, so an empty name yields an empty
      // array even when flag is 1.
      if (!TextUtils.isEmpty(userName)) {
        Account account = new Account(userName, "BBKOnLineService");
        AccountLog.logDebug("AccountProviderLoginPresenter", "login callback");
        lst.add(account);
      } else {
        AccountLog.logDebug("AccountProviderLoginPresenter", "username is null, logout callback");
      }
      Account[] accounts = lst.toArray(new Account[lst.size()]);

      // The copy-on-write list's iterator walks a snapshot, so listeners added during the loop are
      // not called this time.
      Iterator<AccountsUpdateListener> iterator = owner.listeners.iterator();
      while (iterator.hasNext()) {
        AccountsUpdateListener listeners = iterator.next();
        AccountLog.logDebug("AccountProviderLoginPresenter", "----------------accountUpdateListener---------");
        listeners.onAccountsUpdated(accounts);
      }
    } else {
      if (flag == 1) {
        AccountLog.logDebug("AccountProviderLoginPresenter",
            "lastLogin is Login && currentAccount is login,do not call back");
      } else {
        AccountLog.logDebug("AccountProviderLoginPresenter",
            "lastLogin is logoff && currentAccount is null,do not call back");
      }
    }
  }
}
