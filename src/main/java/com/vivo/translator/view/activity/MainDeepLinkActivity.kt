/*
 * Handles the deep link to the main screen. It reads the source and the from/to language query
 * parameters from the URI and replaces an empty source with "client". Based on the stored
 * "app_init" preference, it opens either PrivacyStatementActivity or MainActivity. Both targets
 * get pass_source and the two language values under the same extra keys, and absent languages are
 * passed as null. A missing intent or URI, or any exception, is logged and finishes the activity
 * without launching anything.
 */
package com.vivo.translator.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.AppTranslator
import app.base.BaseActivity
import app.util.LogUtil2
import app.util.SpUtils
import com.vivo.translator.R

class MainDeepLinkActivity : BaseActivity() {


    companion object {
        private const val TAG = "MainDeepLinkActivity"
        private const val KEY_SOURCE = "source"
        /**
         * In this activity this key is read from the URI query, not from the intent extras.
         */
        private const val KEY_CALLING_PKG_NAME = "__callingPkgName"
        /**
         * The two language keys serve both as URI query names and as extra keys in both outgoing
         * intents.
         */
        private const val KEY_V_FROM_LANguage = "v_from_language"
        private const val KEY_V_TO_LANguage = "v_to_language"
        private const val KEY_V_TARGET_ACTIVITY = "v_target_activity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil2.logInfo(TAG, "onCreate")
        handleMainDeepLink()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_transparent
    }

    private fun handleMainDeepLink() {
        LogUtil2.logInfo(TAG, "openJoviPictureTranslateActivity")

        val intent: Intent? = this.intent
        try {
            if (intent == null) {
                LogUtil2.logError(TAG, "intent is null")
                finish()
                return
            }

            val uri = intent.data
            if (uri != null) {
                LogUtil2.logInfo(TAG, "原始uri = $uri")
                val fromPackage = uri.getQueryParameter(KEY_CALLING_PKG_NAME)
                // Declared var so that an empty source can be replaced below.
                var from = uri.getQueryParameter(KEY_SOURCE)
                val mFromLanguage = uri.getQueryParameter(KEY_V_FROM_LANguage)
                val mToLanguage = uri.getQueryParameter(KEY_V_TO_LANguage)
                val mActivity = uri.getQueryParameter(KEY_V_TARGET_ACTIVITY)
                val paramsString = uri.getQueryParameter("v_excess_json")
                LogUtil2.logDebug(TAG, "mFrom:$from,fromLan:$mFromLanguage," +
                        "toLan:$mToLanguage,fromPackage:$fromPackage," +
                        "toActivity:$mActivity,json:$paramsString")
                // Example: "?source=&v_from_language=en" gives from = "client", fromLanguage =
                // "en" and toLanguage = null.
                if (TextUtils.isEmpty(from)){
                    from = "client"
                }
                // The default of false means no stored value sends the user to the privacy
                // statement. A value that is not a Boolean makes the cast throw, and the catch
                // below handles it.
                val isRight : Boolean = SpUtils.getPreference(AppTranslator.application, "app_init", false) as Boolean
                LogUtil2.logInfo(TAG, "initView isRight:$isRight")
                if(!isRight){
                    // There is no finish() here, because openPrivacyStatementForMain finishes the
                    // activity itself.
                    openPrivacyStatementForMain(from,mFromLanguage,mToLanguage)
                    return
                }
                launchMainActivity(from,mFromLanguage,mToLanguage)
                // launchMainActivity does not finish the activity, so the finish call has to stay
                // at this call site.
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
     * Sets "privacy_source" to "main" to mark this deep link, and any of the three values may be
     * null as extras. overridePendingTransition(0,0) after finish() turns off the transition
     * animation.
     */
    private fun openPrivacyStatementForMain(from : String?, fromLanguage : String?, toLanguage : String?) {
        LogUtil2.logInfo(TAG, "openPrivacyStatementActivity")
        val intent =  Intent(this@MainDeepLinkActivity,
            PrivacyStatementActivity::class.java)
        intent.putExtra("privacy_source", "main")
        intent.putExtra("pass_source", from)
        intent.putExtra(KEY_V_FROM_LANguage, fromLanguage)
        intent.putExtra(KEY_V_TO_LANguage, toLanguage)
        startActivity(intent)
        finish()
        overridePendingTransition(0,0)
    }

    /**
     * Starts MainActivity with no intent flags and the same extras as the privacy path except
     * "privacy_source"; the caller finishes this activity.
     */
    private fun launchMainActivity(from : String?, fromLanguage : String?, toLanguage : String?){
        LogUtil2.logDebug(TAG, "startMainActivity")
        val intent =  Intent(this@MainDeepLinkActivity,MainActivity::class.java)
        intent.putExtra("pass_source", from)
        intent.putExtra(KEY_V_FROM_LANguage, fromLanguage)
        intent.putExtra(KEY_V_TO_LANguage, toLanguage)
        startActivity(intent)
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
