/*
 * Single-callback interface that delivers account identity values together with a login flag.
 */
package account;

public interface AccountInfoListener {

	void onAccountInfoReceived(String oid, String uid, String username, boolean logined);
}
