package com.vivo.livetextsdk.widget

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.vivo.livetextsdk.utils.Log

/**
 * Told by the share chooser which app the user shared the text or picture to
 * (Intent.EXTRA_CHOSEN_COMPONENT); the last choice is kept in lastChosenComponent.
 */
class ShareBradcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val component: ComponentName? = intent?.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)
        lastChosenComponent = component
        Log.d(TAG, "share to ${component?.flattenToShortString()}")
    }

    companion object {
        private const val TAG = "ShareBradcastReceiver"

        @JvmStatic
        var lastChosenComponent: ComponentName? = null
    }
}
