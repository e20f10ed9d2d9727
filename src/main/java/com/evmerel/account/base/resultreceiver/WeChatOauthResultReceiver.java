/*
 * Receives a result code and bundle, logs only the code, and keeps no data.
 */
package com.evmerel.account.base.resultreceiver;

import android.os.Bundle;
import android.os.ResultReceiver;

import account.AccountLog;

public class WeChatOauthResultReceiver extends ResultReceiver {
    private static final String TAG = "WeChatOauthResultReceiver";

    public WeChatOauthResultReceiver() {
        // With a null Handler, send() calls onReceiveResult directly on the sending thread instead
        // of posting it.
        super(null);
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        AccountLog.logInfo(TAG, "resultCode:" + resultCode);
    }
}
