package com.vivo.aisdk.fbe;

import android.content.Context;

import com.vivo.aisdk.SdkGlobalHolder;

/**
 * The context the SDK works with: before the user unlocks a file-based-encrypted device only
 * device-protected storage can be read, so the device-protected context is used then.
 */
public class FbeCompat {
    public static Context getGlobalContext() {
        Context context = SdkGlobalHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        android.os.UserManager userManager = (android.os.UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userManager != null && !userManager.isUserUnlocked()) {
            return context.createDeviceProtectedStorageContext();
        }
        return context;
    }
}
