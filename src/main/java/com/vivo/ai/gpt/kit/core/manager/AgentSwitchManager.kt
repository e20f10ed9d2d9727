/*
 * Decides whether the agent switch counts as on by combining two component checks with a secure
 * setting, and pushes changes of that setting to one registered observer. The ContentObserver
 * proxy runs on the main looper, rereads the state through isAgentSwitchEnable using the context
 * cached at registration, and forwards the result. observeAgentSwitch registers the proxy only
 * while no observer is held, so later calls just replace the observer. cachedAppContext and
 * agentSwitchObserver are shared by all three methods, and unobserveAgentSwitch resets the
 * observer so the next observe call registers again.
 */
package com.vivo.ai.gpt.kit.core.manager

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.websocket.cloud.IAgentSwitchObserver

import component.ComponentChecker

/**
 * agent switch manager管理类
 */
object AgentSwitchManager {

    const val TAG = "AgentSwitchManager"

    private var cachedAppContext: Context? = null
    private var agentSwitchObserver: IAgentSwitchObserver? = null
    /**
     * Ignores selfChange and always recomputes the full state, so the observer gets the current
     * value rather than the raw setting.
     */
    private val agentSwitchObserverProxy = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            val context = cachedAppContext
            if (context == null) {
                KitLogUtils.e(TAG, "agentSwitchEnable changed, however cachedAppContext is null")
                return
            }
            val enable = isAgentSwitchEnable(context)
            KitLogUtils.i(TAG, "agentSwitchEnable changed, $enable")
            agentSwitchObserver?.onChange(enable)
        }
    }

    /**
     * Returns false only when applicationContext is null or both components are enabled and the
     * setting reads 0. For example, if the privacy component is disabled, the result is true
     * whatever the setting holds.
     */
    fun isAgentSwitchEnable(appContext: Context): Boolean {
        var enable = false
        appContext.applicationContext?.apply {
            val agentPrivacyComponentEnable = ComponentChecker.isEnabled(appContext.applicationContext,
                "com.vivo.ai.gptagent", "com.vivo.ai.gptagent.support.privacy.notice")
            val agentAIEngineSwitchComponentEnable = ComponentChecker.isEnabled(appContext.applicationContext,
                "com.vivo.aiengine", "com.vivo.aiengine.support.switch.gptagent")
            // Starts at 1 so that a missing setting, or a disabled component, leaves the switch
            // on.
            var agentSwitchStatus = 1
            if (agentPrivacyComponentEnable && agentAIEngineSwitchComponentEnable) {
                agentSwitchStatus = Settings.Secure.getInt(appContext.applicationContext.contentResolver,
                    "setupwizard_gptagent_status",
                    1)
            }
            // the switch is only off when both components exist and the setting is 0
            if (!agentPrivacyComponentEnable || !agentAIEngineSwitchComponentEnable || agentSwitchStatus != 0) {
                enable = true
            }
        }
        return enable
    }

    /**
     * The context is cached only on first registration, so a later call with another context keeps
     * the first one for onChange.
     */
    fun observeAgentSwitch(appContext: Context, observer: IAgentSwitchObserver) {
        if (agentSwitchObserver == null) {
            cachedAppContext = appContext
            appContext.applicationContext?.contentResolver?.registerContentObserver(
                Settings.Secure.getUriFor("setupwizard_gptagent_status"),
                false, agentSwitchObserverProxy
            )
        }
        // Assigned on every call, so with two callers only the last one is notified.
        agentSwitchObserver = observer
    }

    /**
     * Unregisters only while an observer is held, which avoids unregistering a proxy that was
     * never registered.
     */
    fun unobserveAgentSwitch(appContext: Context) {
        if (agentSwitchObserver != null) {
            appContext.applicationContext?.contentResolver?.unregisterContentObserver(agentSwitchObserverProxy)
        }
        agentSwitchObserver = null
    }

}
