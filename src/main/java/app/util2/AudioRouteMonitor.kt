/*
 * Tracks whether media audio is routed to a headphone and moves media output and microphone input
 * between a Bluetooth headphone and the phone for a two-sided conversation. A2DP profile events,
 * headset plug broadcasts and audio device callbacks all lead to updateHeadphoneMode, which keeps
 * one headphoneActive flag, tells only the most recently registered callback when it flips, and
 * refreshes all callbacks. Before a route is forced, recordRestoreIfNeeded saves where media was
 * playing; setNeedRestoreAudioOutputDevice followed by restoreAudioOutputDevice replays that
 * choice and clears it. The single eager instance registers its receivers once, on the application
 * context.
 */
package app.util2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.AudioSystem
import android.net.Uri
import androidx.core.content.res.ResourcesCompat
import app.AppTranslator
import app.translate.ActivityCallback
import app.util.LogUtil2
import app.util.NightModeUtil
import app.util.SpUtils
import app.util.ToastUtil
import com.vivo.translator.R
import dialog.DialogBuilder

class AudioRouteMonitor {

    private val context: Context = AppTranslator.application.applicationContext
    /**
     * Kept in registration order; the last element is treated as the foreground one for mode
     * changes and the guide.
     */
    private val callbacks = mutableListOf<ActivityCallback>()

    /**
     * The device routed to when Bluetooth is chosen: the profile's active device, else the first
     * connected one, null when none.
     */
    private var activeBluetoothDevice: BluetoothDevice? = null
    /**
     * Non-null only while the A2DP proxy is connected; while null, every A2DP check sees no
     * connected device.
     */
    private var a2dpProfile: BluetoothA2dp? = null
    private var headphoneActive = false
    /**
     * Armed by setNeedRestoreAudioOutputDevice and consumed by restoreAudioOutputDevice;
     * switchAudioOutputDevice clears it, so a manual switch cancels a pending restore.
     */
    private var needRestoreOutput = false
    private val mediaAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build()
    /**
     * -1 means nothing saved, 0 the built-in speaker, 1 any other device, which is restored as
     * Bluetooth.
     */
    private var savedOutput = -1

    /**
     * Lets the "enabled" toast show once per headphone session; notifyLastCallback sets it back to
     * true whenever the mode is inactive.
     */
    private var shouldToast = true
    /**
     * While true, the first activation shows the guide instead of the toast, and the preference is
     * then written false.
     */
    private var showGuide = false
    private var audioManager: AudioManager? = null
    private var bluetoothAdapter: BluetoothAdapter? = null

    private val profileListener = object : BluetoothProfile.ServiceListener {
        override fun onServiceConnected(profile: Int, service: BluetoothProfile) {
            if (profile == BluetoothProfile.A2DP) {
                LogUtil2.logDebug(TAG, "onServiceConnected: a2dp")
                a2dpProfile = service as BluetoothA2dp
                // The state receiver is registered only once the proxy exists, since its handler
                // reads a2dpProfile; the immediate recheck picks up devices already connected.
                context.registerReceiver(a2dpReceiver, IntentFilter("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED"))
                onWirelessConnectStateChanged()
            }
        }

        override fun onServiceDisconnected(profile: Int) {
            if (profile == BluetoothProfile.A2DP) {
                LogUtil2.logDebug(TAG, "onServiceDisconnected: a2dp")
                a2dpProfile = null
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is only logged here.
                try {
                    context.unregisterReceiver(a2dpReceiver)
                } catch (e: IllegalArgumentException) {
                    LogUtil2.logDebug(TAG, "onServiceDisconnected: failed to unregister")
                }
                onWirelessConnectStateChanged()
            }
        }
    }

    private val a2dpReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent?) {
            // -1 when the intent or extra is missing, so neither branch below runs.
            val state = intent?.getIntExtra("android.bluetooth.profile.extra.STATE", -1)
            // 2 and 0 are the BluetoothProfile connected and disconnected states; the connecting
            // and disconnecting states are ignored.
            if ((state == 2 || state == 0)) {
                LogUtil2.logDebug(TAG, "onReceive: wireless headphone connect state changed")
                onWirelessConnectStateChanged()
            }
        }
    }

    private val wiredReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent?) {
            LogUtil2.logDebug(TAG, "onReceive: wired headphone connect state changed")
            onWiredConnectStateChanged()
        }
    }

    /**
     * Any device added or removed, wired ones included, reruns the wireless check, which always
     * ends in updateHeadphoneMode.
     */
    private val deviceCallback: AudioDeviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
            onWirelessConnectStateChanged()
        }

        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
            onWirelessConnectStateChanged()
        }
    }

    companion object {

        private const val TAG = "AudioRouteMonitor"
        private val projection = arrayOf("earphone_type")
        private val configUri = Uri.parse("content://com.vivo.tws.features.provider/config")

        /**
         * Created when the companion is first used, so init runs once; it holds only the
         * application context.
         */
        @SuppressLint("StaticFieldLeak")
        private val instance = AudioRouteMonitor()

        @JvmStatic
        fun getInstance(): AudioRouteMonitor {
            return instance
        }

    }

    init {
        LogUtil2.logDebug(TAG, "init")
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // A null handler makes the callbacks run on the main looper.
        audioManager?.registerAudioDeviceCallback(deviceCallback, null)
        showGuide = SpUtils.getPreference(context, "headphone_mode_guide", true) as Boolean
        // HEADSET_PLUG is a sticky broadcast, so the receiver also fires right after registration
        // with the current plug state.
        context.registerReceiver(wiredReceiver, IntentFilter("android.intent.action.HEADSET_PLUG"))
        val bluetoothAdapter = BluetoothManager(context).adapter
        // The proxy connects asynchronously; until profileListener runs, a2dpProfile stays null.
        bluetoothAdapter.getProfileProxy(context, profileListener, BluetoothProfile.A2DP)
        this.bluetoothAdapter = bluetoothAdapter
    }

    /**
     * Called from registerCallback after the callback is added, so the list is non-empty and
     * toastIfNeeded takes its activity branch.
     */
    private fun toastOnActivityChanged() {
        LogUtil2.logDebug(TAG, "toastByActivityChanged: ${headphoneActive}")
        if (!headphoneActive) return
        toastIfNeeded(callbacks.isNotEmpty())
    }

    /**
     * Turning off re-arms the toast before the empty-list return, so it is re-armed even with no
     * listener.
     */
    private fun notifyLastCallback() {
        LogUtil2.logDebug(TAG, "toastByConnectChanged: ${callbacks.size}")
        if (!headphoneActive) {
            shouldToast = true
        }
        if (callbacks.isEmpty()) return
        callbacks[callbacks.size - 1].onHeadphoneModeChanged(headphoneActive)
    }

    /**
     * Decides from the first device media is routed to: a Bluetooth type gives true, a wired or
     * USB headset false, no device false, and any other type true only if A2DP reports a connected
     * device. Example: route reports TYPE_BUILTIN_SPEAKER while a headset is connected over A2DP,
     * so the result is true. A SecurityException leaves it false.
     */
    private fun updateHeadphoneMode() {
        var ret = false
        try {
            val type = audioManager?.getDevicesForAttributes(mediaAttributes)?.firstOrNull()?.type
            LogUtil2.logDebug(TAG, "changeHeadphoneModeIfNeed: ${type}")
            if (type == null) ret = false
            else if (isBluetoothType(type)) ret = true
            else if (isWiredHeadsetType(type)) ret = false
            else ret = !a2dpProfile?.connectedDevices.isNullOrEmpty()
        } catch (e: SecurityException) {
            LogUtil2.logDebug(TAG, "changeHeadphoneModeIfNeed: failed")
        }
        LogUtil2.logDebug(TAG, "changeHeadphoneModeIfNeed: ${ret}")
        // Only a real flip is reported, but every callback is refreshed on every call.
        if (ret != headphoneActive) {
            LogUtil2.logDebug(TAG, "changeHeadphoneModeIfNeed: real change")
            headphoneActive = ret
            notifyLastCallback()
        }
        callbacks.forEach { it.refresh() }
    }

    private fun onWiredConnectStateChanged() {
        LogUtil2.logDebug(TAG, "handleWiredConnectStateChanged");
        updateHeadphoneMode()
    }

    /**
     * The device choice may fail with SecurityException; finally still recomputes the mode so the
     * flag never lags a connection event.
     */
    private fun onWirelessConnectStateChanged() {
        LogUtil2.logDebug(TAG, "handleWirelessConnectStateChanged");
        try {
            val devices = a2dpProfile?.connectedDevices
            if (!devices.isNullOrEmpty()) {
                LogUtil2.logDebug(TAG, "handleWirelessConnectStateChanged: ${devices.size}");
                activeBluetoothDevice = a2dpProfile?.activeDevice
                if (activeBluetoothDevice == null) {
                    LogUtil2.logDebug(TAG, "handleWirelessConnectStateChanged: no active device");
                    activeBluetoothDevice = devices[0]
                } else LogUtil2.logDebug(TAG, "handleWirelessConnectStateChanged: active -> " + activeBluetoothDevice?.name)
            } else {
                LogUtil2.logDebug(TAG, "handleWirelessConnectStateChanged: no device");
                activeBluetoothDevice = null
            }
        } catch (e: SecurityException) {
            LogUtil2.logDebug(TAG, "handleWirelessConnectStateChanged: failed");
        } finally {
            updateHeadphoneMode()
        }
    }

    private fun isWiredHeadsetType(type: Int) = type == AudioDeviceInfo.TYPE_WIRED_HEADSET
            || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
            || type == AudioDeviceInfo.TYPE_USB_HEADSET

    private fun isBluetoothType(type: Int) = type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
            || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
            || type == AudioDeviceInfo.TYPE_BLE_HEADSET

    /**
     * Does nothing unless headphone mode is on; the current route is saved before the first forced
     * switch. Bluetooth makes the chosen device active and forces media to A2DP, otherwise media
     * is forced to the speaker.
     */
    fun switchAudioOutputDevice(useBluetooth: Boolean) {
        if (!headphoneActive) return
        LogUtil2.logDebug(TAG, "switchAudioOutputDevice: $useBluetooth")
        needRestoreOutput = false
        recordRestoreIfNeeded()
        if (useBluetooth) {
            if (activeBluetoothDevice != null) a2dpProfile?.setActiveDevice(activeBluetoothDevice)
            AudioSystem.setForceUse(AudioSystem.FOR_MEDIA, AudioSystem.FORCE_BT_A2DP)
        } else AudioSystem.setForceUse(AudioSystem.FOR_MEDIA, AudioSystem.FORCE_SPEAKER)
    }

    /**
     * The argument is true when an activity callback exists. True: shows the guide through the
     * last callback the first time ever, later the enabled toast once per session. False: the
     * disabled toast on every call.
     */
    fun toastIfNeeded(isActivity: Boolean) {
        LogUtil2.logDebug(TAG, "toastIfNeed: ${isActivity}, $shouldToast")
        if (isActivity) {
            if (showGuide) {
                showGuide = false
                SpUtils.putPreference(context, "headphone_mode_guide", false)
                if (callbacks.isNotEmpty()) callbacks[callbacks.size - 1].onShowGuide()
            } else {
                if (shouldToast) {
                    shouldToast = false
                    ToastUtil.showToast(context.getString(R.string.headphone_mode_enabled))
                }
            }
        } else {
            ToastUtil.showToast(context.getString(R.string.headphone_mode_disabled))
        }
    }

    fun unregisterCallback(callback: ActivityCallback) {
        LogUtil2.logDebug(TAG, "unregisterCallback: ${callbacks.size}")
        callbacks.remove(callback)
    }

    /**
     * Reads the earphone type from the provider, using the active device address as the selection
     * argument: column 0 of the first row, or -1 with no device, no row or a null cursor. The left
     * icon depends only on night mode; the right one on type and night mode. Example: type 1 in
     * day mode gives tws_stereoearbuds_right_easyvoice. Returns null when headphone mode is off or
     * a drawable cannot be loaded.
     */
    fun getAudioIconPair(context: Context, night: Boolean): Pair<Drawable, Drawable>? {
        if (!headphoneActive) return null
        var earphoneType = -1
        val cursor = activeBluetoothDevice?.address?.let {
            context.contentResolver.query(configUri, projection, null, arrayOf(it), null)
        }
        if (cursor != null) {
            if (cursor.moveToNext()) earphoneType = cursor.getInt(0)
            cursor.close()
        }
        // Night icons are used if either the system night mode or the caller asks for them.
        val night2 = NightModeUtil.isNightModeOn() || night
        LogUtil2.logDebug(TAG, "getAudioIconPair: ${earphoneType}, ${night2}")
        var leftHeadphoneIconId = if (night2) {
            R.drawable.tws_open_single_earbud_right
        } else {
            R.drawable.tws_ear_stereoearbuds_left_easyvoice
        }
        val leftHeadphoneIcon = ResourcesCompat.getDrawable(context.resources, leftHeadphoneIconId, null) ?: return null
        val rightHeadphoneIconId: Int = when (earphoneType) {
            2 -> if (night2) {
                R.drawable.tws_open_single_earbud_right_night
            } else {
                R.drawable.lhdc_right
            }

            1 -> if (night2) {
                R.drawable.tws_open_standard_earbud_right
            } else {
                R.drawable.tws_stereoearbuds_right_easyvoice
            }

            0 -> if (night2) {
                R.drawable.tws_semi_in_ear_earbud_right
            } else {
                R.drawable.tws_stereoearbuds_left_soloear_easyvoice
            }

            else -> if (night2) {
                R.drawable.tws_default_earbud_right_night
            } else {
                R.drawable.tws_default_earbud_right
            }
        }
        val rightHeadphoneIcon = ResourcesCompat.getDrawable(context.resources, rightHeadphoneIconId, null) ?: return null
        return Pair(leftHeadphoneIcon, rightHeadphoneIcon)
    }

    fun isHeadphoneActive() = headphoneActive

    /**
     * False when audioManager is null; true only when the music stream volume is exactly 0.
     */
    val isMediaVolumeMuted: Boolean
        get() {
            if(audioManager == null)  {
                LogUtil2.logError(TAG,  "audioManager is null")
                return false
            }
            LogUtil2.logDebug(TAG, "isMediaVolumeMuted getStreamVolume: ${audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)}")
            val currentVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
            return currentVolume == 0
        }

    /**
     * Saves only once until restoreAudioOutputDevice resets it to -1, so repeated switches keep
     * the route from before the first one. Example: media on the built-in speaker saves 0; on an
     * A2DP headset, or with no device reported, saves 1.
     */
    fun recordRestoreIfNeeded() {
        if (savedOutput != -1) return
        savedOutput = if (audioManager?.getDevicesForAttributes(mediaAttributes)?.firstOrNull()?.type
            == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) 0 else 1
        LogUtil2.logDebug(TAG, "recordRestoreIfNeed: $savedOutput")
    }

    /**
     * The callback is added first so the recheck and the toast reach it; it is then refreshed
     * again here even if the recheck already refreshed it.
     */
    fun registerCallback(callback: ActivityCallback) {
        LogUtil2.logDebug(TAG, "registerCallback: ${callbacks.size}")
        callbacks.add(callback)
        onWirelessConnectStateChanged()
        toastOnActivityChanged()
        callback.refresh()
    }

    /**
     * Acts only after setNeedRestoreAudioOutputDevice; both fields are cleared even when nothing
     * is saved or headphone mode is off, in which case no switch happens. The inner switch finds
     * savedOutput already set, so it does not record a new route.
     */
    fun restoreAudioOutputDevice() {
        LogUtil2.logDebug(TAG, "restoreAudioOutputDevice: $needRestoreOutput, $savedOutput")
        if (!needRestoreOutput) return
        if (savedOutput == 1) switchAudioOutputDevice(true)
        else if (savedOutput == 0) switchAudioOutputDevice(false)
        needRestoreOutput = false
        savedOutput = -1
    }
    fun  setNeedRestoreAudioOutputDevice() {
        LogUtil2.logDebug(TAG, "setNeedRestoreAudioOutputDevice")
        needRestoreOutput = true
    }

    /**
     * Maps a percentage to a stream index, truncated and clamped. Example: max 16, level 40 gives
     * 6.4, so 6. Any exception, including a null audioManager hitting !!, is only logged.
     */
    fun setMediaVolumeLevel(volumeLevel: Int) {
        LogUtil2.logDebug(TAG, "setStreamVolume: volumeLevel=$volumeLevel")

        try {
            val maxVolume = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val desiredVolume = (maxVolume * (volumeLevel.toDouble() / 100.0)).toInt()
            val result = desiredVolume.coerceIn(0, maxVolume)

            audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, result, AudioManager.FLAG_SHOW_UI)
        } catch (e: Exception) {
            LogUtil2.logException(TAG, "Failed to set stream volume", e)
        }
    }

    /** The side whose button records now: the left one speaks through the headphone, the right one into the phone. */
    private var leftSide = false

    /**
     * Left turns Bluetooth SCO on so the headphone microphone records; right turns it off for the
     * phone microphone.
     */
    fun setLeftSide(left: Boolean) {
        leftSide = left
        switchAudioInputDevice(left)
    }

    /** A translation is read to the other side: the left side's words through the speaker, the right side's into the headphone. */
    fun onPlayStart() {
        switchAudioOutputDevice(!leftSide)
    }

    /**
     * Arms and immediately restores, so output returns to the route saved before the first switch.
     */
    fun onPlayStop() {
        setNeedRestoreAudioOutputDevice()
        restoreAudioOutputDevice()
    }

    /** System prompt sounds: kept out of the headphone while a conversation uses it. */
    fun setVoicePromptEnabled(enabled: Boolean) {
        // Flags 0 means no volume UI is shown.
        audioManager?.adjustStreamVolume(AudioManager.STREAM_SYSTEM,
            if (enabled) AudioManager.ADJUST_UNMUTE else AudioManager.ADJUST_MUTE, 0)
    }

    /** First use of headphone mode: what it does. */
    fun showGuide(context: Context) {
        DialogBuilder(context, -1)
            .setMessage(context.getString(R.string.headphone_mode_enabled))
            .setMessageText(context.getString(R.string.headphone_mode_guide_message))
            .setNeutralButton(context.getString(R.string.btn_got_it)) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    /** Media volume is 0: the button raises it so translations can be heard. */
    fun showVolumeMutedDialog(context: Context) {
        DialogBuilder(context, -1)
            .setMessage(context.getString(R.string.turn_up_volume_tips))
            .setNeutralButton(context.getString(R.string.btn_got_it)) { dialog, _ ->
                dialog.dismiss()
                // Raises media to 40 percent of its maximum and unmutes the system stream.
                setMediaVolumeLevel(40)
                setVoicePromptEnabled(true)
            }
            .create()
            .show()
    }

    fun showInfoDialog(context: Context) {
        DialogBuilder(context, -1)
            .setMessage(context.getString(R.string.btn_cannot_adjust))
            .setMessageText(context.getString(R.string.btn_cannot_adjust_to_get_message))
            .setNeutralButton(context.getString(R.string.btn_got_it)) { dialog, _ -> dialog.dismiss() }
            .create()
            .apply {
                // Outside touches cannot dismiss it; only the button or back does.
                setCanceledOnTouchOutside(false)
                show()
            }
    }

    fun showSwitchDialog(context: Context) {
        DialogBuilder(context, -1)
            .setMessage(context.getString(R.string.btn_you_have_ejected_the_headphones))
            .setMessageText(context.getString(R.string.btn_switch_to_built_in_speaker_to_play_media))
            .setNeutralButton(context.getString(R.string.btn_got_it)) { dialog, _ ->
                dialog.dismiss()
                setMediaVolumeLevel(40)
                // Forces the speaker directly, without recordRestoreIfNeeded, so the saved route
                // is left as it was.
                AudioSystem.setForceUse(AudioSystem.FOR_MEDIA, AudioSystem.FORCE_SPEAKER)
            }
            .create()
            .apply {
                setCanceledOnTouchOutside(false)
                // Neither outside touch nor back closes it, so the button's volume and speaker
                // change always runs before it goes.
                setCancelable(false)
                show()
            }
    }

    /**
     * Does nothing unless headphone mode is on; saves the output route first, since starting SCO
     * can change where media plays.
     */
    fun switchAudioInputDevice(useBluetooth: Boolean) {
        if (!headphoneActive) return
        LogUtil2.logDebug(TAG, "switchAudioInputDevice: $useBluetooth")
        recordRestoreIfNeeded()
        if (useBluetooth) {
            @Suppress("DEPRECATION")
            audioManager?.startBluetoothSco()
            audioManager?.setBluetoothScoOn(true)
        } else {
            @Suppress("DEPRECATION")
            audioManager?.stopBluetoothSco()
            audioManager?.setBluetoothScoOn(false)
        }
    }
}
