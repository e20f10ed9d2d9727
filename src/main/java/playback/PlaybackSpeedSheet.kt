/*
 * Builds a bottom-sheet dialog for playback speed settings around a caller-supplied view and wires
 * the speed view's listener into it. The stored speed preference is read when the sheet is built
 * and again when it is dismissed. On dismiss, TTS is stopped, an analytics event is sent if the
 * speed changed, and pending sound-view callbacks are cancelled.
 */
package playback

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import app.common.AppGlobal
import app.language.LanguagePrefs
import app.translator.util.DataAnalytics
import com.torviria.widget.sheet.BottomSheetDialog
import com.vivo.system.translators.R
import com.vivo.system.translators.utils.TTSPlayUtils
import com.vivo.system.translators.view.custom.PlaybackSoundView
import com.vivo.system.translators.view.custom.PlaybackSpeedView
import java.util.HashMap

/**
 * 倍速设置底部弹窗
 */
object PlaybackSpeedSheet {

    private fun reportSpeedOnDismiss(
        dialogPlaybackSpeed: Float,
        source: String,
        playbackSound: PlaybackSoundView?,
        dialogInterface: DialogInterface?,
    ) {
        // TTS is stopped on every dismiss, whether or not the speed changed.
        TTSPlayUtils.stopTts()
        // Reads the value saved by now. The stored preference must be a Float, or this cast throws
        // ClassCastException.
        val speed = LanguagePrefs.getDefaultPreference(
            AppGlobal.application,
            "playback_speed",
            1.0f
        ) as Float
        // Example: a sheet opened at 1.0 and closed at 1.5 with a non-empty source sends type
        // toggle and speed 1.5. An empty source sends nothing.
        if (dialogPlaybackSpeed != speed) {
            val hashMap = HashMap<String, String>()
            if (!TextUtils.isEmpty(source)) {
                hashMap["source"] = source
                hashMap["type"] = "toggle"
                hashMap["speed"] = speed.toString()
                DataAnalytics.getInstance().trackTraceEvent("086|21|1|10", hashMap)
            }
        }
        playbackSound?.cancelPendingCallbacks()
    }

    fun createSpeedSheet(
        activity: Activity,
        view: View,
        toLanCode: String,
        source: String,
        plaPlaybackSpeedView: PlaybackSpeedView.PlaybackSpeedListener
    ): BottomSheetDialog {
        // The given view must contain both the speed-view and sound-view ids. The dialog then uses
        // this view as its content.
        val playbackSpeedView =
            view.findViewById<PlaybackSpeedView>(R.id.playback_speed_view)
        playbackSpeedView.setSource(source)
        playbackSpeedView.setAuditionVisible(false, toLanCode)
        playbackSpeedView.setOnPlaybackSpeedListener(plaPlaybackSpeedView)
        val playbackSound = view.findViewById<PlaybackSoundView>(R.id.playback_sound_view)
        playbackSound.setActivity(activity)
        val bottomSheetSpeedDialog = BottomSheetDialog(activity)
        // 设置 title
        bottomSheetSpeedDialog.setTitleWithGravity(
            activity.getString(R.string.playback_setting),
            1
        )
        // 设置内容
        bottomSheetSpeedDialog.setContentView(view)
        bottomSheetSpeedDialog.setFitsSystemBars(true)
        bottomSheetSpeedDialog.applyContent()
        // Captured once at build time; the dismiss listener compares it with the stored value at
        // that later moment.
        val dialogPlaybackSpeed = LanguagePrefs.getDefaultPreference(
            AppGlobal.application,
            "playback_speed",
            1.0f
        ) as Float
        bottomSheetSpeedDialog.setOnDismissListener { dialogInterface: DialogInterface? ->
            reportSpeedOnDismiss(
                dialogPlaybackSpeed,
                source,
                playbackSound,
                dialogInterface
            )
        }
        bottomSheetSpeedDialog.setSheetBackgroundColor(
            AppGlobal.application.getColor(R.color.dialog_card_background_rom15_0)
        )
        bottomSheetSpeedDialog.setBlurEnabled(false)
        bottomSheetSpeedDialog.setCardStyle(true)
        return bottomSheetSpeedDialog
    }
}
