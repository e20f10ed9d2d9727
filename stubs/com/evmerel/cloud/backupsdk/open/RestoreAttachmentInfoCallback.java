// Stands in for the cloud backup SDK's RestoreAttachmentInfoCallback (vendor SDK, not in the tree): receives
// the files a handler wants downloaded on restore.
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.data.AttachmentInfo;

import java.util.List;

public interface RestoreAttachmentInfoCallback {
    void onAttachmentInfoFinish(List<AttachmentInfo> attachments);
}
