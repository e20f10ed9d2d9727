/*
 * Subclass of AccountChangeAidlManager that registers itself as a listener with the AidlManager
 * singleton as soon as it is constructed.
 */
package account;

public final class AccountChangeWatcher extends AccountChangeAidlManager {

	public AccountChangeWatcher() {
		AidlManager.getInstance().addListener(this);
	}
}
