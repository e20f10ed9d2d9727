/*
 * One detected code's label, corners, decoded text, json and bitmap id.
 */
package com.vivo.livetextsdk.bean

data class CodeLiveTextResult(
    var label: Int,
    var corner: FloatArray,
    var decodedCode: String,
    var json: String,
    var bitmapId: String? = ""
)
