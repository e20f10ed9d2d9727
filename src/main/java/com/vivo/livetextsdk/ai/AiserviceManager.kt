/*
 * Implements IAiService's bitmap detection call.
 */
package com.vivo.livetextsdk.ai

import android.graphics.Bitmap

class AiserviceManager : IAiService {
    override fun startDetect(bitmap: Bitmap): IntArray {
        TODO("Not yet implemented")
    }
}
