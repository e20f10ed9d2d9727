/*
 * Holds mutable debug switches and tuning values with their defaults: drawing toggles, cursor
 * calculation, percentage and threshold integers, an input type and two version strings.
 */
package com.vivo.livetextsdk.widget

class DebugConfig {
    var isDebugVersion = false
    var isDrawLineNumber = false
    var isDrawLineWidth = false
    var isDrawSectionLine = false
    var isCameraDrawLine = false
    var isCameraSelectAll = false
    var isCalculateCursor = true
    var persentBlow = 100
    var persentAbove = 100
    var thresholdValue = 20
    var borderHotsValue = 20
    var isShowQrcode = true
    var inputType = 1
    var isShowPhotoTestUI = false
    var nerversion = "1.0.0.0"
    var ocrVersion = "6.2.0.0"
}
