/*
 * AccountLoginProvider backed by the platform AccountManager. The first account of type
 * BBKOnLineService is the current account, and its user data holds fields such as openid, tokens
 * and name type. login checks support and sends an explicit intent to the account app's launcher
 * activity. getNewToken combines user data with the account's cached auth token and writes a
 * fallback token back. Lookups return null, or the "-1" signature, when no account exists or
 * AccountManager throws.
 */
package account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import account2.AccountUtils;

import com.vivo.md5.Wave;

import account.AppContext;

import account.AccountLoginProvider;

import java.net.URLDecoder;
import java.util.ArrayList;

public final class AccountInfoSysAppImpl implements AccountLoginProvider {

	public static volatile AccountInfoSysAppImpl instance;
	/**
	 * Application context taken from AppContext when the instance is created and reused for token
	 * and signature calls.
	 */
	public final Context context = AppContext.getContext();

	public static AccountInfoSysAppImpl getInstance() {
		if (instance == null) {
			synchronized (AccountInfoSysAppImpl.class) {
				if (instance == null) {
					instance = new AccountInfoSysAppImpl();
				}
			}
		}

		return instance;
	}

	/**
	 * Returns only the first matching account. Null means there is no account or the query threw.
	 */
	public static Account getOnlineAccount() {
		try {
			Account[] accounts = AccountManager.get(AppContext.getContext()).getAccountsByType("BBKOnLineService");
			if (accounts.length > 0) {
				return accounts[0];
			}
		} catch (Exception err) {
			AccountLog.logErrorWithThrowable("AccountInfoSysAppImpl", "", err);
		}

		return null;
	}

	@Override
	public final boolean login(Activity activity, String from, String fromDetail, int sceneCode, Bundle customControlConfig, Bundle customTextConfig) {
		// A null activity fails at once, before the report is sent or any check runs.
		if (activity == null) {
			return false;
		}
		// Sends the one-time package report before the support checks, so it goes out even when
		// login is then refused.
		AccountReporter.getInstance(activity).reportIfNeeded();
		//判断是否支持免密码弹框登录
		if (!AccountUtils.isPopupWinLoginSupported(activity)) {
			AccountLog.logInfo("AccountInfoSysAppImpl", "dont support popupLogin");
			return false;
		}

		//判断是否支持免密码静默登录
		if (AccountUtils.getCloudAccountStatus(activity) != 0) {
			AccountLog.logInfo("AccountInfoSysAppImpl", "dont support noPwdLogin");
			return false;
		}

		// The AIDL service is bound only when account change listeners are already registered, so
		// they can receive results.
		if (AccountChangeAidlManager.getInstance().listeners.size() > 0) {
			AccountLog.logDebug("AccountInfoSysAppImpl", "account change listener size > 0");
			AidlManager.getInstance().tryBindService();
		}

		try {
			AccountLog.logDebug("AccountInfoSysAppImpl", "------start login by launcherActivity-------");
			Intent intent = new Intent("com.evmerel.account.ACCOUNT_MAIN_LAUNCHER");
			intent.setPackage("com.evmerel.account");
			intent.putExtra("loginpkgName", activity.getPackageName());
			intent.putExtra("fromDetail", fromDetail);
			// Passes the activity's toString as an identifier for the calling context.
			intent.putExtra("fromcontext", activity.toString());
			intent.putExtra("isPopupWinLogin", true);
			intent.putExtra("sceneCode", sceneCode);
			if (customControlConfig != null) {
				intent.putExtra("customControlConfig", customControlConfig);
			}

			if (customTextConfig != null) {
				intent.putExtra("customTextConfig", customTextConfig);
			}

			// Returning true means only that the activity was started, not that login succeeded. A
			// launch failure returns false.
			activity.startActivity(intent);
		} catch (Exception err) {
			AccountLog.logErrorWithThrowable("AccountInfoSysAppImpl", "", err);
			return false;
		}

		return true;
	}

	@Override
	public final String getOpenid() {
		return getAccountData("openid");
	}

	@Override
	public final boolean isLogin() {
		boolean result = getOnlineAccount() != null;
		AccountLog.logDebug("AccountInfoSysAppImpl", "account isLogin : " + result);
		return result;
	}

	@Override
	public final String getNewToken() {
		// A non-empty user data token is returned directly only when AccountUtils reports a
		// supported account version.
		String s = getAccountData("vivotoken");
		if (!TextUtils.isEmpty(s) && AccountUtils.isAccountVersionSupported()) {
			return s;
		}

		String tk = null;
		try {
			Account account = getOnlineAccount();
			if (account != null) {
				// Reads the cached auth token without prompting or contacting a server.
				tk = AccountManager.get(context).peekAuthToken(account, "BBKOnLineServiceAuthToken");
			}
		} catch (Exception err) {
			AccountLog.logErrorWithThrowable("AccountInfoSysAppImpl", "", err);
		}

		// When there is no cached token, the user data value is used, or else the camel-case key,
		// and that value is saved as the auth token. For example, with both "vivotoken" and the
		// cached token empty and "vivoToken" = "abc", the method stores and returns "abc".
		if (TextUtils.isEmpty(tk)) {
			tk = !TextUtils.isEmpty(s) ? s : getAccountData("vivoToken");
			saveVivoToken(tk);
		}
		return tk;
	}

	@Override
	public final String getLoginName(boolean masked) {
		AccountLog.logDebug("AccountInfoSysAppImpl", " ------ getUserName ------ ");
		Account account = getOnlineAccount();
		String name = account != null ? account.name : null;
		// Unmasked, the account name is returned as is, and it is null when there is no account.
		if (!masked) {
			return name;
		}

		String nameType = getAccountData("accountNameType");
		AccountLog.logDebug("AccountInfoSysAppImpl", "account name type is " + nameType);
		// A phone or email name type prefers the pre-masked value and otherwise masks the account
		// name. Any other or empty type falls through to the plain name.
		if (AccountUtils.isNotEmpty(nameType)) {
			if (nameType.equals("phonenum")) {
				String result = getAccountData("encryptPhone");
				if (TextUtils.isEmpty(result)) {
					result = AccountMaskUtils.maskPhone(name);
				}

				return result;
			}

			if (nameType.equals("email")) {
				String result = getAccountData("encryptEmail");
				if (TextUtils.isEmpty(result)) {
					result = AccountMaskUtils.maskEmail(name);
				}

				return result;
			}
		}

		return name;
	}

	@Override
	public final String getAuthToken() {
		return getAccountData("vivotoken");
	}

	/**
	 * Does nothing without an account. The token, even null, is stored under the same auth token
	 * type that getNewToken reads.
	 */
	public final void saveVivoToken(String tk) {
		try {
			Account account = getOnlineAccount();
			if (account == null) {
				return;
			}
			AccountManager.get(context).setAuthToken(account, "BBKOnLineServiceAuthToken", tk);
		} catch (Exception err) {
			AccountLog.logErrorWithThrowable("AccountInfoSysAppImpl", "", err);
		}

	}

	public final String getAccountData(String k) {
		try {
			Account account = getOnlineAccount();
			AccountManager accountManager = AccountManager.get(AppContext.getContext());
			// Null when there is no account. Any AccountManager exception is logged and also
			// returns null.
			if (account == null) {
				return null;
			}

			AccountLog.logDebug("AccountInfoSysAppImpl", "getAccountInfo key: " + k);
			return accountManager.getUserData(account, k);
		} catch (Exception err) {
			AccountLog.logErrorWithThrowable("AccountInfoSysAppImpl", "", err);
			return null;
		}
	}

	public final String getEmail(boolean masked) {
		String email = getAccountData("email");
		if (!masked) {
			return email;
		}

		// Masked, the stored pre-masked email wins, and the raw email is masked only when that is
		// empty.
		String result = getAccountData("encryptEmail");
		if (TextUtils.isEmpty(result)) {
			result = AccountMaskUtils.maskEmail(email);
		}

		return result;
	}

	/**
	 * Same rule as getEmail, using the phone number and its pre-masked value.
	 */
	public final String getPhoneNumber(boolean masked) {
		String phonenum = getAccountData("phonenum");

		if (!masked) {
			return phonenum;
		}

		String result = getAccountData("encryptPhone");
		if (TextUtils.isEmpty(result)) {
			result = AccountMaskUtils.maskPhone(phonenum);
		}

		return result;
	}

	/**
	 * Signs the package name plus the unmasked login name with Wave.buildSignature and URL-decodes
	 * the result as UTF-8. The result is "-1" when there is no login name or when signing or
	 * decoding throws.
	 */
	public final String getSignature() {
		ArrayList<String> params = new ArrayList<>();
		params.add(context.getPackageName());
		String userName = getLoginName(false);
		String signature = "-1";
		if (AccountUtils.isNotEmpty(userName)) {
			params.add(userName);

			try {
				signature = URLDecoder.decode(Wave.buildSignature(context, params), "utf-8");
			} catch (Exception err) {
				AccountLog.logErrorWithThrowable("AccountInfoSysAppImpl", "", err);
			}
			return signature;
		}

		return signature;
	}
}
