// Stands in for the cloud backup SDK's com.evmerel.cloud.backupsdk.open.ResultCallBack (vendor SDK, not in the
// tree): told when a handler step ends, with its result code.
package com.evmerel.cloud.backupsdk.open;

public interface ResultCallBack {
    void onFinish(int code);
}
