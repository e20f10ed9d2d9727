/*
 * Holds one task's input image or file path, type, prior result and run state, all mutable.
 */
package com.vivo.livetextsdk.bean

import android.graphics.Bitmap

/**
 * As a data class, equality and hashCode cover every constructor field, including the bitmap and
 * flags, so changing any field changes both.
 */
data class LTTask(var bitmap: Bitmap?,
                  var type: Int,
                  var bitmapId: String,
                  var filePath: String?,
                  var formerResult: Any?,
                  var isBackGround :Boolean,
                  var startTime:Long=0,
                  var picAngle:Int=0,
                  var isRunning:Boolean = false,
                  var isNeedRecycled:Boolean = false)
