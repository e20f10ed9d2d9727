/*
 * Holds the settings for uploading monitor data: the upload URL, size and timing limits, and
 * per-event report policy. The constructor fixes the URL once from the region flags and any stored
 * domain override, then fetches the report policy for the product id. The size and time limits
 * keep the default values this class assigns. Event-level questions such as blacklisting,
 * forbidding or network limits are forwarded to that policy object.
 */
package com.vivo.analytics.monitor;

import android.content.Context;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.util.DomainConfigStore;
import com.vivo.analytics.util.LogSwitch;
import com.vivo.analytics.util.RegionFlags;
import com.vivo.analytics.util.ReportPolicyFactory;

@NoPorGuard
public class MonitorConfig {
    private static final String TAG = "MonitorConfig";
    private static final String MONITOR_DOMAIN_KEY = "com.vivo.analytics_monitor_key";
    private static final String MONITOR_DOMAIN_INDIA = "monitor-stsdk.vivoglobal.com";
    private static final String MONITOR_DOMAIN_RUSSIA = "ru-monitor-stsdk.vivoglobal.com";
    private static final String MONITOR_DOMAIN_OTHERS = "asia-monitor-stsdk.vivoglobal.com";
    private static final String MONITOR_DOMAIN_MAINLAND = "monitor-stsdk.vivo.com.cn";
    private static final String MONITOR_DOMAIN_TEST = "monitor-stsdk.vivo.com.cn";

    private String mMonitorDomain = MONITOR_DOMAIN_MAINLAND;
    private String mMonitorUrl;
    private long mUpSize = DEFAULT_UP_SIZE;
    private long mMaxSize = DEFAULT_MAX_SIZE;
    private long mDataExpiration = DEFAULT_DATA_EXPIRATION;//最长保存、上传一天内容
    private long mDelayReportTime = DEFAULT_DELAY_REPORTTIME;
    public static final String COMMON_HEAD = "com.vivo.analytics.monitor.";
    public static final String CONFIG_DATA_MAXSIZE = COMMON_HEAD + "MaxSize";
    public static final String CONFIG_DATA_UPSIZE = COMMON_HEAD + "UpSize";
    public static final String CONFIG_DATA_EXPIRATION = COMMON_HEAD + "DataExpiration";
    public static final String CONFIG_DATA_DELAYREPORTTIME = COMMON_HEAD + "DelayReportTime";
    public static final String CONFIG_DATA_URL = COMMON_HEAD + "Url";
    public static final long DEFAULT_UP_SIZE = 50;
    public static final long DEFAULT_MAX_SIZE = 1000;
    /**
     * 60 * 1000 = 60,000 ms, one minute.
     */
    public static final long DEFAULT_DELAY_REPORTTIME = 60 * 1000;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the int product stays below the int limit
     * before it widens to long.
     */
    public static final long DEFAULT_DATA_EXPIRATION = 24 * 60 * 60 * 1000;

    private LogSwitch mReportConfig;

    /**
     * initUrl reads the region flags and the stored domain now, so later changes to them don't
     * alter this instance's URL.
     */
    MonitorConfig(String productId) {
        initUrl();
        mReportConfig = ReportPolicyFactory.getInstance().getReportConfig(productId);
    }

    /**
     * Region order matters: SDK disabled wins and gives the mainland domain, Russia is checked
     * before India, and anything else gets the others domain. A value stored under
     * MONITOR_DOMAIN_KEY then replaces that pick, with the pick as its default. The URL is https
     * plus the domain plus the report path.
     */
    private void initUrl() {
        if(!RegionFlags.ISSDKENABLE) {
            mMonitorDomain = MONITOR_DOMAIN_MAINLAND;
        } else if(RegionFlags.ISRUSSIACOUNTRY) {
            mMonitorDomain = MONITOR_DOMAIN_RUSSIA;
        } else if(RegionFlags.ISINDIACOUNTRY) {
            mMonitorDomain = MONITOR_DOMAIN_INDIA;
        }else {
            mMonitorDomain = MONITOR_DOMAIN_OTHERS;
        }
        mMonitorDomain = DomainConfigStore.getInstance().getString(MONITOR_DOMAIN_KEY, mMonitorDomain);
        mMonitorUrl = "https://" + mMonitorDomain + "/client/upload/reportMonitor";
    }

    public long getDataExpiration() {
        return mDataExpiration;
    }

    public long getDelayReportTime() {
        return mDelayReportTime;
    }

    public int getEventType(String eventId, int defaultValue) {return mReportConfig.getEventType(eventId, defaultValue); }

    public long getMaxSize() {
        return mMaxSize;
    }

    public String getMonitorUrl() {
        return mMonitorUrl;
    }

    public long getUpSize(){
        return mUpSize;
    }

    public boolean isBlackEventId(final String eventId){
        return mReportConfig.isBlackEventId(eventId);
    }

    public boolean isForbid() {
        return mReportConfig.isForbid();
    }


    public boolean isNetworkLimited(final Context context){
        return mReportConfig.isNetworkLimited(context);
    }

}
