/*
 * Fallback AccountAidlManager whose register and unregister only log the call; listeners are never
 * stored and never notified.
 */
package account;

import account.AccountAidlManager;

public final class AccountChangeErrorImpl implements AccountAidlManager {

  @Override public final void registerListener(StringResultListener listener) {
    AccountLog.logInfo("AccountChangeErrorImp", "registerOnAccountsChangeListeners()");
  }

  @Override public final void unregisterListener(StringResultListener listener) {
    AccountLog.logInfo("AccountChangeErrorImp", "unRegisterOnAccountsChangeListeners()");

  }
}
