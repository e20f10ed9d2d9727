/*
 * Takes a deep-link URI that carries text to translate and hands that text to FloatActivity, all
 * from a transparent screen. onCreate runs handleDeepLinkText, which reads the "content" query
 * parameter and the calling-package intent extra, records a trace and launches the float screen.
 * Whatever happens, the activity finishes itself: a null intent, a URI with no data, empty text or
 * any thrown exception is logged, and nothing is launched.
 */
package com.vivo.translator.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.base.BaseActivity
import app.util.LogUtil2
import app.util.TransDataHelper
import app.util2.TraceReporter
import com.vivo.translator.R

class FloatDeepLinkActivity : BaseActivity() {

    companion object {
        private const val TAG = "FloatDeepLinkActivity"

        private const val KEY_SOURCE = "source"
        /**
         * Unlike the other two keys, this one is read as an intent extra, not as a URI query
         * parameter.
         */
        private const val KEY_CALLING_PKG_NAME = "__callingPkgName"
        private const val KEY_CONTENT = "content"
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_transparent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil2.logDebug(TAG, "onCreate ... ")
        // All of the work happens here in onCreate, and every branch of handleDeepLinkText ends in
        // finish().
        handleDeepLinkText()
    }

    private fun handleDeepLinkText() {
        LogUtil2.logInfo(TAG, "openJoviPictureTranslateActivity")

        val intent: Intent? = this.intent
        try {
            if (intent == null) {
                LogUtil2.logError(TAG, "intent is null")
                finish()
                return
            }

            val fromPackage = intent.getStringExtra(KEY_CALLING_PKG_NAME)
            val uri = intent.data
            if (uri != null) {
                LogUtil2.logInfo(TAG, "原始uri = $uri")
                val from = uri.getQueryParameter(KEY_SOURCE)
                val paramsString = uri.getQueryParameter("v_excess_json")
                val originalText = uri.getQueryParameter(KEY_CONTENT)
                LogUtil2.logDebug(TAG, "mFrom:$from,fromPackage:$fromPackage," +
                        "json:$paramsString,originalText:$originalText")
                // TextUtils.isEmpty is true for both null and "", so a URI such as "...?content="
                // counts as having no text.
                if (TextUtils.isEmpty(originalText)){
                    LogUtil2.logError(TAG, "originalText is null")
                    finish()
                    return
                }

                // The trace is recorded only after the text is known to be non-empty. fromPackage
                // is null when the extra is absent and is passed on as it is.
                TraceReporter.traceReadingSettings(TransDataHelper.getInstance().getTransPackageCode(fromPackage))
                FloatActivity.start(this, originalText)
                finish()
            } else {
                LogUtil2.logError(TAG, "intent getData is null")
                finish()
                return
            }

        } catch (e: Exception) {
            LogUtil2.logError(TAG, "openCameraActivity exception:$e")
            finish()
            return
        }
    }

    /**
     * Finishes and returns true; the Bundle is not read.
     */
    fun onTransparentWindowException(savedInstanceState: Bundle?): Boolean {
        LogUtil2.logDebug(TAG, "onTransparentWindowException")
        finish()
        return true
    }
}
