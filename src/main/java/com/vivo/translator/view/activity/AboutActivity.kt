package com.vivo.translator.view.activity

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.FtFeature
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.AppTranslator
import app.base.BaseActivity
import com.torviria.core.utils.VThemeIconUtils
import com.torviria.core.utils.AppIconUtils
import com.torviria.core.utils.DarkModeUtils
import com.torviria.core.utils.ResUtils
import com.torviria.widget.about.VAboutView
import com.torviria.widget.dialog.VDialogBuilder
import com.vivo.translator.R
import com.vivo.translator.view.custom.PrivacyPolicyView
import com.vivo.translator.view.fragment.VAboutPreferenceFragment
import app.util2.UserConsentRecord
import app.util.BitmapHandleUtil
import app.util.LogUtil2
import app.util.NightModeUtil
import app.util.PackageUtil
import app.util.SpUtils
import app.util.WindowUtil
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.schedulers.Schedulers

/*
 * 关于
 * */
class AboutActivity : BaseActivity() {

    /**
     * This is null until onPreSetup runs. The span click handlers read it through
     * currentActivityContext.
     */
    private var activityContext: Context? = null
    private var aboutView: VAboutView? = null
    private val tag = "AboutActivity"

    val currentActivityContext: Context?
        get() = activityContext

    override fun getContentLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun isGridNotSupported(): Boolean {
        return false
    }


    /**
     * Holding the dialog lets showDialog skip opening a second one and lets the button handler
     * dismiss it.
     */
    private var dialog: Dialog? = null
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The icon is recreated so that its bitmap and the dark-mode check reflect the new
        // configuration.
        updateAppIcon()
    }

    override fun onPreSetup() {
        super.onPreSetup()
        activityContext = this
        aboutView = findViewById(R.id.about_view)
        // All setup below sits in one try block. An exception logs its message and skips every
        // remaining step.
        try {
            findViewById<VAboutView>(R.id.about_view).titleBar.setVToolbarFitSystemBarHeight(true)
            findViewById<VAboutView>(R.id.about_view).setTitleBarText(getString(R.string.about_vivo))
            findViewById<VAboutView>(R.id.about_view).setNavigationContentDescription(getString(R.string.back))
            // The back arrow routes to closeActivity, which finishes the activity.
            findViewById<VAboutView>(R.id.about_view).setNavigationOnClickListener { view: View->closeActivity(
                this,
                view
            ) }
            NightModeUtil.forbidViewNightMode(findViewById<VAboutView>(R.id.about_view), 0)
            updateAppIcon()
            NightModeUtil.forbidViewNightMode(findViewById<VAboutView>(R.id.about_view), 0)
            findViewById<VAboutView>(R.id.about_view).setAppName(getString(R.string.app_full_name))
            findViewById<VAboutView>(R.id.about_view).setAppVersion(
                String.format(
                    getString(R.string.str_version),
                    PackageUtil.getVersionName(AppTranslator.application.packageName)
                )
            )
            val string = getString(R.string.agreement_privacy)
            // The last character is dropped before the string becomes the link text; for example,
            // a 10-character resource yields 9 characters. An empty string makes substring throw,
            // which ends setup through the catch.
            val agreementText: String = string.substring(0, string.length - 1)
            val spannableString = SpannableString(agreementText)
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(
                        currentActivityContext,
                        UserPrivacyPolicyActivity::class.java
                    )
                    // The flag is added before starting. The safe call skips the start when the
                    // context is null.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    currentActivityContext?.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // The link color comes from resolveThemeColor on every redraw, and no
                    // underline is drawn.
                    ds.color = themeColor
                    ds.isUnderlineText = false
                }
            }, 0, agreementText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<VAboutView>(R.id.about_view).setAgreementPolicy(spannableString)
            findViewById<VAboutView>(R.id.about_view).setCopyRight(
                getString(R.string.str_copy_right) + "\n" + getString(R.string.about_copy_right)
            )
            findViewById<VAboutView>(R.id.about_view).setIcp2(
                getString(R.string.icp),
                View.OnClickListener { view: View? ->
                    openIcpLink(
                        this,
                        view
                    )
                })
            // The preferences fragment replaces whatever is in fragment_container. commit
            // schedules the transaction rather than running it immediately.
            val fragment = VAboutPreferenceFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, fragment)
            transaction.commit()
            findViewById<VAboutView>(R.id.about_view).setPreferenceVisible(true)
            // The !! throws if the resource is missing, which ends setup through the catch. The
            // bounds are 7.5 by 12 dp, converted to pixels.
            val drawableTopEnd = AppCompatResources.getDrawable(this, R.drawable.ic_about_open_source)!!
            drawableTopEnd.setBounds(0, 0, WindowUtil.dpToPx(7.5f), WindowUtil.dpToPx(12f))


            // Layout depends on the parent. In a RelativeLayout the statement goes above
            // copy_right, centred, with side and bottom margins. In a LinearLayout it is centred
            // with only a bottom margin. Any other parent keeps its existing layout.
            val openSourceStatementView: View? =
                aboutView?.findViewById<View>(R.id.open_source_statement)
            if (openSourceStatementView != null) {
                if (openSourceStatementView.parent is RelativeLayout) {
                    var layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // getDimensionPixelOffset truncates, while the LinearLayout branch uses
                    // getDimensionPixelSize, which rounds. The same bottom margin can therefore
                    // differ by one pixel between the branches.
                    val margin: Int =
                        resources.getDimensionPixelOffset(R.dimen.about_open_source_open_margin)
                    layoutParams.setMargins(
                        margin,
                        0,
                        margin,
                        resources.getDimensionPixelOffset(R.dimen.about_open_source_bottom_margin)
                    )
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.copy_right)
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    openSourceStatementView.layoutParams = layoutParams
                } else if (openSourceStatementView.parent is LinearLayout) {
                    val linearLayout = openSourceStatementView.parent as LinearLayout
                    val layoutParams: LinearLayout.LayoutParams =
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams.bottomMargin =
                        resources.getDimensionPixelSize(R.dimen.about_open_source_bottom_margin)
                    openSourceStatementView.layoutParams = layoutParams
                }
            }
            val openSourceStatement = SpannableString(getString(R.string.open_source_statement))
            openSourceStatement.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The flag defaults to false and is set to true by the agree button in
                    // onDialogButtonClick.
                    val isInitOk: Boolean =
                        (SpUtils.getPreference(AppTranslator.application, "app_init", false) as Boolean)
                    if (isInitOk) {
                        val intent: Intent = Intent(currentActivityContext, OspoActivity::class.java)
                        currentActivityContext?.startActivity(intent)
                    } else {
                        showDialogFromSpan(this@AboutActivity)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = themeColor
                    ds.isUnderlineText = false
                }
            }, 0, openSourceStatement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<VAboutView>(R.id.about_view).setOpenSourceStatement(openSourceStatement)
        } catch (e: Exception) {
            LogUtil2.logError(tag, "e:" + e.message)
        }
    }

    /**
     * Falls back to theme_color when getSystemColorMode() is below 1, when getSystemPrimaryColor()
     * returns -1, or when either call throws.
     */
    private fun resolveThemeColor(): Int {
        var defaultColor = ResUtils.getColorRes(this, R.color.theme_color)

        try {
            if (VThemeIconUtils.getSystemColorMode() < 1) {
                return defaultColor
            }
            val color = VThemeIconUtils.getSystemPrimaryColor()
            return if (color == -1) {
                defaultColor
            } else {
                color
            }
        } catch (e: Exception) {
            LogUtil2.logInfo(tag, e.message.toString())
            return defaultColor
        }
    }

    private fun updateAppIcon() {
        val createAppIconBitmap: Bitmap? = AppIconUtils.createAppIconBitmap(this, null, true, true, null)
        // The tinted system icon is used only when a bitmap was created and the feature check
        // passes. Otherwise the launcher icon is set, and nothing is set if it is missing.
        if (createAppIconBitmap != null && FtFeature.isFeatureSupport("vivo.cold_iconstyle_follow")) {
            val needsDarkenEffect: Boolean = DarkModeUtils.isDarkenWindowEnabled(this)
            LogUtil2.logInfo(tag, "needsDarkenEffect $needsDarkenEffect")
            val bitmapDrawable = BitmapDrawable(
                this@AboutActivity.resources,
                BitmapHandleUtil.tintBitmap(
                    this@AboutActivity, createAppIconBitmap
                )
            )
            findViewById<VAboutView>(R.id.about_view).setAppIcon(bitmapDrawable)
        } else {
            val defaultAppIcon: Drawable? =
                ContextCompat.getDrawable(this, R.drawable.ic_launcher_round)
            if (defaultAppIcon != null) {
                findViewById<VAboutView>(R.id.about_view).setAppIcon(defaultAppIcon)
            }
        }
    }

    private fun showDialog() {
        // No dialog is shown once the activity is finishing or destroyed, and no second one is
        // shown while the first is still visible.
        if (isDestroyed || isFinishing) {
            return
        }

        if (dialog != null && dialog!!.isShowing) {
            return
        }

        // The content is the privacy policy view, whose buttons all route to onDialogButtonClick.
        dialog = VDialogBuilder(this, -3)
            .setView(PrivacyPolicyView.createPrivacyPolicyView(this, View.OnClickListener { view: View? -> onDialogButtonClick(this,
                view
            ) }))
            .create()

        // The dialog can be closed with back or a touch outside it, and both routes reach the
        // dismiss listener.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)

        dialog?.setOnDismissListener(DialogInterface.OnDismissListener { di: DialogInterface? -> onDialogDismiss(
                di
            ) })

        dialog?.show()
    }

    /**
     * The color is recomputed on every read, so each redraw of a span picks up the current system
     * color.
     */
    private val themeColor: Int
        get() = resolveThemeColor()

    private companion object {

        private fun onDialogDismiss(dialogInterface: DialogInterface?) {
        }

        private fun onDialogButtonClick(activity: AboutActivity, view: View?) {
            // The view is asserted non-null before its id is logged.
            LogUtil2.logInfo(activity.tag, "onClick  " + view!!.id)
            val viewId = view.id
            // The policy link (the view's neutral choice) leaves the dialog open. Decline and any
            // unknown id dismiss it. Agree stores app_init, calls the consent record, then dismisses.
            if (viewId != R.id.privacy_policy_tv) {
                if (viewId != R.id.bt_decline) {
                    if (viewId != R.id.bt_agree) {
                        activity.dialog?.dismiss()
                    } else {
                        SpUtils.putPreference(
                            AppTranslator.application,
                            "app_init",
                            true
                        )
                        // The consent insert runs on an IO thread without waiting, so the dialog
                        // is dismissed before the insert finishes.
                        Single.create(SingleOnSubscribe<Uri?> {
                            UserConsentRecord.insertConsentRecord(
                                AppTranslator.application, true
                            )
                        })
                            .subscribeOn(Schedulers.io()).subscribe()
                        activity.dialog?.dismiss()
                    }
                } else {
                    activity.dialog?.dismiss()
                }
            } else {
                // 中性按钮不做处理
            }
        }

        private fun openIcpLink(aboutActivity: AboutActivity, view: View?) {
            try {
                val icpInfo = aboutActivity.getString(R.string.icp_link)
                // Only strings that start with http are opened in a viewer, and empty or other
                // values are just logged. Any exception from the lookup or the launch, such as no
                // app to handle the link, is also logged.
                if (TextUtils.isEmpty(icpInfo) || !icpInfo.startsWith("http")) {
                    LogUtil2.logError(aboutActivity.tag, "illegal icpInfo url:$icpInfo")
                } else {
                    aboutActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(icpInfo)))
                }
            } catch (e: Exception) {
                LogUtil2.logException(aboutActivity.tag, "Exception", e)
            }
        }

        private fun closeActivity(activity: AboutActivity, view: View) {
            activity.finish()
        }

        // This is the entry point the open-source span calls from the companion to reach the
        // instance's showDialog.
        fun showDialogFromSpan(activity: AboutActivity) {
            activity.showDialog()
        }
    }
}
