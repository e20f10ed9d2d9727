// Stands in for the cloud backup SDK's BackupConfigCallback (vendor SDK, not in the tree): receives the
// sub-modules a handler backs up.
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleBackupConfig;

import java.util.List;

public interface BackupConfigCallback {
    void onConfigFinish(List<SubModuleBackupConfig> configs);
}
