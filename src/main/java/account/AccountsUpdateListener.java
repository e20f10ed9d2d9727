/*
 * Callback that receives the current array of platform accounts after an update.
 */
package account;

import android.accounts.Account;

public interface AccountsUpdateListener {

	void onAccountsUpdated(Account[] accounts);
}
