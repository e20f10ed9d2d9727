/*
 * Immutable value object: all three fields are final and set only by the constructor, so an
 * instance never changes after creation and the getters just return the stored values.
 */
package com.vivo.hybrid.sdk;

/**
 * The installed hybrid platform app: its package and version.
 */
public class HybridPlatformInfo {
    private final String packageName;
    private final int versionCode;
    private final String versionName;

    /**
     * Package-private, so only classes in com.vivo.hybrid.sdk can create one; arguments are stored
     * exactly as passed, with no null or range checks.
     */
    HybridPlatformInfo(String packageName, int versionCode, String versionName) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
