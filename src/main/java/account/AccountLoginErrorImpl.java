package account;

import accountapi.AccountsUpdateRegistrar;

public final class AccountLoginErrorImpl implements AccountsUpdateRegistrar {

	@Override
	public final void registerAccountsListener(AccountsUpdateListener listener, boolean register) {
		AccountLog.logInfo("AccountLoginErrorImp", "registBBKAccountsUpdateListener()");
	}
}
