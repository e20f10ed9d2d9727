/*
 * Holds the outcome of one code scan: request and status fields, the decoded string, an optional
 * Intent and package name, timing values, and a QrcodeRectifyBean with the code's geometry and
 * decoding details. parse fills the fields of this same instance from a JSON string and returns
 * it. toString writes only the QrcodeRectifyBean part, under the key "QrcodeRectifyBean", which is
 * the key parse reads, so a round trip through the two restores just that part. toStringOther
 * gives a readable line of the other fields, and the companion lists the values used for code,
 * from and type.
 */
package com.vivo.livetextsdk.bean

import android.content.Intent
import com.google.gson.Gson
import com.vivo.livetextsdk.utils.Log
import java.io.Serializable
import org.json.JSONObject

/**
 * 扫码识别的结果
 */
class ScanResult {
    /**
     * -1 and empty strings mark values not yet set, but parse writes 0 or "" for keys that are
     * absent, not -1.
     */
    var requestId = ""
    var code = -1

    var rawType = -1

    var type = -1

    //1:FROM_CAMERA
    //2:FROM_PICTURE
    var from = -1
    var decodedCode = ""
    var intent: Intent? = null
    var packageName = ""
    var startRecTime: Long = 0
    var endRecTime: Long = 0

    /**
     * Declared lateinit yet assigned in the constructor, so toString can read it on a fresh
     * instance; parse may replace it.
     */
    lateinit var qrcodeRectifyBean: QrcodeRectifyBean

    var iotDeviceInfo: Any? = null

    constructor() {
        qrcodeRectifyBean  = QrcodeRectifyBean()
    }

    override fun toString(): String {
        // width, height, x and y are written as floats; type, bytes, version and the other
        // decoding fields are left out.
        val jsonObject = JSONObject()
        val qrcodeRectifyBeanJObj = JSONObject()
        qrcodeRectifyBeanJObj.put("width", qrcodeRectifyBean.width)
        qrcodeRectifyBeanJObj.put("height", qrcodeRectifyBean.height)
        qrcodeRectifyBeanJObj.put("x", qrcodeRectifyBean.x)
        qrcodeRectifyBeanJObj.put("y", qrcodeRectifyBean.y)
        qrcodeRectifyBeanJObj.put("strCode", qrcodeRectifyBean.strCode)
        qrcodeRectifyBeanJObj.put("scanResult", qrcodeRectifyBean.scanResult)
        jsonObject.put("QrcodeRectifyBean", qrcodeRectifyBeanJObj)
        return jsonObject.toString()
    }

    /**
     * Fields are assigned one at a time. If an exception stops parsing, the fields already set
     * keep their new values and the rest keep their old ones; the exception is logged and the
     * instance is still returned. intent and iotDeviceInfo are never set here.
     */
    fun parse(data: String?): ScanResult {
        try {
            val jsonObject = JSONObject(data)
            requestId = jsonObject.optString("requestId")
            code = jsonObject.optInt("code")
            rawType = jsonObject.optInt("rawType")
            type = jsonObject.optInt("type")
            from = jsonObject.optInt("from")
            decodedCode = jsonObject.optString("decodedCode")
            packageName = jsonObject.optString("packageName")
            startRecTime = jsonObject.optLong("startRecTime")
            endRecTime = jsonObject.optLong("endRecTime")
            // The bean is replaced only when the key exists. Gson builds a new QrcodeRectifyBean
            // by setting its fields directly, so JSON keys that match no field name are ignored.
            if (jsonObject.has("QrcodeRectifyBean")){
                val qrcodeRectifyBeanJObj = jsonObject.optJSONObject("QrcodeRectifyBean")
                val gson = Gson()
                qrcodeRectifyBean = gson.fromJson(qrcodeRectifyBeanJObj.toString(), QrcodeRectifyBean::class.java)
            }
        }catch (e:Exception){
            Log.d("ScanResult","parse e = $e")
        }
        return this
    }

    /**
     * Unlike toString, this covers every top-level field except qrcodeRectifyBean and
     * iotDeviceInfo, and its output is not JSON.
     */
    fun toStringOther(): String {
        return "Result = [mRequestId = $requestId, mCode = $code, mRawType = $rawType, type = $type, from = $from, mDecodedCode = $decodedCode, mIntent = $intent, mPackageName = $packageName, mStartRecTime = $startRecTime, mEndRecTime = $endRecTime]"
    }

    class QrcodeRectifyBean: Serializable {
        /**
         * 宽度
         */
        var width = 0f

        /**
         * 高度
         */
        var height = 0f

        /**
         * 图像识别 - 定位信息
         */
        var x = 0f
        var y = 0f

        /**
         * 码的识别类型
         */
        var type = 0

        /**
         * 子码类型
         */
        var subType = 0

        /**
         * 识别结果转后字符串
         */
        var bytes: List<String>? = null
        var strCode: String? = null

        /**
         * 编码类型
         */
        var encodeCharset: String? = null

        /**
         * 二维码版本
         */
        var version = 0

        /**
         * 纠错级别(L,M,Q,H)
         */
        var ecLevel = 0

        /**
         * 掩码类型(Data Mask)
         */
        var strategy = 0

        /**
         * 修复码字数
         */
        var bitErrors = 0

        /**
         * 修复码字占总码字的比例
         */
        var errPercent = 0

        /**
         * 码图在图像所占比例
         */
        var codeProportion = 0.0

        /**
         * 二维码图的像素大小
         */
        var qrSize = 0

        /**
         * 扫码结果
         */
        var scanResult: String = ""

        /**
         * 码MA类型
         */
        var resultMaType: ResultMaTypeDTO? = null
        /**
         * Int overloads beside the Float property setters; each converts its argument, so
         * setWidth(640) stores 640.0f.
         */
        fun setWidth(width: Int) {
            this.width = width.toFloat()
        }

        fun setHeight(height: Int) {
            this.height = height.toFloat()
        }

        fun setX(x: Int) {
            this.x = x.toFloat()
        }

        fun setY(y: Int) {
            this.y = y.toFloat()
        }

        /**
         * Has no members, so Gson fills in nothing for it whatever the JSON holds under
         * resultMaType.
         */
        class ResultMaTypeDTO {
        }
    }

    /**
     * code values form a 100 group, a 200 group from 200 to 204, and a 400 group from 400 to 406.
     * from uses 1 and 2. type values are TYPE_SCAN_BASE plus an offset from 0 to 23, so TYPE_EMPTY
     * is 8000 and TYPE_PC_SUITE is 8023.
     */
    companion object {

        // -----------code 返回时的结果定义-----------
        const val CODE_LOCAL_HANDLE = 100
        const val CODE_OTHER_APP_HANDLE = 200
        const val CODE_ERROR = 400
        const val CODE_ERROR_NO_NETWORK = 401
        const val CODE_ERROR_NETWORK = 402
        const val CODE_ERROR_NO_HANDLE = 403
        const val CODE_ERROR_NO_RESULT = 404
        const val CODE_ERROR_TIME_EX = 405
        const val CODE_ERROR_TIMEOUT = 406

        const val CODE_OTHER_APP_UPDATE = 201
        const val CODE_OTHER_APP_INSTALL = 202
        const val CODE_OTHER_APP_HAS_HANDLED = 203

        /** 用户主动选择的应用 */
        const val CODE_USER_CHOOSE_HANDLED = 204

        const val FROM_CAMERA = 1
        const val FROM_PICTURE = 2

        // ---------type 返回时的取值------------
        private const val TYPE_SCAN_BASE = 8000
        const val TYPE_EMPTY = TYPE_SCAN_BASE
        const val TYPE_WIFI = TYPE_SCAN_BASE + 1
        const val TYPE_EXPRESS = TYPE_SCAN_BASE + 2
        const val TYPE_IOT = TYPE_SCAN_BASE + 3
        const val TYPE_EASY_SHARE = TYPE_SCAN_BASE + 4
        const val TYPE_OFO = TYPE_SCAN_BASE + 5
        const val TYPE_ALIPAY = TYPE_SCAN_BASE + 6
        const val TYPE_FC = TYPE_SCAN_BASE + 7
        const val TYPE_POLYMER = TYPE_SCAN_BASE + 8
        const val TYPE_PRODUCT = TYPE_SCAN_BASE + 9
        const val TYPE_MEDICINE = TYPE_SCAN_BASE + 10
        const val TYPE_MOBIKE = TYPE_SCAN_BASE + 11
        const val TYPE_H5 = TYPE_SCAN_BASE + 12
        const val TYPE_TEXT = TYPE_SCAN_BASE + 13
        const val TYPE_WECHAT = TYPE_SCAN_BASE + 14
        const val TYPE_DIDI = TYPE_SCAN_BASE + 15
        const val TYPE_CONTACT = TYPE_SCAN_BASE + 16
        const val TYPE_VCHAT = TYPE_SCAN_BASE + 17
        const val TYPE_SUSPECT_EXPRESS = TYPE_SCAN_BASE + 18
        //用户自行选择按钮
        const val TYPE_USER_CHOOSE = TYPE_SCAN_BASE + 19
        const val TYPE_DEEPLINK = TYPE_SCAN_BASE + 20
        const val TYPE_PROJECTION = TYPE_SCAN_BASE + 21
        const val TYPE_WECHAT_APPLET = TYPE_SCAN_BASE + 22
        const val TYPE_PC_SUITE = TYPE_SCAN_BASE + 23
    }
}
