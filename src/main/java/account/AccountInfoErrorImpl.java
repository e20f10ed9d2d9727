/*
 * AccountLoginProvider whose every method reports that there is no account. login and isLogin
 * return false, and the openid, token, login name and auth token are all null. Construction only
 * logs the manufacturer and one of two messages, chosen by the AccountUtils device check.
 */
package account;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import account.AccountLoginProvider;

import account2.AccountUtils;

public final class AccountInfoErrorImpl implements AccountLoginProvider {

	/**
	 * The device check changes only which message is logged. The object behaves the same either
	 * way.
	 */
	public AccountInfoErrorImpl() {
		AccountLog.logError("AccountInfoErrorImp", "AccountInfoErrorImp : Build.MANUFACTURER:" + Build.MANUFACTURER);
		if (AccountUtils.isVivoDevice()) {
			AccountLog.logError("AccountInfoErrorImp", "is vivo Phone but account app is not exists");
		} else {
			AccountLog.logError("AccountInfoErrorImp", "not not vivo phone, not import accountPassport sdk");
		}
	}

	/**
	 * Returns false without starting any activity or reading any argument.
	 */
	@Override
	public final boolean login(Activity activity, String from, String fromDetail, int sceneCode, Bundle customControlConfig, Bundle customTextConfig) {
		return false;
	}

	@Override
	public final String getOpenid() {
		AccountLog.logInfo("AccountInfoErrorImp", "getOpenid()...");
		return null;
	}

	@Override
	public final boolean isLogin() {
		AccountLog.logInfo("AccountInfoErrorImp", "isLogin()...");
		return false;
	}

	@Override
	public final String getNewToken() {
		AccountLog.logInfo("AccountInfoErrorImp", "getvivoToken()...");
		return null;
	}

	@Override
	public final String getLoginName(boolean masked) {
		AccountLog.logInfo("AccountInfoErrorImp", "getUserName()...");
		return null;
	}

	@Override
	public final String getAuthToken() {
		return null;
	}
}
