/*
 * Chooses which AccountAidlManager a caller gets, based on the AccountUtils device check, the
 * overseas flag and service availability. It never returns null.
 */
package account;

import account2.AccountUtils;

import account.AccountAidlManager;

import account.AidlServiceHolder;

public final class AidlManagerFactory {

	public static AccountAidlManager getAidlManager() {
		AccountLog.logDebug("AidlManagerFactory", "getAccountChangeAidlManager");
		AccountAidlManager accountAidlManager = null;
		if (AccountUtils.isVivoDevice()) {
			// Overseas builds share one lazily created AccountChangeWatcher stored in
			// AccountChangeAidlManager.watcherInstance. Other accepted devices use
			// AccountChangeAidlManager.getInstance().
			if (RegionInfo.getInstance().overseas) {
				if (AccountChangeAidlManager.watcherInstance == null) {
					synchronized (AccountChangeWatcher.class) {
						if (AccountChangeAidlManager.watcherInstance == null) {
							AccountChangeAidlManager.watcherInstance = new AccountChangeWatcher();
						}
					}
				}
				accountAidlManager = AccountChangeAidlManager.watcherInstance;
			} else {
				accountAidlManager = AccountChangeAidlManager.getInstance();
			}
		} else if (AidlServiceHolder.getInstance().isAvailable()) {
			accountAidlManager = AidlServiceHolder.getInstance().getAidlManager();
		}
		// Whenever no manager was found, a new AccountChangeErrorImpl is created on each call.
		return accountAidlManager != null ? accountAidlManager : new AccountChangeErrorImpl();
	}
}
