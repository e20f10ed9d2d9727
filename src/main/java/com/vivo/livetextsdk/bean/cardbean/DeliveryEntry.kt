/*
 * Turns a JSON object into a delivery card: the constructor reads courier, expressNo, status code,
 * phone, link targets and status steps from the object's "data" child or from the object itself.
 * dataParse can later overwrite most of these fields from a JSON string that uses m-prefixed keys.
 * isValid passes only when expressNo is non-empty.
 */
package com.vivo.livetextsdk.bean.cardbean

import android.text.TextUtils
import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.bean.cardbean.basebean.BaseEntry
import com.vivo.livetextsdk.bean.cardbean.basebean.DetailBean
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.utils.Log
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

/**
 * template_id falls back to class_id when it is omitted.
 */
class DeliveryEntry(obj: JSONObject, class_id: Int, template_id: Int = class_id) : BaseEntry(obj, class_id, template_id) {
    var data: JSONObject
    var courier: String? = null
    var expressNo: String? = null
    var retcode = 0
    var time: String? = null
    var statusId = 0
    var statusStr: String? = null
    var servicePhone: String? = null
    var isShowJovi = false
    var isQueryNoData = false
    var companyId = 0
    var statuses: List<DeliveryStatusBean>? = null
    /**
     * Returns true once every field is read. A null or malformed string, or a non-object element
     * in mStatuses, throws and yields false, and any fields set before the failure stay changed.
     */
    fun dataParse(json: String?): Boolean {
        try {
            val dataJson = JSONObject(json)
            courier = dataJson.optString("mCourier")
            Log.d(TAG, courier)
            contentName = courier
            expressNo = dataJson.optString("mExpressNo")
            Log.d(TAG, expressNo)
            time = dataJson.optString("mTime")
            Log.d(TAG, time)
            statusStr = dataJson.optString("mStatusDesc")
            Log.d(TAG, statusStr)
            // The bean is built from an empty object, so its link fields come only from the
            // assignments below.
            detail = DetailBean(JSONObject(), "url", "detailToApp", "packageName", "detailToFastApplication", "order")
            detail?.mH5 = dataJson.optString("mDetailToH5")
            detail?.mApp = dataJson.optString("mDetailToApp")
            detail?.mFastApp = dataJson.optString("mDetailToFastApp")
            detail?.mPackageName = dataJson.optString("mPackageName")
            detail?.mOrder = "app:fast:h5"
            val detailList = ArrayList<DeliveryStatusBean>()
            val detailJsonArr = dataJson.optJSONArray("mStatuses")
            // A missing mStatuses array gives length 0, so statuses becomes an empty list here,
            // whereas the constructor leaves it null.
            val detailArrLen = detailJsonArr?.length() ?: 0
            for (i in 0 until detailArrLen) {
                val detailJson = detailJsonArr?.getJSONObject(i)
                val status = DeliveryStatusBean(JSONObject())
                status.detail = detailJson!!.optString("mDetail")
                status.time = detailJson.optString("mTime")
                detailList.add(status)
            }
            statuses = detailList
            isShowJovi = dataJson.optBoolean("mShowJovi")
            return true
        } catch (e: Exception) {
            Log.d(TAG, "dataParse e = $e")
        }
        return false
    }

    /**
     * Both a null and an empty expressNo fail.
     */
    override fun isValid(): Boolean {
        return !TextUtils.isEmpty(expressNo)
    }

    /**
     * One step of the delivery history; the constructor reads its detail from the "status" key,
     * while dataParse fills it from mDetail.
     */
    class DeliveryStatusBean internal constructor(obj: JSONObject) : Serializable {
        var summary: String? = null
        var detail: String? = null
        var time: String? = null

        companion object {
            private const val serialVersionUID = 1L
        }

        init {
            summary = optStr(obj, "summary")
            detail = optStr(obj, "status")
            time = optStr(obj, "time")
        }
    }

    companion object {
        private const val TAG = "DeliveryEntry"
        private const val serialVersionUID = 0x1L
    }

    init {
        val dataJson = obj.optJSONObject("data")
        // For {"data":{...}} the inner object is used; for a flat object the fields are read from
        // obj itself.
        data = dataJson ?: obj
        courier = optStr(data, "courier")
        expressNo = optStr(data, "expressNo")
        retcode = optInt(data, "retcode")
        // Only dataParse sets a real time; this path starts it empty.
        time = ""
        val dataJsArr = data.optJSONArray("logisticsStatus")
        // An absent or empty logisticsStatus array leaves statuses null rather than an empty list.
        statuses = dataJsArr?.let {
            if (it.length() > 0) {
                it
            } else {
                null
            }
        }?.let { array: JSONArray ->
            val list = ArrayList<DeliveryStatusBean>()
            val len = array.length()
            for (i in 0 until len) {
                val jsonObj = array.optJSONObject(i)
                val item = DeliveryStatusBean(jsonObj)
                list.add(item)
            }
            list
        }
        statusId = -1
        statusStr = optStr(data, "statusId")
        servicePhone = optStr(data, "servicePhone")
        isShowJovi = data.optBoolean("showJovi", false)
        companyId = -1
        contentName = courier
        detail = DetailBean(
            data,
            "detailToH5",
            "detailToApp",
            "packageName",
            "detailToFastApplication",
            "order"
        )
        detail?.mOrder = "app:fast:h5"
        statusId = data.optInt("statusId", -1)
        // Maps the code to a localized label: 1 and 2 have their own strings, and any other value,
        // including the -1 default for a missing key, shows in transit. With no context set,
        // statusStr becomes null.
        statusStr = when (statusId) {
            1 -> LiveTextManager.instance.context?.getString(R.string.livetext_ps_delivery_status_in_delivery)
            2 -> LiveTextManager.instance.context?.getString(R.string.livetext_ps_delivery_status_arrive_confirmed)
            else -> LiveTextManager.instance.context?.getString(R.string.livetext_ps_delivery_status_in_transit)
        }
    }
}
