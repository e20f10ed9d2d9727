// Stands in for the cloud backup SDK's SubModuleRestoreConfig (vendor SDK, not in the tree): a sub-module
// that takes part in a restore.
package com.evmerel.cloud.backupsdk.commondatabean.config;

public class SubModuleRestoreConfig {
    private int moduleId;
    private String moduleName;
    private int supportCode;

    public static class Builder {
        private final SubModuleRestoreConfig config = new SubModuleRestoreConfig();

        public Builder setModuleId(int moduleId) {
            config.moduleId = moduleId;
            return this;
        }

        public Builder setModuleName(String moduleName) {
            config.moduleName = moduleName;
            return this;
        }

        public Builder setSupportCode(int supportCode) {
            config.supportCode = supportCode;
            return this;
        }

        public SubModuleRestoreConfig build() {
            return config;
        }
    }
}
