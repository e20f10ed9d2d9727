/*
 * A single public entry point for event reporting. It is one lazily created instance, and nearly
 * every instance method forwards unchanged to a private ReportProxy. The single-event trace
 * methods wrap their event in a one-element list and call the list overloads, so single and batch
 * reports follow the same path. The static setters change global state: the app id in AppIdUtil
 * and the log flag in LogSwitch. checkBasicConfiguration is separate from reporting and fails with
 * ConfigCheckException when a permission or the manifest app id is missing.
 */
package com.vivo.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;
import com.vivo.analytics.listener.UploadErrorListener;
import com.vivo.analytics.proxy.ReportProxy;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.analytics.upload.SelfUploadManager;
import com.vivo.analytics.util.AppIdUtil;
import com.vivo.analytics.util.AppInfoUtil;
import com.vivo.analytics.util.ConfigCheckException;
import com.vivo.analytics.util.LogSwitch;
import com.vivo.analytics.util.LogUtil;
import com.vivo.analytics.web.V5WebJSManager;
import com.vivo.analytics.web.WebJSManager;

import java.util.ArrayList;
import java.util.List;

@NoPorGuard
public final class VivoDataReport {

    private static final String TAG = "VivoDataReport";

    /**
     * The holder class is initialized, and the instance built, only on the first getInstance call,
     * and the JVM runs that initialization on one thread only.
     */
    private static final class SingletonHolder {
        private static final VivoDataReport instance = new VivoDataReport();
    }

    public static VivoDataReport getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 设置AppID
     * 
     * @param appId
     */
    public static void setAppId(String appId) {
        AppIdUtil.setAppId(appId);
    }

    /**
     * 设置是否输出日志
     */
    public static void setDebug(boolean isOpen) {
        // This sets a global flag shared by all logging. init can later switch it on for a debug
        // app but never switches it off.
        LogSwitch.enabled = isOpen;
    }

    /**
     * The only collaborator for nearly every instance method. It is built with the singleton, so
     * all callers share one proxy.
     */
    private ReportProxy mVivoDataReportProxy = new ReportProxy();

    private VivoDataReport() {
    }

    public final void cacheTraceEvent(String digest, String params) {
        mVivoDataReportProxy.cacheTraceEvent(digest, params);
    }

    /**
     * 检查数据上报基本配置
     * @throws ConfigCheckException 配置错误时抛出
     */
    public final void checkBasicConfiguration(Context context) throws ConfigCheckException {
        final PackageManager packageManager = context.getPackageManager();
        final String packageName = context.getPackageName();
        // The checks run in order and the first failure is thrown, so a package missing several
        // permissions reports only INTERNET.
        if (packageManager == null || packageName == null) {
            throw new ConfigCheckException("Can't check configuration when using a " +
                    "Context with null packageManager or packageName");
        }

        if (packageManager.checkPermission(
                "android.permission.INTERNET", packageName) !=
                PackageManager.PERMISSION_GRANTED) {
            throw new ConfigCheckException("Package does not have permission "
                    + "android.permission.INTERNET");
        }

        // Either phone-state permission is enough, and the error is thrown only when both are
        // denied, yet its message names only READ_PHONE_STATE.
        if (packageManager.checkPermission(
                "android.permission.READ_PHONE_STATE", packageName) !=
                PackageManager.PERMISSION_GRANTED &&
                packageManager.checkPermission(
                        "android.permission.READ_PRIVILEGED_PHONE_STATE", packageName) !=
                        PackageManager.PERMISSION_GRANTED) {
            throw new ConfigCheckException("Package does not have permission "
                    + "android.permission.READ_PHONE_STATE");
        }

        if (packageManager.checkPermission(
                "android.permission.ACCESS_NETWORK_STATE", packageName) !=
                PackageManager.PERMISSION_GRANTED) {
            throw new ConfigCheckException("Package does not have permission "
                    + "android.permission.ACCESS_NETWORK_STATE");
        }

        // When the metadata bundle is null, appId stays null and the check below fails the same
        // way as a missing entry.
        Bundle bundle = AppInfoUtil.getMetaData(context);
        String appId = null;
        if (bundle != null) {
            appId = bundle.getString("com.vivo.analytics.AppId", null);
        }
        // An empty string counts as missing. The hint is logged before the exception so the fix
        // shows up in the log even when the exception is caught.
        if (TextUtils.isEmpty(appId)) {
            LogUtil.i("ConfigurationChecker","You can fix this by adding the following to your AndroidManifest.xml file:\n"
                            + "<meta-data\n"
                            + "            android:name=\"com.vivo.analytics.AppId\"\n"
                            + "            android:value=\"@string/appId\" />");
            throw new ConfigCheckException("Package does not have config "
                    + "com.vivo.analytics.AppId");
        }
    }

    public final void getPierceParams(PierceParamsCallback callback) {
        mVivoDataReportProxy.getPierceParams(callback);
    }

    public final void getTraceId(TraceIdCallback callback) {
        mVivoDataReportProxy.getTraceId(callback);
    }

    /**
     * Kept with an empty body, so calling it does nothing. Setup is done in init.
     */
    @Deprecated
    public final void initialize() {
    }

    /**
     * sdk初始化，由外部启动
     * @param context
     */
    public final void init(Context context) {
        mVivoDataReportProxy.init(context);
        // This is an OR, so a debuggable app always logs, and an earlier setDebug(true) stays on
        // in a release build.
        LogSwitch.enabled = AppInfoUtil.isDebugMode(context) || LogSwitch.enabled;

    }

    public final void initBySDK(Context context, String appId,
            String delayReportUrl) {
        mVivoDataReportProxy.initBySDK(context, appId, delayReportUrl);
    }

    /**
     * 立即上报缓存数据
     */
    public final void manualReport() {
        mVivoDataReportProxy.manualReport();
    }

    public final void manualReportBySDK(String appId) {
        mVivoDataReportProxy.manualReportBySDK(appId);
    }

    /**
     * 上报结束
     */
    public final void onExit() {
        mVivoDataReportProxy.onExit();
    }

    /**
     * 上报监控延时事件
     * @param event
     */
    public final void onMonitorDelayEvent(SingleEvent event) {
        mVivoDataReportProxy.onMonitorDelayEvent(event);
    }

    public final void onMonitorDelayEventBySDK(String appId,
            SingleEvent event) {
        mVivoDataReportProxy.onMonitorDelayEventBySDK(appId, event);
    }

    /**
     * 立即上报监控类事件
     * @param event
     */
    public final void onMonitorImmediateEvent(SingleEvent event) {
        mVivoDataReportProxy.onMonitorImmediateEvent(event);
    }

    public final void onMonitorImmediateEventBySDK(String appId,
            SingleEvent event) {
        mVivoDataReportProxy.onMonitorImmediateEventBySDK(appId, event);
    }

    /**
     * 上报单条延时事件
     * @param event
     */
    public final void onSingleDelayEvent(SingleEvent event) {
        mVivoDataReportProxy.onSingleDelayEvent(event);
    }

    public final void onSingleDelayEventBySDK(String appId,
            SingleEvent event) {
        mVivoDataReportProxy.onSingleDelayEventBySDK(appId, event);
    }

    public final void onSingleImemediateEventBySDK(String appId,
            SingleEvent event) {
        mVivoDataReportProxy.onSingleImmediateEventBySDK(appId, event);
    }

    /**
     * 立即上报单条事件
     * @param event
     */
    public final void onSingleImmediateEvent(SingleEvent event) {
        mVivoDataReportProxy.onSingleImmediateEvent(event);
    }

    /**
     * 上报单条链路跟踪延迟数据
     * @param event
     */
    public final void onTraceDelayEvent(TraceEvent event) {
        // A list sized for exactly one event, handed to the List overload so the proxy only ever
        // gets lists.
        List<TraceEvent> list = new ArrayList<TraceEvent>(1);
        list.add(event);
        onTraceDelayEvent(list);
    }

    /**
     * 事件上报适配SDK版本，单条上报
     * @param event
     */
    public final void onTraceDelayEventBySDK(String appId,
            TraceEvent event) {
        List<TraceEvent> list = new ArrayList<TraceEvent>(1);
        list.add(event);
        onTraceDelayEventBySDK(appId, list);
    }

    /**
     * 立即上报单条链路跟踪数据
     * @param event
     */
    public final void onTraceImediateEvent(TraceEvent event) {
        List<TraceEvent> list = new ArrayList<TraceEvent>(1);
        list.add(event);
        onTraceImediateEvent(list);
    }
    
    /**
     * 立即上报单条链路跟踪数据，适配SDK版本
     * @param event
     */
    public final void onTraceImediateEventBySDK(String appId,
            TraceEvent event) {
        List<TraceEvent> list = new ArrayList<TraceEvent>(1);
        list.add(event);
        onTraceImediateEventBySDK(appId, list);
    }
    
    public final void popTraceEvent(String digest) {
        mVivoDataReportProxy.popTraceEvent(digest);
    }

    /**
     * 刷新设备标识
     */
    public final void refreshImei() {
        mVivoDataReportProxy.refreshImei();
    }

    /**
     * 支持系统webview
     * @param webView 系统webview
     */
    public final void registerWebview(android.webkit.WebView webView) {
        LogUtil.i(TAG, "registerWebview() enter");
        // A new manager is made on every call and this class keeps no reference to it, so calling
        // this twice on one WebView registers twice.
        WebJSManager webJsManager = new WebJSManager();
        webJsManager.setWebview(webView);
    }

    /**
     * 支持v5 webview
     * @param webView v5webview
     */
    public final void registerV5Webview(com.vivo.v5.webkit.WebView webView) {
        // The log text matches the system WebView path, so the two register calls cannot be told
        // apart in the log.
        LogUtil.i(TAG, "registerWebview() enter");
        V5WebJSManager webJsManager = new V5WebJSManager();
        webJsManager.setWebview(webView);
    }

    /**
     * 监听上传错误事件
     */
    public final void setOnUploadErrorListener(UploadErrorListener listener) {
        // A static call on ReportProxy, so the listener is not tied to mVivoDataReportProxy.
        ReportProxy.setOnUploadErrorListener(listener);
    }

    /**
     * 设置是否驻留
     */
    public final void setResident(boolean resident) {
        mVivoDataReportProxy.setResident(resident);
    }

    /**
     * 设置用户标签，可通过刷新接口refreshImei手动刷新
     * @param userTag
     */
    public final void setUserTag(String userTag) {
        mVivoDataReportProxy.setUserTag(userTag);
    }

    /**
     * The no-argument form goes through the instance proxy, while the String overload below calls
     * a static method on ReportProxy.
     */
    public final void setWifiReport() {
        mVivoDataReportProxy.setWifiReport();
    }

    public final void setWifiReport(String wifi) {
        ReportProxy.setWifiReport(wifi);
    }

    public final void testSelfUpload() {
        // Calls the upload manager's own singleton with 0, skipping the proxy entirely.
        SelfUploadManager.getInstance().selfUpload(0);
    }

    /**
     * 延迟上报链路跟踪数据
     * @param events
     */
    public final void onTraceDelayEvent(List<TraceEvent> events) {
        mVivoDataReportProxy.onTraceDelayEvent(events);
    }

    /**
     * 事件上报适配SDK版本
     * @param events
     */
    public final void onTraceDelayEventBySDK(String appId,
            List<TraceEvent> events) {
        mVivoDataReportProxy.onTraceDelayEventBySDK(appId, events);
    }

    /**
     * 立即上报链路跟踪数据
     * @param events
     */
    public final void onTraceImediateEvent(List<TraceEvent> events) {
        mVivoDataReportProxy.onTraceImediateEvent(events);
    }

    /**
     * Despite its name, count holds the event list and is passed on unchanged.
     */
    public final void onTraceImediateEventBySDK(String appId,
            List<TraceEvent> count) {
        mVivoDataReportProxy.onTraceImediateEventBySDK(appId, count);
    }
}
