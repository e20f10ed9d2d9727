package com.torviria.core.utils;

import android.content.Context;

/**
 * The private space (a second user) of the ROM.
 */
public class XSpaceUtils {
    /** The owner user, whose settings the private-space file manager reads. */
    public static final int defaultUserId = 0;

    public static boolean isPrivacyFileManager(Context context) {
        // It runs as a user other than the owner.
        return context != null && android.os.Process.myUserHandle().hashCode() != defaultUserId;
    }
}
