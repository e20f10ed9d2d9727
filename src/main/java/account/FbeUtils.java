/*
 * Reports whether the current user's storage is unlocked. A null context or a missing UserManager
 * counts as unlocked, so callers go ahead in those cases.
 */
package account;

import android.content.Context;
import android.os.UserManager;

public final class FbeUtils {

	public static boolean isUserUnlocked(Context context) {
		AccountLog.logDebug("AccountFBEUtils", "isFbeUserUnLocked()");
		if (context == null) {
			return true;
		}

		UserManager um = context.getSystemService(UserManager.class);
		if (um == null) {
			return true;
		} else {
			boolean isUserUnlock = um.isUserUnlocked();
			AccountLog.logDebug("AccountFBEUtils", "isUserUnlock=" + isUserUnlock);
			return isUserUnlock;
		}
	}
}
