/*
 * Base class for card entries read from JSON. The constructor copies four string fields from the
 * JSONObject through optStr. The companion's lenient readers return fixed fallbacks for missing,
 * JSON-null or malformed values instead of throwing. isValid accepts every entry unless a subclass
 * overrides it.
 */
package com.vivo.livetextsdk.bean.cardbean.basebean

import android.text.TextUtils
import com.vivo.livetextsdk.utils.Log
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

/**
 * cardBaseType takes the value of cardType when the caller passes only one type.
 */
abstract class BaseEntry(obj: JSONObject, cardType: Int, cardBaseType: Int = cardType) : Serializable {

    var detail: DetailBean? = null

    var cardBaseType = cardBaseType

    var cardType: Int = 0

    var identifyType: String? = null

    var iconUrl: String? = ""

    var iconRes = -1

    var resFrom: String? = ""
    var source: String? = ""
    var entity: String? = ""
    var contentName: String? = ""
    var showIndex: Int = -1

    /**
     * This block runs after the property initializers, so cardType ends up as the argument rather
     * than 0, and missing keys leave the four strings empty rather than null.
     */
    init {
        this.cardBaseType = cardBaseType
        this.cardType = cardType
        this.resFrom = optStr(obj, "resFrom")
        this.source = optStr(obj, "source")
        this.entity = optStr(obj, "entity")
        this.contentName = optStr(obj, "contentName")
    }

    open fun isValid(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "BaseEntry"
        private val serialVersionUID = 1L
        /**
         * A missing or JSON-null key reaches Integer.valueOf as an empty string and falls back to
         * -1, as any non-integer text does: "12" gives 12, while "12.5" gives -1.
         */
        fun optInt(obj: JSONObject, name: String?): Int {
            val str = optStr(obj, name)
            return try {
                Integer.valueOf(str!!)
            } catch (e: NumberFormatException) {
                Log.e(TAG, "optInt: " + e.message)
                -1
            }
        }

        fun optInt(obj: JSONObject, name: String?, defaultVal: Int): Int {
            val str = optStr(obj, name)
            return try {
                Integer.valueOf(str!!)
            } catch (e: NumberFormatException) {
                Log.e(TAG, "optInt: " + e.message)
                defaultVal
            }
        }

        /**
         * parseBoolean gives true only for "true" in any letter case, so "1", "yes" or a missing
         * key all give false.
         */
        fun optBoolean(obj: JSONObject, name: String?): Boolean {
            var result = false
            val str = optStr(obj, name)
            if (str != null) {
                try {
                    result = java.lang.Boolean.parseBoolean(str)
                } catch (e: NumberFormatException) {
                    Log.e(TAG, "optInt: " + e.message)
                }
            }
            return result
        }

        fun optStr(obj: JSONObject, name: String?): String? {
            return optStr(obj, name, "")
        }

        /**
         * A missing or JSON-null key returns an empty string before optString runs; otherwise
         * optString turns numbers and booleans into text.
         */
        fun optStr(obj: JSONObject, name: String?, defaultVal: String?): String? {
            if (obj.isNull(name)) {
                return ""
            }
            return obj.optString(name, defaultVal!!)
        }

        fun optStr(array: JSONArray, name: Int): String? {
            return optStr(array, name, "")
        }

        /**
         * An index that is out of range or holds JSON null gives an empty string.
         */
        fun optStr(array: JSONArray, name: Int, defaultVal: String?): String? {
            if (array.isNull(name)) {
                return ""
            }
            return array.optString(name, defaultVal)
        }

        /**
         * Keeps the non-empty items in order, so ["a", "", "b"] gives [a, b]; returns null, never
         * an empty list, when nothing is kept.
         */
        fun optStringListFromJsonArray(jsonArray: JSONArray): List<String>? {
            var validArray: JSONArray? = null
            if (jsonArray.length() > 0) {
                validArray = jsonArray
            }
            if (validArray != null) {
                val result = ArrayList<String>()
                val length = validArray.length()
                for (i in 0 until length) {
                    val item = validArray.optString(i)
                    if (!TextUtils.isEmpty(item)) {
                        result.add(item)
                    }
                }
                if (result.size > 0) {
                    return result
                }
            }
            return null
        }
    }
}
