// Stands in for the cloud backup SDK's BackupDataSummaryCallback (vendor SDK, not in the tree): receives the
// summary of the data a handler will back up.
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;

public interface BackupDataSummaryCallback {
    void onDataSummaryFinish(DataSummaryInfo info);
}
