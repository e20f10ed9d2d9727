/*
 * Builds the settings screen from an XML preference resource and wires click handlers onto its
 * entries. onCreatePreferences reads the stored agreement flag into appInitialized, then
 * initPreferences looks up each entry by key and attaches its handler. When the flag is set,
 * initPreferences also starts an upgrade check, whose callback adds a badge on the main thread
 * through scope. Gated entries call showAgreementDialog instead of acting. Accepting there stores
 * the flag, records consent on an IO thread and runs the entry's own click handler again. The
 * smart-name switch goes through enableSmartName, which either saves the value or starts a login
 * and waits on accountsListener for the result.
 */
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
import androidx.preference.PreferenceFragmentCompat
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
import com.torviria.widget.dialog.VDialogBuilder
import com.vivo.translator.R
import com.vivo.translator.TranslateApplication
import com.vivo.translator.view.activity.AboutActivity
import com.vivo.translator.view.activity.FeedbackActivity
import com.vivo.translator.view.activity.TestActivity
import com.vivo.translator.view.activity.global.GlobalGuideActivity
import com.vivo.translator.view.activity.setting.OfflinePackageActivity
import com.vivo.translator.view.activity.setting.PlaybackSpeedActivity
import com.vivo.translator.view.custom.PrivacyPolicyView
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds the UI state for one fragment instance: the switch and offline entries found in
 * initPreferences, the cached agreement flag and the most recent agreement dialog.
 */
class SettingPreferenceFragment : PreferenceFragmentCompat() {
    /**
     * Null until initPreferences looks it up. Every use goes through ?., so if the key is absent
     * from the XML, the switch logic is skipped.
     */
    private var smartNameSwitch: SwitchPreference? = null
    private var appInitialized = false
    private var offlinePreference: SettingEntryScreen? = null
    /**
     * The most recent agreement dialog. showAgreementDialog checks isShowing on it so that a
     * second one is not stacked, and the dialog's click handler dismisses it.
     */
    private var dialog: Dialog? = null

    private val tag = "SettingPreferenceFragment"

    private val scope = MainScope()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // k2(true): a switch of the vendor's preference fork that androidx has no counterpart of
        setPreferencesFromResource(R.xml.preferences_setting, rootKey)
        // Read once when the preferences are created, and every gated click below checks this
        // cached value. Confirming the agreement dialog writes "app_init" and also sets this
        // field.
        appInitialized = SpUtils.getPreference(AppTranslator.application, "app_init", false) as Boolean
        // Must run after setPreferencesFromResource, because every findPreference lookup needs the
        // inflated hierarchy. It must also run after appInitialized is read, because
        // checkForUpgrade only starts when that flag is true.
        initPreferences()
    }

    private fun initSmartNameView() {
        LogUtil2.logInfo(tag, "initSmartNameView")
        // When isCaltaTixReady is false, the stored smart-name value is not read and no handler is
        // attached to the switch.
        if (TranslateApplication.getInstance().isCaltaTixReady) {
            LogUtil2.logInfo(tag, "mSettingSmartNameSwitch isVisible = true")
            // Defaults to true, so on a fresh install the switch shows as on until the user turns
            // it off.
            val isSmartNameSwitchOpen =
                SpUtils.getPreference(this.requireContext(), "key_realtime_smart_name", true) as Boolean
            smartNameSwitch?.isChecked = isSmartNameSwitchOpen
            // In androidx the switch toggles itself before this listener runs, so isChecked is
            // already the new state. Turning on goes through the login check, and turning off is
            // saved at once.
            smartNameSwitch?.setOnPreferenceClickListener { p: Preference? ->
                if (p is SwitchPreference) {
                    val switch: SwitchPreference = p
                    if (switch.isChecked) {
                        enableSmartName(switch)
                    } else {
                        SpUtils.putPreference(
                            AppTranslator.application,
                            "key_realtime_smart_name",
                            false
                        )
                    }
                }
                // Returning false leaves the click unmarked as handled, so the framework goes on
                // with its own click handling.
                false
            }
        } else {
            LogUtil2.logInfo(tag, "mSettingSmartNameSwitch isVisible = false")
            smartNameSwitch?.setVisible(false)
        }
    }

    /**
     * Receives the account SDK's result as a JSON string after the login started in
     * enableSmartName. A stat of -1 saves smart name as on, checks the switch and unregisters. A
     * stat of 0 unchecks the switch but keeps the listener registered. Any other value changes
     * nothing. A null or unparsable string throws inside the try and also unchecks the switch.
     */
    private var accountsListener: StringResultListener = object : StringResultListener {
        override fun onStringResult(str: String?) {
            try {
                val jSONObject = JSONObject(str)
                // optInt returns 0 when stat is missing or not numeric, so such a reply takes the
                // failure branch.
                when (jSONObject.optInt("stat")) {
                    -1 -> {
                        LogUtil2.logDebug(tag, "login success")
                        SpUtils.putPreference(
                            AppTranslator.application,
                            "key_realtime_smart_name",
                            true
                        )
                        smartNameSwitch?.isChecked = true
                        // The listener is removed after a success, or when the fragment is
                        // destroyed.
                        unregisterAccountsListener()
                    }

                    0 -> {
                        smartNameSwitch?.isChecked = false
                        LogUtil2.logDebug(tag, "login failed")
                    }

                    else -> {}
                }
            } catch (e: Exception) {
                smartNameSwitch?.isChecked = false
                LogUtil2.logError(tag, "onAccountsChanged :$e")
            }
        }
    }

    /**
     * When already signed in, saves the switch state directly. Otherwise it registers
     * accountsListener before starting the login so that the result reaches it. In that case it
     * leaves the stored value untouched, and the switch stays checked on screen until the listener
     * changes it.
     */
    private fun enableSmartName(switchPreference: SwitchPreference) {
        if (AccountSdk.getInstance().isLoggedIn) {
            LogUtil2.logDebug(tag, "is login")
            SpUtils.putPreference(
                AppTranslator.application,
                "key_realtime_smart_name",
                switchPreference.isChecked
            )
        } else {
            LogUtil2.logDebug(tag, "is not login , go to login")
            AccountSdk.getInstance().addAccountChangeListener(accountsListener)
            val bundle = Bundle()
            val subTitle = Bundle()
            // The login title is passed as a bundle keyed by locale, and only zh_CN is filled in.
            subTitle.putString("zh_CN", this.getString(R.string.permission_login_text))
            bundle.putBundle("login_title", subTitle)
            val retainContent = Bundle()
            retainContent.putBoolean("show_privacy", false)
            retainContent.putBoolean("show_retain_popup", false)
            // The same retainContent is nested under "retain_content" and also passed as its own
            // argument below.
            bundle.putBundle("retain_content", retainContent)
            // Passes the host activity and its package name; both are null when the fragment is
            // detached.
            AccountSdk.getInstance().startLogin(
                this.activity,
                this.activity?.packageName,
                "",
                1,
                retainContent,
                bundle
            )
        }
    }

    /**
     * Called after a successful login and from onDestroy, so it also runs when no login was ever
     * started.
     */
    private fun unregisterAccountsListener() {
        LogUtil2.logDebug(tag, "unregisterBBKAccountsListener")
        AccountSdk.getInstance().removeAccountChangeListener(accountsListener)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so that the SDK stops calling back into a fragment
        // whose preferences are being torn down.
        unregisterAccountsListener()
        super.onDestroy()
    }

    /**
     * Looks up each entry by its XML key and casts the result as nullable. Each handler is
     * attached through ?., so an absent key skips only that entry. Every handler returns false.
     * The offline translation entry is set up last, in initOfflinePreference.
     */
    fun initPreferences() {
        // The variable named offline holds the playback speed entry. The offline translation entry
        // is looked up separately, in initOfflinePreference.
        val offline = findPreference<Preference>("setting_playback_speed") as PreferenceScreen?
        val global = findPreference<Preference>("globalTranslate") as PreferenceScreen?
        val update = findPreference<Preference>("tvCheckUpgradeTitle") as PreferenceScreen?
        val help = findPreference<Preference>("settingHelpWrapper") as PreferenceScreen?
        val privacy = findPreference<Preference>("settingPrivacyWrapper") as PreferenceScreen?
        val versionInfo = findPreference<Preference>("settingVersionWrapper") as PreferenceScreen?
        val testInfo = findPreference<Preference>("settingTestWrapper") as PreferenceScreen?
        // Obtain Preference object
        smartNameSwitch = findPreference<Preference>("smart_name_switch") as SwitchPreference?
        initSmartNameView()
        offline?.setOnPreferenceClickListener {
            // Playback speed, help, update, version and offline entries are gated on the agreement.
            // Global, privacy and test entries are not.
            if (!appInitialized) {
                showAgreementDialog(it)
            } else {
                val map = HashMap<String, String>()
                map["source"] = "15"
                DataAnalytics.getInstance().onTrace("086|20|1|10", map)
                PlaybackSpeedActivity.start(this.activity, "en")
                ReportTracker.reportClickEvent("6")
            }
            false
        }
        // The global entry is shown only when MiscUtil.isRomVersionSupported returns true. Its
        // handler is attached either way.
        global?.setVisible(MiscUtil.isRomVersionSupported())
        global?.setOnPreferenceClickListener {
            startActivity(Intent(this.activity, GlobalGuideActivity::class.java))
            ReportTracker.reportClickEvent("8")
            false
        }
        val versionName = PackageUtil.getVersionName(AppTranslator.application.getPackageName())
        // For example, a version name of 3.1.0 gives the summary V3.1.0, and a null name gives
        // Vnull.
        val versionInfoString = java.lang.String.format("V%s", versionName)
        update?.setSummary(versionInfoString)
        help?.setOnPreferenceClickListener {
            if (!appInitialized) {
                showAgreementDialog(it)
            } else {
                val intent = Intent(this.activity, FeedbackActivity::class.java)
                intent.putExtra("jovi_trans", true)
                startActivity(intent)
                ReportTracker.reportClickEvent("1")
            }
            false
        }
        privacy?.setOnPreferenceClickListener {
            val intent = Intent(this.activity, AboutActivity::class.java)
            intent.putExtra("jovi_trans", true)
            startActivity(intent)
            ReportTracker.reportClickEvent("2")
            false
        }
        versionInfo?.setOnPreferenceClickListener {
            // Like the update entry below, this entry checks appInitialized before
            // triggering the upgrade.
            if (NetworkUtil2.isNetworkConnected()) {
                if (appInitialized) {
                    UpgradeTrigger.trigger(this.activity)
                } else {
                    showAgreementDialog(it)
                }
            } else if (this.activity != null && !this.requireActivity().isFinishing && !this.requireActivity().isDestroyed) {
                DialogHelper.showNetworkErrorDialogWithReport(
                    this.requireContext(),
                    "99"
                )
            }
            // The click is reported with 3 in every case: after the upgrade runs, after a dialog
            // opens, or when nothing is shown. The update entry reports the same code.
            ReportTracker.reportClickEvent("3")
            false
        }
        update?.setOnPreferenceClickListener {
            if (NetworkUtil2.isNetworkConnected()) {
                if (appInitialized) {
                    UpgradeTrigger.trigger(this.activity)
                } else {
                    showAgreementDialog(it)
                }
            } else {
                // requireActivity is only reached after the null check on activity, so it cannot
                // throw here.
                if (this.activity != null && !this.requireActivity().isFinishing && !this.requireActivity().isDestroyed) {
                    DialogHelper.showNetworkErrorDialogWithReport(
                        this.requireContext(),
                        "99"
                    )
                }
            }
            ReportTracker.reportClickEvent("3")
            false
        }
        testInfo?.setOnPreferenceClickListener {
            val intent = Intent(this.activity, TestActivity::class.java)
            startActivity(intent)
            false
        }
        // The test entry gets a handler but is hidden right away, and nothing here makes it
        // visible again.
        testInfo?.setVisible(false)
        // The upgrade check is skipped until the agreement is accepted. Accepting later in
        // showAgreementDialog does not start it.
        if (appInitialized) {
            checkForUpgrade()
        }
        initOfflinePreference()
    }

    /**
     * Shows the offline translation entry only when OfflinePackageUtils.isSupportOffline is true;
     * otherwise it attaches nothing to the entry.
     */
    private fun initOfflinePreference() {
        offlinePreference = findPreference<Preference>("offlineTranslation") as SettingEntryScreen?
        val isSupport = OfflinePackageUtils.isSupportOffline()
        LogUtil2.logInfo(tag, "isSupportOffline:$isSupport")
        offlinePreference?.setVisible(isSupport)
        if (isSupport) {

            val isFirstEnter =
                SpUtils.getPreference(this.requireContext(), "OFFLINE_GUIDE", false) as Boolean
            // OFFLINE_GUIDE false means the entry has never been opened. In that case the badge
            // dot layout is shown and the spoken description gets the extra tip. A widget layout
            // of 0 shows no widget.
            offlinePreference?.setWidgetLayoutResource(if (!isFirstEnter) R.layout.settings_badge_dot else 0)
            offlinePreference?.setOnPreferenceClickListener {
                if (!appInitialized) {
                    showAgreementDialog(it)
                } else {
                    openOfflinePackage()
                }
                false
            }
            val offlineView: SettingEntryScreen? = offlinePreference
            // isFirstEnter is captured when this listener is created, so the listener keeps the
            // old value until openOfflinePackage replaces it.
            offlineView?.setOnBindViewListener { itemView: View? ->
                var itemDescription =
                    (this.getString(R.string.offline_translation_package))
                if (!isFirstEnter) {
                    itemDescription += " " + this.getString(R.string.permission_tips)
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


    /**
     * Shows the consent dialog for a gated entry. The entry is kept so that, after agreement, its
     * own click handler runs again and passes the gate, because appInitialized is then true.
     */
    private fun showAgreementDialog(entry: Preference) {
        // These guards run in order: no dialog while the host is destroyed or finishing, and no
        // second dialog while one is showing. When activity is null, nothing is shown.
        if (this.activity != null && this.activity!!.isDestroyed) {
            return
        }
        if (this.activity != null && this.activity!!.isFinishing) {
            return
        }
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        if (this.activity != null) {
            val mCustomLongGradeView =
                PrivacyPolicyView.createPrivacyPolicyView(this.activity, View.OnClickListener { view: View? ->
                    LogUtil2.logInfo(tag, "onClick  " + view!!.id)
                    when (view.id) {
                        R.id.content_first -> {
                            // a click on this view leaves the dialog open
                        }

                        R.id.bt_agree -> {
                            // The flag is written to storage and to the field before the replay
                            // below. Otherwise the replayed handler would see false and open this
                            // dialog again.
                            SpUtils.putPreference(AppTranslator.application, "app_init", true)
                            appInitialized = true
                            // Records consent on an IO thread so that the click handler does not
                            // wait for it. Its result is not used.
                            Single.create(SingleOnSubscribe<Uri?> { emitter: SingleEmitter<Uri?> ->
                                UserConsentRecord.insertConsentRecord(
                                    AppTranslator.application,
                                    true
                                )
                            }).subscribeOn(Schedulers.io()).subscribe()
                            // Dismissed before the replay, so the dialog is already closing when
                            // the entry's action starts.
                            dialog?.dismiss()
                            // Confirming goes on to the gated entry that raised the dialog.
                            entry.onPreferenceClickListener?.onPreferenceClick(entry)
                        }

                        // Declining, or clicking any view other than content_first or the agree
                        // button, only closes the dialog. app_init stays false, so the next gated
                        // click shows the dialog again.
                        R.id.bt_decline -> dialog?.dismiss()
                        else -> dialog?.dismiss()
                    }
                }
                )
            // The new dialog replaces the field, and the isShowing guard above checks this field
            // on the next call.
            dialog = VDialogBuilder(this.activity, -3)
                .setView(mCustomLongGradeView)
                .create()
            // Pressing back or touching outside also closes the dialog without storing consent,
            // the same as declining.
            dialog?.setCancelable(true)
            dialog?.setCanceledOnTouchOutside(true)

            dialog?.setOnDismissListener { dialog: DialogInterface -> }
            dialog?.show()
        }
    }

    /**
     * Marks the offline guide as seen, removes the badge and opens the offline package screen. It
     * also replaces the bind listener so that the spoken description drops the tip that
     * initOfflinePreference added for a first visit.
     */
    private fun openOfflinePackage() {
        SpUtils.putPreference(this.requireContext(), "OFFLINE_GUIDE", true)
        // The condition is always false, so this clears the widget layout and the badge dot
        // disappears.
        offlinePreference?.setWidgetLayoutResource(if (false) R.layout.settings_badge_dot else 0)
        ReportTracker.reportClickEvent("7")
        startActivity(Intent(this.activity, OfflinePackageActivity::class.java))
        val offlineView: SettingEntryScreen? = offlinePreference
        offlineView?.setOnBindViewListener { itemView: View? ->
            AccessibilityUtil.setAccessibilityByType(
                itemView,
                1002,
                this.getString(R.string.offline_translation_package)
            )
        }
    }

    /**
     * Asks UpgradeManager whether an update is available. Only the onUpdateChecked result is used;
     * onExitApplication does nothing.
     */
    private fun checkForUpgrade() {
        // Looked up once here and captured by the callback, which can run after this method has
        // returned.
        val upgradePreference = findPreference<Preference>("tvCheckUpgradeTitle") as PreferenceScreen?
        UpgradeManager.getInstance().updateForSettings(this.activity, object : UpgradeCallback {
            override fun onExitApplication() {}

            override fun onUpdateChecked(updateStatus: Boolean, info: String?) {
                LogUtil2.logInfo("SettingActivityLog", "onUpgradeQueryResult info1 = $info")
                if (updateStatus) {
                    // Launched on the main scope so that the widget and adapter changes run on the
                    // main thread, whichever thread delivers the callback.
                    scope.launch {
                        // The condition is always true, so an available update always adds the
                        // badge dot. When updateStatus is false, the badge is left as it is.
                        upgradePreference?.setWidgetLayoutResource(if (true) R.layout.settings_badge_dot else 0)
                        // the list has bound the entry already: bind it again, so that its badge shows
                        listView?.adapter?.notifyDataSetChanged()
                    }
                } else {
                    LogUtil2.logInfo("SettingActivityLog", "no update")
                }
            }
        })
    }

}
