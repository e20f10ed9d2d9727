/*
 * Keeps one process-wide flag for whether the bbklog switch is on. The flag is seeded from the
 * LOG_CTRL system property and then kept current by a broadcast receiver. getInstance builds the
 * single instance lazily with double-checked locking on the volatile sInstance. init must run once
 * with a Context before the flag follows broadcasts, and isBbklogOn only reads the volatile field.
 */
package com.vivo.aisdk.nmt.speech.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BbklogReceiver
{
    private static final String TAG = "BbklogReceiver";
    private static final String BBKLOG_ACTION = "android.vivo.bbklog.action.CHANGED";
    public static final String LOG_CTRL = "persist.sys.log.ctrl";
    /**
     * Starts true, so callers that read it before init see the switch as on.
     */
    private volatile boolean isBbklogOn = true;
    private volatile boolean isInit = false;
    private static volatile BbklogReceiver sInstance;

    private BbklogReceiver() {}

    public static BbklogReceiver getInstance() {
        if (sInstance == null) {
            synchronized (BbklogReceiver.class) {
                if (sInstance == null) {
                    sInstance = new BbklogReceiver();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // Returns early on repeated calls so that only the first call registers a receiver.
        if (isInit) {
            return;
        }
        isInit = true;
        String value = SystemPropertiesUtil.getSystemProperty(LOG_CTRL, "unknown");
        // Only the exact value "yes" turns the flag on; an absent property yields "unknown" and so
        // false.
        isBbklogOn = "yes".equals(value);
        LogUtil.d(TAG, "bbkLog init isBbklogOn=" + isBbklogOn);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtil.d(TAG,"onReceive action: " + action );
                if (BBKLOG_ACTION.equals(action)) {
                    String value = intent.getStringExtra("adblog_status");
                    LogUtil.i(TAG, "value: " + value);
                    // The broadcast uses "on", not the property's "yes"; any other or absent extra
                    // turns the flag off.
                    isBbklogOn = "on".equals(value);
                }
            }
        }, new IntentFilter(BBKLOG_ACTION));
    }

    public boolean isBbklogOn() {
        return isBbklogOn;
    }
}
