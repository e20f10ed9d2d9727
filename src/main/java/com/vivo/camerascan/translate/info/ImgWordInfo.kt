/*
 * Serializable holder for an image translation response: text items, source and target languages,
 * direction, an error code defaulting to -1, and a message.
 */
package com.vivo.camerascan.translate.info

import java.io.Serializable

class ImgWordInfo : Serializable{
    var result = listOf<TranslateResult>()
    var from = ""
    var to = ""
    var direction = 0
    var errorCode = -1
    var msg = ""
    override fun toString(): String {
        return "ImgWordInfo(result=$result, from='$from', to='$to', direction=$direction, errorCode=$errorCode, msg='$msg')"
    }
}
