// Stands in for the cloud backup SDK's DataCompatInfo (vendor SDK, not in the tree): the data format versions
// of a backup.
package com.evmerel.cloud.backupsdk.commondatabean.data;

public class DataCompatInfo {
    private int resolveVersion;
    private int minRsvVerWhenRestore;
    private int appVerCode;

    public static class Builder {
        private final DataCompatInfo info = new DataCompatInfo();

        public Builder setResolveVersion(int version) {
            info.resolveVersion = version;
            return this;
        }

        public Builder setMinRsvVerWhenRestore(int version) {
            info.minRsvVerWhenRestore = version;
            return this;
        }

        public Builder setAppVerCode(int code) {
            info.appVerCode = code;
            return this;
        }

        public DataCompatInfo build() {
            return info;
        }
    }
}
