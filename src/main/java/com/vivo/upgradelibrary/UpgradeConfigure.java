package com.vivo.upgradelibrary;

/**
 * What kind of query a check is: 0 for the automatic check at start, other flags for checks the
 * user asks for (the settings screen passes 67108864). The flags travel with the query.
 */
public class UpgradeConfigure {
    public static final int FLAG_AUTO = 0;
    public static final int FLAG_SETTINGS = 67108864;

    private final int flags;

    private UpgradeConfigure(int flags) {
        this.flags = flags;
    }

    public static UpgradeConfigure getConfigure(int flags) {
        return new UpgradeConfigure(flags);
    }

    public int getFlags() {
        return flags;
    }

    public boolean isUserCheck() {
        return flags != FLAG_AUTO;
    }
}
