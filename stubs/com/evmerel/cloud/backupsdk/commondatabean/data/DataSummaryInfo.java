// Stands in for the cloud backup SDK's DataSummaryInfo (vendor SDK, not in the tree): what a module will back
// up (count, size, attachments, format versions).
package com.evmerel.cloud.backupsdk.commondatabean.data;

public class DataSummaryInfo {
    private int moduleId;
    private boolean hasAttachment;
    private int dataCount;
    private long dataSize;
    private DataCompatInfo dataCompatInfo;

    public static class Builder {
        private final DataSummaryInfo info = new DataSummaryInfo();

        public Builder setModuleId(int moduleId) {
            info.moduleId = moduleId;
            return this;
        }

        public Builder setHasAttachment(boolean hasAttachment) {
            info.hasAttachment = hasAttachment;
            return this;
        }

        public Builder setDataCount(int dataCount) {
            info.dataCount = dataCount;
            return this;
        }

        public Builder setDataSize(long dataSize) {
            info.dataSize = dataSize;
            return this;
        }

        public Builder setDataCompatInfo(DataCompatInfo dataCompatInfo) {
            info.dataCompatInfo = dataCompatInfo;
            return this;
        }

        public DataSummaryInfo build() {
            return info;
        }
    }
}
