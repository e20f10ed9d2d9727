/*
 * Holds mutable flags and two timing constants for a cutout and dynamic-picture feature; no logic.
 */
package com.vivo.livetextsdk.widget.cutout

class DynamicPicHelper {
    var isSelectTextViewVisible = 0

    var isResumePlay = false
    var isDismissByDynamicPic = false
    var isDynamicPic = false

    companion object {
        const val CUTOUT_TO_DYNIMIC_TIME = 83L
        const val CANCEL_CUTOUT_ANI = 200
    }
}
