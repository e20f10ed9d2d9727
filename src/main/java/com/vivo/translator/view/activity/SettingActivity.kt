/*
 * This is the settings screen. The companion start() launches it and overrides the activity
 * transition. onPreSetup finds the scroll view, sets up the toolbar, applies edge-to-edge layout
 * and places SettingPreferenceFragment into flContent. Tapping the toolbar title, or releasing key
 * code 541, scrolls the page back to the top.
 */
package com.vivo.translator.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import androidx.core.widget.NestedScrollView
import app.base.BaseActivity
import com.torviria.widget.toolbar.VToolbar
import com.vivo.translator.R
import com.vivo.translator.view.fragment.SettingPreferenceFragment
import app.util2.MainUtils
import app.util.EdgeToEdgeUtils2
import app.util.LogUtil2

class SettingActivity : BaseActivity() {
    private var scrollView: NestedScrollView? = null

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SettingActivity::class.java))
            MainUtils.overrideActivityTransition(activity, 0)
        }
    }

    override fun getContentLayoutId() = R.layout.fragment_setting

    override fun isFixedOrientation(): Boolean = true

    /**
     * scrollView is read only when a click or key arrives, and always through safe calls. A layout
     * without R.id.scrollView just turns those scrolls into no-ops.
     */
    override fun onPreSetup() {
        super.onPreSetup()

        scrollView = findViewById(R.id.scrollView)
        initToolbar()
        EdgeToEdgeUtils2.applyEdgeToEdge(this, true)

        // replace() swaps out whatever fragment is already in flContent, so running this again
        // leaves one settings fragment instead of stacking them.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.flContent, SettingPreferenceFragment())
            .commit()
    }

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        LogUtil2.logDebug("SettingActivityLog", "dispatchKeyEvent ${event.keyCode}")
        // Only ACTION_UP is consumed. The ACTION_DOWN for the same key still reaches super, so the
        // scroll happens once per press.
        if (event.action == KeyEvent.ACTION_UP) {
            // 541: device-specific key that scrolls the settings back to the top
            if (event.keyCode == 541) {
                scrollView?.smoothScrollTo(0, 0)
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    private fun initToolbar() {
        findViewById<VToolbar>(R.id.toolbar).apply {
            setTitle(getString(R.string.setting_title))
            setNavigationIcon(3859)
            setNavigationOnClickListener {
                // Finishes with the exit animation, the same as a back navigation.
                finishWithAnimation()
            }
            setOnTitleClickListener {
                scrollView?.smoothScrollTo(0, 0)
            }
        }
    }
}
