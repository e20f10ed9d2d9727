// Stands in for the cloud backup SDK's RestoreConfigCallback (vendor SDK, not in the tree): receives the
// sub-module a handler restores.
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleRestoreConfig;

public interface RestoreConfigCallback {
    void onConfigFinish(SubModuleRestoreConfig config);
}
