// Stands in for the account SDK's com.evmerel.account.base.data.AccountInfoCacheBean (the account
// app's SDK, not in the tree): one cached account value and the time it was stored
// (SystemClock.elapsedRealtime).
package com.evmerel.account.base.data;

import android.os.SystemClock;

public class AccountInfoCacheBean {
    public final String key;
    public String value;
    public long updateTime;

    public AccountInfoCacheBean(String key, String value) {
        this.key = key;
        this.value = value;
        this.updateTime = SystemClock.elapsedRealtime();
    }
}
