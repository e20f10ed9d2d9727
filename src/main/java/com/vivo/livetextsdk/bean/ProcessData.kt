/*
 * Bundles a bitmap, string parameters, text and translate direction for processing.
 */
package com.vivo.livetextsdk.bean

import android.graphics.Bitmap

data class ProcessData(

        var bitmap: Bitmap? = null,

        var params: HashMap<String, String>? = null,

        var text: String? = null,

        var translateDirection: Int = 0
)
