// Stands in for the analytics SDK's com.vivo.analytics.config.AppIdConfig (vendor SDK, not in the
// tree): per-app settings, which device identifiers may be read and whether the default ones are.
package com.vivo.analytics.config;

public final class AppIdConfig {
    private final int identifiers;
    private final boolean defaultIdentifiersEnable;

    private AppIdConfig(Builder builder) {
        this.identifiers = builder.identifiers;
        this.defaultIdentifiersEnable = builder.defaultIdentifiersEnable;
    }

    public int getIdentifiers() {
        return identifiers;
    }

    public boolean isDefaultIdentifiersEnable() {
        return defaultIdentifiersEnable;
    }

    public static final class Builder {
        private int identifiers;
        private boolean defaultIdentifiersEnable = true;

        public Builder setIdentifiers(int identifiers) {
            this.identifiers = identifiers;
            return this;
        }

        public Builder setDefaultIdentifiersEnable(boolean enable) {
            this.defaultIdentifiersEnable = enable;
            return this;
        }

        public AppIdConfig build() {
            return new AppIdConfig(this);
        }
    }
}
