/*
 * Serializable image-translation response: TranslateResult entries, from and to languages,
 * direction, error code and message.
 */
package com.vivo.system.translators.lib.camera.scan.translate.info

import java.io.Serializable

class ImgWordInfo : Serializable {
    var result: List<TranslateResult> = emptyList()
    var from: String = ""
    var to: String = ""
    var direction:Int = 0
    /**
     * Stays -1 until an error code is assigned.
     */
    var errorCode:Int = -1
    var msg:String = ""

    override fun toString(): String {
        return "ImgWordInfo(result=$result, from='$from', to='$to', direction=$direction, errorCode=$errorCode, msg='$msg')"
    }
}
