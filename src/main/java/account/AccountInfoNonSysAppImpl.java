/*
 * AccountLoginProvider that reads account fields from a Bundle produced by AccountBundleReader,
 * and hands login over to AccountInfoSysAppImpl. isLogin picks its source by account app version:
 * at 6070300 or above it asks AccountManager for accounts of type BBKOnLineService, and below that
 * it looks for an openid key in the bundle. Name lookups fall back through phone number, email and
 * a name key, and are masked with AccountMaskUtils when asked.
 */
package account;

import android.accounts.AccountManager;
import android.app.Activity;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import account2.AccountUtils;

import account.AppContext;

import account.AccountLoginProvider;

public final class AccountInfoNonSysAppImpl implements AccountLoginProvider {

	public static volatile AccountInfoNonSysAppImpl instance;

	/**
	 * Double-checked lazy singleton held in a volatile field.
	 */
	public static AccountInfoNonSysAppImpl getInstance() {
		if (instance == null) {
			synchronized (AccountInfoNonSysAppImpl.class) {
				if (instance == null) {
					instance = new AccountInfoNonSysAppImpl();
				}
			}
		}

		return instance;
	}

	@Override
	public final boolean login(Activity activity, String from, String fromDetail, int sceneCode, Bundle customControlConfig, Bundle customTextConfig) {
		return AccountInfoSysAppImpl.getInstance().login(activity, from, fromDetail, sceneCode, customControlConfig, customTextConfig);
	}

	@Override
	public final String getOpenid() {
		return getAccountInfo("openid");
	}

	@Override
	public final boolean isLogin() {
		// Any exception from AccountManager is logged and counts as logged out.
		if (AccountUtils.getAccountApkVersion() >= 6070300) {
			boolean loggedIn = false;

			try {
				if (AccountManager.get(AppContext.getContext()).getAccountsByType("BBKOnLineService").length > 0) {
					loggedIn = true;
				}
			} catch (Exception e) {
				AccountLog.logErrorWithThrowable("AccountInfoNonSysAppImpl", "", e);
			}

			return loggedIn;
		} else {
			// Older account apps are treated as logged in only when their bundle holds an openid
			// key.
			return (new AccountBundleReader(AppContext.getContext())).read().containsKey("openid");
		}
	}

	@Override
	public final String getNewToken() {
		// Tries the lower-case key first and falls back to the camel-case key when that value is
		// empty.
		String token = getAccountInfo("vivotoken");
		if (!TextUtils.isEmpty(token)) {
			return token;
		} else {
			return getAccountInfo("vivoToken");
		}
	}

	@Override
	public final String getLoginName(boolean masked) {
		AccountLog.logDebug("AccountInfoNonSysAppImpl", " ------ getUserName ------ ");
		String value;
		String result;
		// Unmasked, the result is the first non-empty of phone number and email. After that comes
		// the raw value of "userName" or "name", which may be null.
		if (!masked) {
			value = getAccountInfo("phonenum");
			if (!TextUtils.isEmpty(value)) {
				return value;
			}

			value = getAccountInfo("email");
			if (!TextUtils.isEmpty(value)) {
				return value;
			}

			String nameKey;
			if (AccountUtils.isExtrasDatabaseSupported()) {
				nameKey = "userName";
			} else {
				nameKey = "name";
			}

			value = getAccountInfo(nameKey);
			return value;
		}

		value = getAccountInfo("accountNameType");
		AccountLog.logDebug("AccountInfoNonSysAppImpl", "account name type is " + value);
		// With no name type stored, the masked phone number is returned, then the masked email,
		// then null.
		if (!AccountUtils.isNotEmpty(value)) {
			value = getAccountInfo("phonenum");
			if (!TextUtils.isEmpty(value)) {
				return AccountMaskUtils.maskPhone(value);
			} else {
				value = getAccountInfo("email");
				return !TextUtils.isEmpty(value) ? AccountMaskUtils.maskEmail(value) : null;
			}
		} else if (value.equals("phonenum")) {
			// A stored pre-masked value is preferred. Only when it is empty is the raw value
			// masked here.
			result = getAccountInfo("encryptPhone");
			if (TextUtils.isEmpty(result)) {
				result = getAccountInfo("phonenum");
				result = AccountMaskUtils.maskPhone(result);
			}

			return result;
		} else {
			if (value.equals("email")) {
				result = getAccountInfo("encryptEmail");
				if (TextUtils.isEmpty(result)) {
					result = getAccountInfo("email");
					result = AccountMaskUtils.maskEmail(result);
				}

				return result;
			} else {
				// Any other name type returns null.
				return null;
			}
		}
	}

	@Override
	public final String getAuthToken() {
		return getAccountInfo("vivotoken");
	}

	public final String getAccountInfo(String key) {
		AccountLog.logInfo("AccountInfoNonSysAppImpl", "getAccountInfo key: " + key);
		// A new AccountBundleReader is built on every call, so no values are held between lookups.
		// An absent key gives null.
		BaseBundle bundle = (new AccountBundleReader(AppContext.getContext())).read();
		if (!bundle.containsKey(key)) {
			return null;
		} else {
			return bundle.getString(key);
		}
	}
}
