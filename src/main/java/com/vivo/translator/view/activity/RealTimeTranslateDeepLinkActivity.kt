/*
 * This activity handles deep links and then closes itself. It compares the launching URI against
 * two exact strings and either asks the multi-window service package to show
 * RealTimeTranslateActivity or broadcasts a stop action within this app. handleIntent always ends
 * in finish(), whether the intent or its data is null, neither string matches, or dispatch throws.
 */
package com.vivo.translator.view.activity

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.AppTranslator
import app.base.BaseActivity
import com.vivo.translator.R
import app.report.ErrorReporter
import app.util.LogUtil2

class RealTimeTranslateDeepLinkActivity : BaseActivity() {

    companion object {
        private const val TAG = "RealTimeTranslateDeepLinkActivity"
    }

    override fun getContentLayoutId(): Int {
        return R.layout.app_deep_link
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil2.logInfo(TAG, "onCreate")
        this.handleIntent()
    }

    /**
     * Exceptions from dispatch are only logged. finish() runs after the try block either way, so
     * the activity never stays on screen.
     */
    private fun handleIntent() {
        LogUtil2.logInfo(TAG, "openRealTimeTranslate--->")
        try {
            val intent = intent
            if (intent != null) {
                val uri = intent.data;
                if(uri != null) {
                    LogUtil2.logInfo(TAG, "原始uri = $uri")
                }

                uri?.let { uri ->
                    dispatchDeepLink(uri)
                }
            }
        } catch (e: Exception) {
            LogUtil2.logException(TAG, "deepLink Open Error ", e)
        }
        finish()
    }

    private fun dispatchDeepLink(uri: Uri) {
        // The whole URI string must match exactly. A URI with a query, a trailing slash or
        // different letter case matches neither branch and does nothing.
        if ("vivotranslator://com.vivo.translator/real_time_translate_open" == uri.toString()) {
            this.startSmartMultiWindowService()
        } else if ("vivotranslator://com.vivo.translator/real_time_translate_close" == uri.toString()) {
            this.stopRealtimeTranslate()
        }
    }

    private fun stopRealtimeTranslate() {
        LogUtil2.logInfo(TAG, "stopRealtimeTranslate ---> ")
        val broadcastIntent = Intent("com.vivo.translator.action.stop_real_time_translate")
        // Setting the package limits delivery to receivers inside this app.
        broadcastIntent.setPackage(AppTranslator.application.getPackageName())
        this.sendBroadcast(broadcastIntent)
    }

    fun startSmartMultiWindowService() {
        // RealTimeTranslateActivity is named through a ComponentName in the extras, so the other
        // package's service can launch it. If the start throws, for example because that package
        // is missing, the failure is logged and reported with an error code instead of crashing.
        val serviceIntent = Intent()
        val bundle = Bundle()
        bundle.putString("source_package_name", AppTranslator.application.getPackageName())
        bundle.putParcelable(
            "component_name", ComponentName(
                AppTranslator.application.getPackageName(),
                "com.vivo.translator.view.activity.RealTimeTranslateActivity"
            )
        )
        bundle.putInt("mirror_type", 0)
        serviceIntent.putExtras(bundle)
        serviceIntent.setAction("com.vivo.smartmultiwindow.manager_smartmultiwindow_state")
        serviceIntent.setPackage("com.vivo.smartmultiwindow")

        try {
            AppTranslator.application
                .startService(serviceIntent)
            LogUtil2.logInfo(TAG, "Start SmartMultiWindow Service success")
        } catch (e: Exception) {
            LogUtil2.logError(TAG, "Start SmartMultiWindow Service error :" + e.message)
            ErrorReporter.getInstance().setErrorCode("10064_20").report()
        }
    }

    /**
     * Ignores the saved state, finishes, and always returns true.
     */
    fun onTransparentWindowException(savedInstanceState: Bundle?): Boolean {
        LogUtil2.logDebug(TAG, "onTransparentWindowException")
        finish()
        return true
    }

}
