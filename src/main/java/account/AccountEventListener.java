/*
 * Callback contract for account events: a state query, a reset hook, and result callbacks for
 * verification, trusted verification, account info and account changes.
 */
package account;

public interface AccountEventListener {

	int getState();

	void reset();

	void onAccountVerifyResult(int code, String message, String data);

	void onAccountTrustVerifyResult(int code, String message, String data, String extra);

	void onAccountInfoResult(String openid, String vivoToken, String userName, boolean isLogin);

	void onAccountsChange(int code, String message, String data);
}
