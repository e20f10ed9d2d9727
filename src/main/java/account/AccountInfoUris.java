/*
 * Holds the content URI of the account info provider, parsed once when the class loads.
 */
package account;

import android.net.Uri;

public final class AccountInfoUris {

	public static final Uri accountInfoUri = Uri.parse("content://com.evmerel.account.accountinfo/accountinfo");

	public AccountInfoUris() {}
}
