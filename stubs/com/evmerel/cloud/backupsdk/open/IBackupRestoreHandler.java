// Stands in for the cloud backup SDK's IBackupRestoreHandler (vendor SDK, not in the tree): the module handler
// the SDK drives: config and summary, then init, then the data in chunks, both ways.
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.data.AttachmentInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;

import java.io.IOException;
import java.util.List;

public interface IBackupRestoreHandler {
    void onGetConfigForBackup(BackupConfigCallback callback);

    void onGetSummaryForBackup(int moduleId, BackupDataSummaryCallback callback);

    void onGetUploadAttachmentInBackup(int moduleId, BackupAttachmentInfoCallback callback);

    void onInitBackup(int moduleId, ResultCallBack callback);

    int onBackup(int type, byte[] writeBytes) throws IOException;

    void onGetConfigForRestore(int moduleId, DataSummaryInfo summary, RestoreConfigCallback callback);

    void onGetDownloadAttachmentInRestore(int moduleId, List<AttachmentInfo> attachments,
            RestoreAttachmentInfoCallback callback);

    void onInitRestore(int moduleId, ResultCallBack callback);

    void onRestore(int moduleId, byte[] writeBytes, int offset, int length);

    void onDataWriteAfterRestore(int moduleId, ResultCallBack callback);
}
