/*
 * Sends single analytics events through the Tracker library. init registers the SDK component
 * once, under module "S33", and records this in the static mHasInit flag. upload then sends each
 * event with the current time. Events that come before init are dropped.
 */
package com.vivo.aisdk.nmt.speech.core.internal.datatrack;

import android.app.Application;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DataTracker {


    private static final String TAG = "DataTracker";

    /**
     * 模块ID
     */
    public final static String MODULE_ID = "S33";
    /**
     * SDK项目包名
     */
    private static final String SDK_PACKAGE_NAME = "com.vivo.aisdk.nmt.speech";

    /**
     * 是否初始化实际方法的标志
     */
    private static AtomicBoolean mHasInit = new AtomicBoolean(false);

    /**
     * 单例持有类
     */
    static class DataTrackerHolder {
        private final static DataTracker sDataTracker = new DataTracker();

        private DataTrackerHolder() {
        }
    }

    /**
     * 获取实例
     * @return DataTracker
     */
    public static DataTracker getInstance() {
        return DataTrackerHolder.sDataTracker;
    }

    /**
     * 初始化
     */
    public void init(Application application, String moduleId, String originId) {
        if (mHasInit.get()) {
            return;
        }
        LogUtil.i(TAG, "DataTracker init");
        TrackerConfig.initByComponent(application, false,
                new ModuleInfo(MODULE_ID, moduleId, originId, SDK_PACKAGE_NAME, 1));
        // The flag is set only after initByComponent returns, so if that call throws, a later init
        // tries again.
        mHasInit.set(true);
    }

    /**
     * 埋点上报
     * @param eventId 事件id
     * @param params 参数
     */
    public void upload(String eventId, Map<String, String> params) {
        // Events sent before init are discarded, not queued for later.
        if (!mHasInit.get()) {
            return;
        }
        LogUtil.d("VCode", "eventId: " + eventId + " params=" + (params == null ? null : params.toString()));
        // The timestamp comes from the wall clock, and the duration argument is always 0. The
        // params map is passed as given and may be null.
        Tracker.onSingleEvent(new SingleEvent(MODULE_ID, eventId, System.currentTimeMillis(), 0L, params));
    }

}
