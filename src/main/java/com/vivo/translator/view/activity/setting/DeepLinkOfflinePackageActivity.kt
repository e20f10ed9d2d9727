/*
 * Routes a translator deep link for offline language packages, then closes itself on every path.
 * onCreate calls handleLaunchIntent, which reads the URI query parameters and the calling package
 * extra, then checks the "app_init" preference. If that preference is false, the request goes to
 * the privacy statement screen, carrying the requested start or stop action. Otherwise
 * handleDownloadAction checks the language against supportedPackages and forwards a start or stop
 * request to OfflinePackageActivity. Missing or unsupported languages open OfflinePackageActivity
 * with no extras.
 */
package com.vivo.translator.view.activity.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.AppTranslator
import app.base.BaseActivity
import com.vivo.translator.R
import com.vivo.translator.view.activity.PrivacyStatementActivity
import app.util2.TraceReporter
import app.util.LogUtil2
import app.util.SpUtils
import app.util.TransDataHelper

class DeepLinkOfflinePackageActivity : BaseActivity() {

    companion object {
        /**
         * Only these exact, case-sensitive values can trigger a start or stop. Any other v_nmt_lan
         * value falls back to the plain package screen.
         */
        private val supportedPackages = setOf(
            "nmt_zh_en", // 中-英
            "nmt_zh_ja", // 中-日
            "nmt_zh_ko"  // 中-韩
        )
    }

    private val logTag = "DeepLinkOfflinePackageActivity"

    /**
     * Takes a non-empty lan. The action is chosen by a substring match on the whole URI string,
     * and start is tested before stop. For example,
     * "…/offline_package_download_start?v_nmt_lan=nmt_zh_en" leads to
     * startPackageDownload("nmt_zh_en").
     */
    private fun handleDownloadAction(uri: Uri, lan: String, fromPackage: String?) {
        LogUtil2.logInfo(logTag, "handleDownloadAction: lan=$lan")
        if (!isSupportedPackage(lan)) {
            LogUtil2.logError(logTag, "Invalid language package: $lan")
            // The trace code is derived from the calling package name, which is null when the
            // extra was absent.
            TraceReporter.traceReadingSettings(TransDataHelper.getInstance().getTransPackageCode(fromPackage))
            startActivity(Intent(this@DeepLinkOfflinePackageActivity, OfflinePackageActivity::class.java))
            finish()
            return
        }
        when {
            uri.toString().contains("vivotranslator://com.vivo.translator/offline_package_download_start") -> {
                // 开启下载
                startPackageDownload(lan)
            }

            uri.toString().contains("vivotranslator://com.vivo.translator/offline_package_download_stop") -> {
                // 停止下载
                stopPackageDownload(lan)
            }

            else -> {
                // 退出
                LogUtil2.logError(logTag, "Unknown uri: $uri")
                finish()
            }
        }
    }

    private fun isSupportedPackage(pkg: String): Boolean {
        return pkg in supportedPackages
    }

    /**
     * 解析uri 与下载程序建立链接 并对隐私声明做处理
     */
    private fun handleLaunchIntent() {
        LogUtil2.logInfo(logTag, "openOfflinePackageActivity")
        try {
            val intent = intent
            if (intent == null) {
                LogUtil2.logError(logTag, "intent is null")
                finish()
                return
            }
            val uri = intent.data
            // 获取跳转启动的包名
            val fromPackageCallName = intent.getStringExtra("__callingPkgName")
            if (uri == null) {
                LogUtil2.logError(logTag, "intent getData is null")
                finish()
                return
            }
            LogUtil2.logInfo(logTag, "原始uri = $uri")
            var mFrom = uri.getQueryParameter("source")
            // Read only so it can be logged.
            val excess_json = uri.getQueryParameter("v_excess_json")
            val mAlgorithmResName = uri.getQueryParameter("v_nmt_lan")
            LogUtil2.logDebug(
                logTag,
                "mFrom:$mFrom,json:$excess_json"
                        + ",fromPackage:$fromPackageCallName,lan:$mAlgorithmResName"
            )
            // The default is false, so a missing preference sends the user to the privacy
            // statement. A stored value that is not a Boolean makes the cast throw, and the catch
            // below then just finishes.
            val isRight = SpUtils.getPreference(
                AppTranslator.application,
                "app_init", false
            ) as Boolean
            LogUtil2.logInfo(logTag, "initView isRight:$isRight")
            if (!isRight) {
                // An empty or missing source is passed on as "client".
                if (TextUtils.isEmpty(mFrom)) {
                    mFrom = "client"
                }
                var downloadAction: String? = null
                // The early return matters. Without it, the call after the stop check would open a
                // second privacy screen.
                if (!TextUtils.isEmpty(mAlgorithmResName) && uri.toString().contains("vivotranslator://com.vivo.translator/offline_package_download_start"
                    )
                ) {
                    downloadAction = "start"
                    openPrivacyStatement(mFrom, downloadAction, mAlgorithmResName)
                    return
                }
                // If the language is empty or the URI matches neither path, downloadAction stays
                // null and no action extra is sent.
                if (!TextUtils.isEmpty(mAlgorithmResName) && uri.toString().contains("vivotranslator://com.vivo.translator/offline_package_download_stop"
                    )
                ) {
                    downloadAction = "stop"
                }
                openPrivacyStatement(mFrom, downloadAction, mAlgorithmResName)
            } else {
                // Initialized but no language given, so the user gets the package list instead of
                // a download.
                if (TextUtils.isEmpty(mAlgorithmResName)) {
                    LogUtil2.logError(logTag, "lan is empty")
                    LogUtil2.logDebug(logTag, "startActivity")
                    TraceReporter.traceReadingSettings(TransDataHelper.getInstance().getTransPackageCode(fromPackageCallName))
                    startActivity(
                        Intent(
                            this@DeepLinkOfflinePackageActivity,
                            OfflinePackageActivity::class.java
                        )
                    )
                    finish()
                    return
                }
                handleDownloadAction(uri, mAlgorithmResName, fromPackageCallName)
            }
        } catch (e: Exception) {
            LogUtil2.logError(logTag, "openOfflinePackageActivity exception:$e")
            finish()
        }
    }

    /**
     * 跳转到隐私声明
     */
    private fun openPrivacyStatement(
        mFrom: String,
        downloadAction: String?,
        mAlgorithmResName: String?
    ) {
        LogUtil2.logInfo(
            logTag, "openPrivacyStatementActivity: downloadAction=$downloadAction, " +
                    "algorithmResName=$mAlgorithmResName"
        )
        val privacyIntent = Intent(
            this@DeepLinkOfflinePackageActivity, PrivacyStatementActivity::class.java
        )
        // Marks the privacy screen as opened from the offline package flow.
        privacyIntent.putExtra("privacy_source", "offline")
        privacyIntent.putExtra("pass_source", mFrom)
        // Null or empty values are left out rather than sent as blank extras.
        if (!TextUtils.isEmpty(downloadAction)) {
            privacyIntent.putExtra("download_action", downloadAction)
        }
        if (!TextUtils.isEmpty(mAlgorithmResName)) {
            privacyIntent.putExtra("algorithm_res_name", mAlgorithmResName)
        }
        startActivity(privacyIntent)
        finish()
        // Called after finish() so the hand-off runs without a transition animation.
        overridePendingTransition(0, 0)
    }

    /**
     * Uses the same "download_action" and "algorithm_res_name" keys as the privacy path.
     * OfflinePackageActivity therefore receives the same extras whichever route led there.
     */
    private fun startPackageDownload(algorithmResName: String) {
        LogUtil2.logInfo(logTag, "startOfflinePackageDownload: $algorithmResName")
        val downloadIntent =
            Intent(this@DeepLinkOfflinePackageActivity, OfflinePackageActivity::class.java)
        downloadIntent.putExtra("download_action", "start")
        downloadIntent.putExtra("algorithm_res_name", algorithmResName)
        startActivity(downloadIntent)
        finish()
    }

    /**
     * Mirrors startPackageDownload, differing only in the "stop" action value.
     */
    private fun stopPackageDownload(algorithmResName: String) {
        LogUtil2.logInfo(logTag, "stopOfflinePackageDownload: $algorithmResName")
        val stopIntent =
            Intent(this@DeepLinkOfflinePackageActivity, OfflinePackageActivity::class.java)
        stopIntent.putExtra("download_action", "stop")
        stopIntent.putExtra("algorithm_res_name", algorithmResName)
        startActivity(stopIntent)
        finish()
    }

    /**
     * Closes the activity and returns true whatever the bundle holds.
     */
    fun onTransparentWindowException(bundle: Bundle?): Boolean {
        LogUtil2.logDebug(logTag, "onTransparentWindowException")
        finish()
        return true
    }

    /**
     * Routing starts right after the base setup, and every branch finishes the activity.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        LogUtil2.logInfo(logTag, "onCreate ...")
        handleLaunchIntent()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_ad_offline_package
    }

}
