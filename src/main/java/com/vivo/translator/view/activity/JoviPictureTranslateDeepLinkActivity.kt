/*
 * Handles a picture deep link. It takes the picture location from the URI and routes the user to
 * the privacy statement or straight to PictureTranslateMainActivity. The route depends on the
 * stored "app_init" preference. When it is false, PrivacyStatementActivity starts with the source
 * and the picture URL as extras. When it is true, the SDKs are started, a trace is recorded and
 * the picture screen opens. Every outcome, including a missing intent, URI or picture and any
 * exception, finishes this activity.
 */
package com.vivo.translator.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.AppTranslator
import app.base.BaseActivity
import app.util.LogUtil2
import app.util.SpUtils
import app.util.TransDataHelper
import app.util2.TraceReporter
import com.vivo.system.translators.PictureTranslateMainActivity
import com.vivo.translator.TranslateApplication
import com.vivo.translator.R

class JoviPictureTranslateDeepLinkActivity : BaseActivity() {

    companion object {
        private const val TAG = "JoviPictureTranslateDeepLinkActivity"

        private const val KEY_SOURCE = "source"
        private const val KEY_CALLING_PKG_NAME = "__callingPkgName"

        private const val KEY_PICTURE_PATH = "picture_path"
        /**
         * This string names a query parameter here and is also the extra key used in
         * openPrivacyStatementForPicture.
         */
        private const val KEY_V_PICK_PICTURE_URL = "v_pick_picture_url"
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_transparent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil2.logDebug(TAG, "onCreate ... ")
        handlePictureDeepLink()
    }

    private fun handlePictureDeepLink() {
        LogUtil2.logInfo(TAG, "openJoviPictureTranslateActivity")

        val intent: Intent? = this.intent
        try {
            if (intent == null) {
                LogUtil2.logError(TAG, "intent is null")
                finish()
                return
            }

            val uri = intent.data
            val fromPackage = intent.getStringExtra(KEY_CALLING_PKG_NAME)
            if (uri != null) {
                LogUtil2.logInfo(TAG, "原始uri = $uri")
                val from = uri.getQueryParameter(KEY_SOURCE)
                val paramsString = uri.getQueryParameter("v_excess_json")
                val mPictureUri = uri.getQueryParameter(KEY_PICTURE_PATH)
                // Declared var so that picture_path can replace it when it is empty.
                var mPictureUrl = uri.getQueryParameter(KEY_V_PICK_PICTURE_URL)
                LogUtil2.logDebug(TAG, "mFrom:$from,mPictureUri:$mPictureUri,json:$paramsString,mPictureUrl:$mPictureUrl")
                // Example: "?picture_path=/a.jpg" with no v_pick_picture_url gives mPictureUrl =
                // "/a.jpg". If both are present, v_pick_picture_url wins. If both are empty or
                // absent, the activity finishes without launching anything.
                if (TextUtils.isEmpty(mPictureUrl)){
                    LogUtil2.logError(TAG, "mPictureUrl is null")
                    if (TextUtils.isEmpty(mPictureUri)){
                        LogUtil2.logError(TAG, "mPictureUri is null")
                        finish()
                        return
                    } else {
                        mPictureUrl = mPictureUri
                    }
                }
                // The default of false means no stored value takes the consent path. If the stored
                // value is not a Boolean, the cast throws, and the catch below finishes the
                // activity.
                val isRight : Boolean = SpUtils.getPreference(AppTranslator.application, "app_init", false) as Boolean
                LogUtil2.logInfo(TAG, "initView isRight:$isRight")
                if(!isRight){
                    // An absent or empty source becomes "client", so pass_source is never empty.
                    val fromPkg = if (TextUtils.isEmpty(from)){
                                        "client"
                                    } else {
                                        from
                                    }
                    openPrivacyStatementForPicture(fromPkg,mPictureUrl)
                    // There is no finish() here, because openPrivacyStatementForPicture finishes
                    // the activity itself.
                    return
                }
                LogUtil2.logDebug(TAG, "actionStartActivity")
                // consent is stored: start the SDKs as the consent path does before the photo screen (it does not itself)
                TranslateApplication.getInstance().initSdk2()
                TraceReporter.traceReadingSettings(TransDataHelper.getInstance().getTransPackageCode(fromPackage))
                // mPictureUrl is non-empty here, since it was either given directly or taken from
                // picture_path.
                PictureTranslateMainActivity.actionStartActivity(this@JoviPictureTranslateDeepLinkActivity, mPictureUrl)
                finish()
            } else {
                LogUtil2.logError(TAG, "intent getData is null")
                finish()
                return
            }

        } catch (e: Exception) {
            // Any exception, including a failed cast or launch, is logged and the activity
            // finishes.
            LogUtil2.logError(TAG, "openJoviPictureTranslateActivity exception:$e")
            finish()
            return
        }
    }

    /**
     * Sets "privacy_source" to "picture" to mark which deep link opened the privacy screen, and
     * passes the source and photo URL along. After finish(), overridePendingTransition(0,0) turns
     * off the exit and enter animations for this switch.
     */
    private fun openPrivacyStatementForPicture(passSource : String, photoUrl : String) {
        LogUtil2.logInfo(TAG, "openPrivacyStatementActivity")
        val intent =  Intent(this@JoviPictureTranslateDeepLinkActivity,PrivacyStatementActivity::class.java)
        intent.putExtra("privacy_source", "picture")
        intent.putExtra("pass_source", passSource)
        intent.putExtra(KEY_V_PICK_PICTURE_URL, photoUrl)
        startActivity(intent)
        finish()
        overridePendingTransition(0,0)
    }

    /**
     * Finishes and returns true; the Bundle is not read.
     */
    fun onTransparentWindowException(savedInstanceState: Bundle?): Boolean {
        LogUtil2.logDebug("RealTimeTransitionDeepLinkActivity", "onTransparentWindowException")
        finish()
        return true
    }
}
