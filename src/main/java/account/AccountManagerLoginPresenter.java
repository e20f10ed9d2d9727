/*
 * Registers listeners with the platform AccountManager for one account type and turns raw updates
 * into login and logout transitions. Each caller listener gets its own
 * AccountManagerUpdateListener wrapper. The wrapper keeps its own record of the last account it
 * saw and forwards only changes. The map keys caller listeners to their wrappers, so registering
 * the same listener twice creates one wrapper.
 */
package account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;

import account.AppContext;
import account.AccountsUpdateRegistrar;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base Account Login Presenter.
 * <p/>
 * Work of manager all of account updates, listeners
 */

public final class AccountManagerLoginPresenter implements AccountsUpdateRegistrar {

  public final AccountManager accountManager = AccountManager.get(AppContext.getContext().getApplicationContext());
  public final ConcurrentHashMap<AccountsUpdateListener, OnAccountsUpdateListener> listeners = new ConcurrentHashMap<>();
  public static volatile AccountManagerLoginPresenter sInstance;


  /**
   * AccountManager 中的类型为 BBKOnLineService 的账户信息
   */
  @Override
  public final void registerAccountsUpdateListener(AccountsUpdateListener accountsUpdateListener, boolean supportNullAccount) {

    AccountLog.logInfo("AMLoginPresenter", "registBBKAccountsUpdateListener");

    if (accountsUpdateListener != null) {

      if (!this.listeners.containsKey(accountsUpdateListener)) {

        OnAccountsUpdateListener accountsUpdated = new AccountManagerUpdateListener(accountsUpdateListener, supportNullAccount);

        try {
          AccountLog.logDebug("AMLoginPresenter", "registBBKAccountsUpdateListener add AccountManager");
          // With updateImmediately set to true, the platform calls the wrapper right away with the
          // current accounts, which seeds its cache. A null handler means callbacks arrive on the
          // main thread.
          this.accountManager.addOnAccountsUpdatedListener(accountsUpdated, null, true,
              new String[]{"BBKOnLineService"});
        } catch (Exception e) {
          AccountLog.logWarning("AMLoginPresenter", e);
        }

        // The wrapper is stored even if the AccountManager call threw, so a later retry with the
        // same listener is ignored.
        this.listeners.put(accountsUpdateListener, accountsUpdated);

      }
    }

  }

  public final class AccountManagerUpdateListener implements OnAccountsUpdateListener {

    public final boolean notifyWhenEmpty;
    public final AccountsUpdateListener accountsUpdateListener;
    /**
     * Null until the first update; after that it holds either no account or exactly one.
     */
    public Account[] mCachedAccounts;

    public AccountManagerUpdateListener(AccountsUpdateListener provided, boolean notifyEmpty) {
      this.notifyWhenEmpty = notifyEmpty;
      this.accountsUpdateListener = provided;
    }

    @Override public final void onAccountsUpdated(Account[] accounts) {

      AccountLog.logInfo("AMLoginPresenter", "onAccountsUpdated ...");

      Account currentAccount = null;
      // Only the first account of the filtered type counts; any others are ignored.
      for (Account account : accounts) {
        if ("BBKOnLineService".equals(account.type)) {
          currentAccount = account;
          AccountLog.logDebug("AMLoginPresenter", "-------currentLogin Type is account-------");
          break;
        }
      }

      Account[] callbackAccounts = null;

      // On the first update the cache is seeded. The caller hears about it only when
      // notifyWhenEmpty is set, and then receives the current state, which may hold one account or
      // none.
      if (mCachedAccounts == null) {
        // 无缓存
        if (currentAccount != null) {
          mCachedAccounts = new Account[] { currentAccount };
        }
        else {
          mCachedAccounts = new Account[0];
        }
        if (notifyWhenEmpty) {
          callbackAccounts = mCachedAccounts;
        }
      } else {

        // Worked cases: cached none and an account now present gives a login callback with it.
        // Cached an account and none now gives a logout callback with an empty array. An account
        // before and an account now only replaces the cache, so switching between accounts of this
        // type is silent.
        if (mCachedAccounts.length == 0) {
          // 没有账户
          if (currentAccount != null) {
            callbackAccounts = new Account[] { currentAccount };
            mCachedAccounts = callbackAccounts;
          }
        }
        else {
          // 已经缓存了账户

          if (currentAccount == null) {
            // 账户退出
            callbackAccounts = new Account[0];
            mCachedAccounts = callbackAccounts;
          } else {
            // 账户切换
            mCachedAccounts = new Account[] { currentAccount };
          }
        }

      }

      // No transition was detected, so the caller is not called.
      if (callbackAccounts == null) {
        return;
      }

      AccountsUpdateListener listener = accountsUpdateListener;
      if (listener != null) {
        listener.onAccountsUpdated(callbackAccounts);
      }

    }
  }

}
