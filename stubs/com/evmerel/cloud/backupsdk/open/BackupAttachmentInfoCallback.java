// Stands in for the cloud backup SDK's BackupAttachmentInfoCallback (vendor SDK, not in the tree): receives
// the files a handler uploads beside its data.
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.data.AttachmentInfo;

import java.util.List;

public interface BackupAttachmentInfoCallback {
    void onAttachmentFinish(List<AttachmentInfo> attachments);
}
