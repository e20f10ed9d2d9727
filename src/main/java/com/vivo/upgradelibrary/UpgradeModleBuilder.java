package com.vivo.upgradelibrary;

import android.os.SystemProperties;

import com.vivo.upgradelibrary.common.interfaces.NightMode;

/**
 * The settings of the upgrade module that the app makes once through getBuilder(): the look of the
 * dialogs and the address of the update server that queries go to (by default the app's setting).
 */
public class UpgradeModleBuilder {
    /** Whether the module shows toasts; the builder's setIsToastEnabled sets it. */
    public static volatile boolean sToastEnabled = true;

    private final Builder builder;

    UpgradeModleBuilder(Builder builder) {
        this.builder = builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    public static class Builder {
        private int nightMode = NightMode.SYSTEM_NIGHT_MODE;
        private boolean useThemeMapping = true;
        private boolean toastEnabled = true;
        private String serverUrl;

        public Builder setNightMode(int nightMode) {
            this.nightMode = nightMode;
            return this;
        }

        public Builder setIsUseThemeMapping(boolean useThemeMapping) {
            this.useThemeMapping = useThemeMapping;
            return this;
        }

        public Builder setIsToastEnabled(boolean toastEnabled) {
            this.toastEnabled = toastEnabled;
            sToastEnabled = toastEnabled;
            return this;
        }

        /** The update server's query address, e.g. http://127.0.0.1:PORT/upgrade/query. */
        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public int getNightMode() {
            return nightMode;
        }

        public boolean isUseThemeMapping() {
            return useThemeMapping;
        }

        public boolean isToastEnabled() {
            return toastEnabled;
        }

        /** The address set, else the update server setting persist.vivotrans.upgrade.debugUrl (none: ""). */
        public String getServerUrl() {
            return serverUrl != null ? serverUrl : SystemProperties.get("persist.vivotrans.upgrade.debugUrl", "");
        }

        public UpgradeModleBuilder build() {
            return new UpgradeModleBuilder(this);
        }
    }
}
