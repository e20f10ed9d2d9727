/*
 * Holds a bitmap id with the scan results found for it and a success flag that starts false.
 */
package com.vivo.livetextsdk.bean

class QrcodeRectifyWrapListBean(var bitmapId: String, var qrcodeRectifyWrapList: List<ScanResult> = ArrayList()) {

    var isQrcodeSuccess = false

}
