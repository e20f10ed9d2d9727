// Stands in for the cloud backup SDK's SubModuleBackupConfig (vendor SDK, not in the tree): a sub-module that
// takes part in a backup.
package com.evmerel.cloud.backupsdk.commondatabean.config;

public class SubModuleBackupConfig {
    private int moduleId;
    private String bizTag;
    private String moduleName;
    private int supportCode;
    private String pkgName;

    public static class Builder {
        private final SubModuleBackupConfig config = new SubModuleBackupConfig();

        public Builder setModuleId(int moduleId) {
            config.moduleId = moduleId;
            return this;
        }

        public Builder setBizTag(String bizTag) {
            config.bizTag = bizTag;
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

        public Builder setPkgName(String pkgName) {
            config.pkgName = pkgName;
            return this;
        }

        public SubModuleBackupConfig build() {
            return config;
        }
    }
}
