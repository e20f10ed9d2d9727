package com.vivo.translator.view.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreference
import androidx.preference.c0_2
import androidx.preference.t_2
import account.AccountSdk
import account.StringResultListener
import app.AppTranslator
import app.base.DialogHelper
import app.guide.ReportTracker
import app.upgrade.UpgradeCallback
import app.upgrade.UpgradeManager
import app.upgrade.UpgradeTrigger
import app.util.AccessibilityUtil
import app.util.DataAnalytics
import app.util.LogUtil2
import app.util.MiscUtil
import app.util.NetworkUtil2
import app.util.PackageUtil
import app.util.SpUtils
import app.util2.OfflinePackageUtils
import app.util2.UserConsentRecord
import com.torviria.widget.dialog.g_2
import com.vivo.translator.R
import com.vivo.translator.TranslateApplication
import com.vivo.translator.view.activity.AboutActivity
import com.vivo.translator.view.activity.FeedbackActivity
import com.vivo.translator.view.activity.TestActivity
import com.vivo.translator.view.activity.global.GlobalGuideActivity
import com.vivo.translator.view.activity.setting.OfflinePackageActivity
import com.vivo.translator.view.activity.setting.PlaybackSpeedActivity
import com.vivo.translator.view.custom.PrivacyPolicyView
import gc.r_2
import gc.s_2
import gc.u_2
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import pc.a_2

class SettingPreferenceFragment : t_2() {
    private var smartNameSwitch: SwitchPreference? = null
    private var appInitialized = false
    private var offlinePreference: PreferenceScreen? = null
    private var dialog: Dialog? = null

    private val tag = "SettingPreferenceFragment"

    private val scope = MainScope()

    override fun f2(savedInstanceState: Bundle?, rootKey: String?) {
        k2(true)
        p2(R.xml.preferences_setting, rootKey)
        // Read once when the preferences are created, and every gated click below checks this
        // cached value. Confirming the agreement dialog writes "app_init" but does not change this
        // field.
        appInitialized = SpUtils.getPreference(AppTranslator.application, "app_init", false) as Boolean
        initPreferences()
    }

    private fun initSmartNameView() {
        LogUtil2.logInfo(tag, "initSmartNameView")
        // When isCaltaTixReady is false, the stored smart-name value is not read and no handler is
        // attached to the switch.
        if (TranslateApplication.getInstance().isCaltaTixReady) {
            LogUtil2.logInfo(tag, "mSettingSmartNameSwitch isVisible = true")
            val isSmartNameSwitchOpen =
                SpUtils.getPreference(this.D(), "key_realtime_smart_name", true) as Boolean
            smartNameSwitch?.G1(isSmartNameSwitchOpen, false)
            smartNameSwitch?.i1 { p: Preference? ->
                if (p is SwitchPreference) {
                    val switch: SwitchPreference = p
                    // Turning the switch on goes through the login check. Turning it off stores
                    // false at once, with no account check.
                    if (switch.B1()) {
                        enableSmartName(switch)
                    } else {
                        SpUtils.putPreference(
                            AppTranslator.application,
                            "key_realtime_smart_name",
                            false
                        )
                    }
                }
                false
            }
        } else {
            LogUtil2.logInfo(tag, "mSettingSmartNameSwitch isVisible = false")
            smartNameSwitch?.o1(false)
        }
    }

    private var accountsListener: StringResultListener = object : StringResultListener {
        override fun onAccountsChanged(str: String?) {
            try {
                val jSONObject = JSONObject(str)
                // A "stat" of -1 is handled as login success and 0 as failure. Any other value
                // leaves the switch and the listener as they are.
                when (jSONObject.optInt("stat")) {
                    -1 -> {
                        LogUtil2.logDebug(tag, "login success")
                        SpUtils.putPreference(
                            AppTranslator.application,
                            "key_realtime_smart_name",
                            true
                        )
                        smartNameSwitch?.F1(true)
                        // The listener is removed only after a success, so after a failed login it
                        // stays registered.
                        unregisterAccountsListener()
                    }

                    0 -> {
                        smartNameSwitch?.F1(false)
                        LogUtil2.logDebug(tag, "login failed")
                    }

                    else -> {}
                }
            } catch (e: Exception) {
                // Any exception, including a payload that cannot be parsed, is handled the same
                // way as a failed login.
                smartNameSwitch?.F1(false)
                LogUtil2.logError(tag, "onAccountsChanged :$e")
            }
        }
    }

    private fun enableSmartName(switchPreference: SwitchPreference) {
        // When already logged in, the current switch state is stored directly and no listener is
        // registered.
        if (AccountSdk.getInstance().isLoggedIn) {
            LogUtil2.logDebug(tag, "is login")
            SpUtils.putPreference(
                AppTranslator.application,
                "key_realtime_smart_name",
                switchPreference.B1()
            )
        } else {
            LogUtil2.logDebug(tag, "is not login , go to login")
            // Registered before the login starts, so that the result callback can update the
            // switch.
            AccountSdk.getInstance().addAccountChangeListener(accountsListener)
            val bundle = Bundle()
            val subTitle = Bundle()
            // The login title is supplied only under the "zh_CN" key.
            subTitle.putString("zh_CN", this.f0(R.string.permission_login_text))
            bundle.putBundle("login_title", subTitle)
            val bundle2 = Bundle()
            bundle2.putBoolean("show_privacy", false)
            bundle2.putBoolean("show_retain_popup", false)
            // The same bundle2 is nested under "retain_content" and also passed as its own
            // argument below.
            bundle.putBundle("retain_content", bundle2)
            AccountSdk.getInstance().startLogin(
                this.t(),
                this.t()?.packageName,
                "",
                1,
                bundle2,
                bundle
            )
        }
    }

    private fun unregisterAccountsListener() {
        LogUtil2.logDebug(tag, "unregisterBBKAccountsListener")
        AccountSdk.getInstance().removeAccountChangeListener(accountsListener)
    }

    fun initPreferences() {
        val offline = d("setting_playback_speed") as PreferenceScreen?
        val global = d("globalTranslate") as PreferenceScreen?
        val update = d("tvCheckUpgradeTitle") as PreferenceScreen?
        val help = d("settingHelpWrapper") as PreferenceScreen?
        val privacy = d("settingPrivacyWrapper") as PreferenceScreen?
        val versionInfo = d("settingVersionWrapper") as PreferenceScreen?
        val testInfo = d("settingTestWrapper") as PreferenceScreen?
        // Obtain Preference object
        smartNameSwitch = d("smart_name_switch") as SwitchPreference?
        initSmartNameView()
        offline?.i1 {
            // Playback speed, help, update and offline entries are gated on the agreement. Global,
            // privacy, version and test entries are not.
            if (!appInitialized) {
                showAgreementDialog()
            } else {
                val map = HashMap<String, String>()
                map["source"] = "15"
                DataAnalytics.getInstance().onTrace("086|20|1|10", map)
                PlaybackSpeedActivity.start(this.t(), "en")
                ReportTracker.reportClickEvent("6")
            }
            false
        }
        global?.o1(MiscUtil.isRomVersionSupported())
        global?.i1 {
            R1(Intent(this.t(), GlobalGuideActivity::class.java))
            ReportTracker.reportClickEvent("8")
            false
        }
        val versionName = PackageUtil.getVersionName(AppTranslator.application.getPackageName())
        // A version name of "3.2.1" gives "V3.2.1". A null name gives "Vnull".
        val versionInfoString = java.lang.String.format("V%s", versionName)
        update?.k1(versionInfoString)
        help?.i1 {
            if (!appInitialized) {
                showAgreementDialog()
            } else {
                val intent = Intent(this.t(), FeedbackActivity::class.java)
                intent.putExtra("jovi_trans", true)
                R1(intent)
                ReportTracker.reportClickEvent("1")
            }
            false
        }
        privacy?.i1 {
            val intent = Intent(this.t(), AboutActivity::class.java)
            intent.putExtra("jovi_trans", true)
            R1(intent)
            ReportTracker.reportClickEvent("2")
            false
        }
        versionInfo?.i1 {
            // Unlike the update entry below, this entry does not check appInitialized before
            // triggering the upgrade.
            if (NetworkUtil2.isNetworkConnected()) {
                UpgradeTrigger.trigger(this.t())
            } else if (this.t() != null && !this.y1().isFinishing && !this.y1().isDestroyed) {
                DialogHelper.showNetworkErrorDialogWithReport(
                    this.D(),
                    "99"
                )
            }
            ReportTracker.reportClickEvent("3")
            false
        }
        update?.i1 {
            if (NetworkUtil2.isNetworkConnected()) {
                if (appInitialized) {
                    UpgradeTrigger.trigger(this.t())
                } else {
                    showAgreementDialog()
                }
            } else {
                if (this.t() != null && !this.y1().isFinishing && !this.y1().isDestroyed) {
                    DialogHelper.showNetworkErrorDialogWithReport(
                        this.D(),
                        "99"
                    )
                }
            }
            ReportTracker.reportClickEvent("3")
            false
        }
        testInfo?.i1 {
            val intent = Intent(this.t(), TestActivity::class.java)
            R1(intent)
            false
        }
        testInfo?.o1(false)
        // The upgrade query runs only after the agreement has been accepted.
        if (appInitialized) {
            checkForUpgrade()
        }
        initOfflinePreference()
    }

    private fun initOfflinePreference() {
        offlinePreference = d("offlineTranslation") as PreferenceScreen?
        val isSupport = OfflinePackageUtils.isSupportOffline()
        LogUtil2.logInfo(tag, "isSupportOffline:$isSupport")
        offlinePreference?.o1(isSupport)
        if (isSupport) {

            // "OFFLINE_GUIDE" becomes true only in openOfflinePackage. Until then, the permission
            // tip is appended to the spoken description.
            val isFirstEnter =
                SpUtils.getPreference(this.D(), "OFFLINE_GUIDE", false) as Boolean
            offlinePreference?.Z0(!isFirstEnter)
            offlinePreference?.i1 {
                if (!appInitialized) {
                    showAgreementDialog()
                } else {
                    openOfflinePackage()
                }
                false
            }
            val offlineView: c0_2? = offlinePreference
            offlineView?.H { itemView: View? ->
                var itemDescription =
                    (this.f0(R.string.offline_translation_package))
                if (!isFirstEnter) {
                    // Joined with a space, for example "<package label> <permission tip>".
                    itemDescription += " " + this.f0(R.string.permission_tips)
                }
                // 1002 is the accessibility role type handed to the helper
                AccessibilityUtil.setAccessibilityByType(
                    itemView,
                    1002,
                    itemDescription
                )
            }
        }
    }


    private fun showAgreementDialog() {
        // These guards run in order: no dialog while the host is destroyed or finishing, and no
        // second dialog while one is showing. When t() is null, nothing is shown.
        if (this.t() != null && this.t()!!.isDestroyed) {
            return
        }
        if (this.t() != null && this.t()!!.isFinishing) {
            return
        }
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        if (this.t() != null) {
            val mCustomLongGradeView =
                PrivacyPolicyView.createPrivacyPolicyView(this.t(), View.OnClickListener { view: View? ->
                    LogUtil2.logInfo(tag, "onClick  " + view!!.id)
                    when (view.id) {
                        2131296524 -> {
                            // a click on this view leaves the dialog open
                        }

                        R.id.btn_main_confirm -> {
                            // Consent is stored before the dialog is dismissed, so the next
                            // fragment creation reads app_init as true.
                            SpUtils.putPreference(AppTranslator.application, "app_init", true)
                            r_2.b(u_2<Uri?> { emitter: s_2<Uri?> ->
                                UserConsentRecord.insertConsentRecord(
                                    AppTranslator.application,
                                    true
                                )
                            }).g(a_2.b()).d()
                            dialog?.dismiss()
                            // Confirming always opens the offline package, whichever gated entry
                            // raised the dialog.
                            openOfflinePackage()
                        }

                        R.id.btn_main_exit -> dialog?.dismiss()
                        else -> dialog?.dismiss()
                    }
                }
                )
            dialog = g_2(this.t(), -3)
                .z(mCustomLongGradeView)
                .c()
            dialog?.setCancelable(true)
            dialog?.setCanceledOnTouchOutside(true)

            dialog?.setOnDismissListener { dialog: DialogInterface -> }
            dialog?.show()
        }
    }

    private fun openOfflinePackage() {
        // Marking the guide as seen here keeps the stored flag, the preference and the
        // accessibility text in step.
        SpUtils.putPreference(this.D(), "OFFLINE_GUIDE", true)
        offlinePreference?.Z0(false)
        ReportTracker.reportClickEvent("7")
        R1(Intent(this.t(), OfflinePackageActivity::class.java))
        val offlineView: c0_2? = offlinePreference
        // Rebinds the description without the permission tip, because the guide now counts as
        // seen.
        offlineView?.H { itemView: View? ->
            AccessibilityUtil.setAccessibilityByType(
                itemView,
                1002,
                this.f0(R.string.offline_translation_package)
            )
        }
    }

    private fun checkForUpgrade() {
        val upgradePreference = d("tvCheckUpgradeTitle") as PreferenceScreen?
        UpgradeManager.getInstance().updateForSettings(this.t(), object : UpgradeCallback {
            override fun onExitApplication() {}

            override fun onUpdateChecked(updateStatus: Boolean, info: String?) {
                LogUtil2.logInfo("SettingActivityLog", "onUpgradeQueryResult info1 = $info")
                // The preference is updated inside scope, which is a MainScope, so the change runs
                // on the main dispatcher. A false status only logs.
                if (updateStatus) {
                    scope.launch {
                        upgradePreference?.Z0(true)
                    }
                } else {
                    LogUtil2.logInfo("SettingActivityLog", "no update")
                }
            }
        })
    }

}
