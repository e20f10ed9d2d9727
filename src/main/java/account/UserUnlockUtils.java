package account;

import android.content.Context;
import android.os.UserManager;

/**
 * Whether the user has unlocked the device since boot, so credential-encrypted data can be read.
 */
public final class UserUnlockUtils {
    private UserUnlockUtils() {
    }

    public static boolean isUserUnlocked(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager == null || userManager.isUserUnlocked();
    }
}
