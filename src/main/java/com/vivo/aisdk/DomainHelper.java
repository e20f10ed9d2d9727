package com.vivo.aisdk;

/**
 * The server domains the SDK uses. No remote domain configuration is joined in this build: the
 * given default (which the app or module setting decides) is used.
 */
public class DomainHelper {
    private static volatile DomainHelper sInstance;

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
     * @param key the domain's configuration key
     * @param defaultDomain used when no configuration gives one
     * @param module the module (package) asking
     */
    public String getDomain(String key, String defaultDomain, String module) {
        return defaultDomain;
    }
}
