// Stands in for the cloud backup SDK's AttachmentInfo (vendor SDK, not in the tree): one file sent beside a
// module's data.
package com.evmerel.cloud.backupsdk.commondatabean.data;

public class AttachmentInfo {
    private String attachmentName;
    private String attachmentAbsPath;
    private long attachmentSize;

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentAbsPath() {
        return attachmentAbsPath;
    }

    public void setAttachmentAbsPath(String attachmentAbsPath) {
        this.attachmentAbsPath = attachmentAbsPath;
    }

    public void setAttachmentSize(long attachmentSize) {
        this.attachmentSize = attachmentSize;
    }
}
