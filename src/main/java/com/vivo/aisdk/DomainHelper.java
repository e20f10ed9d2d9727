package com.vivo.aisdk;

import android.content.Context;

/**
 * The server domains the SDK uses. No remote domain configuration is joined in this build: the
 * given default (which the app or module setting decides) is used.
 */
public class DomainHelper {
    private static volatile DomainHelper sInstance;
    private Context context;
    private boolean overseas;

    public static DomainHelper getInstance() {
        if (sInstance == null) {
            synchronized (DomainHelper.class) {
                if (sInstance == null) {
                    sInstance = new DomainHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Called by a module's start (overseas builds): keeps the app context and the region kind for
     * the domain look-ups.
     */
    public void init(Context context, boolean overseas) {
        this.context = context;
        this.overseas = overseas;
    }

    /**
     * @param key the domain's configuration key
     * @param defaultDomain used when no configuration gives one
     * @param module the module (package) asking
     */
    public String getDomain(String key, String defaultDomain, String module) {
        return defaultDomain;
    }
}
