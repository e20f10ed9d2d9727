/*
 * Content URIs for the accounts and extras tables of one provider authority, parsed once when the
 * class loads.
 */
package account;

import android.net.Uri;

public final class AccountUris {

	public static final Uri accountsUri = Uri.parse("content://com.evmerel.account.accounts.extras/accounts");
	public static final Uri extrasUri = Uri.parse("content://com.evmerel.account.accounts.extras/extras");

	public AccountUris() {}
}
