/*
 * AccountsUpdateRegistrar whose registration call only logs. It neither stores nor notifies the
 * listener, whatever the register flag says.
 */
package account;

import account.AccountsUpdateRegistrar;

public final class AccountLoginErrorImpl implements AccountsUpdateRegistrar {

	@Override
	public final void registerAccountsUpdateListener(AccountsUpdateListener listener, boolean register) {
		AccountLog.logInfo("AccountLoginErrorImp", "registBBKAccountsUpdateListener()");
	}
}
