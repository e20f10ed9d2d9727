/*
 * Carries a result code and type, an optional ApiStat, a results array and a message, and can
 * rewrite the JSON text kept in the first slot of that array. addData and both repairData
 * overloads parse one or two JSON strings and copy chosen fields of each entry into one new array
 * under the key "data". They then store the serialized object in results[0], replacing what was
 * there. getJsonResult and generateJSONBean do the parsing and per-entry copy for addData, and
 * both branch on CommonUtils.isExport(). equals, hashCode and toString are written by hand so that
 * the array is compared by content and only its first element is printed.
 */
package com.vivo.livetextsdk.bean

import com.vivo.aisdk.model.ApiStat
import com.vivo.livetextsdk.utils.CommonUtils
import com.vivo.livetextsdk.utils.Log
import org.json.JSONArray
import org.json.JSONObject

data class ResultBean(
        val resultCode: Int,
        val resultType: Int,
        var stat: ApiStat? = null,
        var results: Array<Any?>? = null,
        var message: String? = null
) {

    fun getResult(): Array<Any?>? = results

    /**
     * A data class's generated hashCode hashes an array by identity; contentHashCode hashes its
     * elements instead, which matches the element-wise check in equals, and each null field adds
     * 0.
     */
    override fun hashCode(): Int {
        var result = resultCode.hashCode()
        result = 31 * result + resultType.hashCode()
        result = 31 * result + (stat?.hashCode() ?: 0)
        result = 31 * result + (results?.contentHashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this===other) return true
        if (other !is ResultBean) {
            return false
        }
        if (resultCode != other.resultCode) {
            return false
        }
        if (resultType != other.resultType) {
            return false
        }
        if (stat != other.stat) {
            return false
        }
        // Arrays.equals compares the two arrays element by element using each element's equals,
        // and treats two null arrays as equal.
        if (!java.util.Arrays.equals(results, other.results)) {
            return false
        }
        if (message != other.message) {
            return false
        }
        return true
    }

    /**
     * Prints only results[0], or the word empty or null; stat and message are never shown. For
     * example, code 0, type 1 and results ["x"] give "resultCode: 0,resultType: 1,results:x } ".
     */
    override fun toString(): String =
            results?.let { results ->
                if (results.isEmpty().not())
                    "resultCode: $resultCode" +
                            ",resultType: $resultType" +
                            ",results:" + results[0].toString() + " } "
                else
                    "resultCode: $resultCode" +
                            ",resultType: $resultType" +
                            ",results:" + "empty" + " } "

            } ?: "resultCode: $resultCode" +
                    ",resultType: $resultType" +
                    ",results:" + "null" + " } "


    /**
     * 合并两个结果的数据，写入 results[0]
     */
    fun addData(res: String, nextRes: String) {
        // A parse failure in either input is caught here and only logged, so results is left as it
        // was.
        try {
            val dataJsonArray = JSONArray()
            val jsonArray1 = getJsonResult(res)
            val jsonArray2 = getJsonResult(nextRes)
            // Entries from res come first, then those from nextRes. Data arrays of two and one
            // entries give a merged array of three, and a null or empty array adds nothing.
            jsonArray1?.takeIf { it.length() > 0 }?.let {
                for (index in 0 until it.length()) {
                    val data = generateJSONBean(it, index)
                    dataJsonArray.put(data)
                }
            }
            jsonArray2?.takeIf { it.length() > 0 }?.let {
                for (index in 0 until it.length()) {
                    val data = generateJSONBean(it, index)
                    dataJsonArray.put(data)
                }

            }
            val dataJsonObject = JSONObject()
            dataJsonObject.put("data", dataJsonArray)
            // If results is null nothing is stored; otherwise slot 0 is overwritten and any other
            // slots keep their values.
            this.results?.let {
                it[0] = dataJsonObject.toString()
            }
        } catch (e: Exception) {
            Log.d("ResultBean","addData e = $e ")
        }
    }

    /**
     * Keeps only nerResult from the entry at index, plus segResult in non-export builds. With
     * org.json, putting a null value leaves the key out, so a missing source key is simply absent
     * in the copy.
     */
    fun generateJSONBean(array: JSONArray, index: Int): JSONObject {
        val data = JSONObject()
        data.put("nerResult", array.optJSONObject(index).optJSONObject("nerResult"))
        if (!CommonUtils.isExport()) {
            data.put("segResult", array.optJSONObject(index).optJSONArray("segResult"))
        }
        return data
    }

    fun getJsonResult(res: String): JSONArray? {
        // Export builds expect res to be a bare JSON array. Other builds expect an object and
        // return its "data" array, which is null when that key is missing or is not an array.
        return if (CommonUtils.isExport()) {
            // 导出版本直接返回数组
            JSONArray(res)
        } else {
            JSONObject(res).optJSONArray("data")
        }
    }

    /**
     * 只保留两个结果中的 segResult，写入 results[0]
     */
    fun repairData(res: String, nextRes: String) {
        try{
        // Unlike addData, this does not check isExport. Both inputs must be JSON objects with a
        // "data" array, and each output entry holds only segResult.
        val jsonObject1 = JSONObject(res)
        val jsonObject2 = JSONObject(nextRes)
        val dataJsonArray = JSONArray()
        val jsonArray1 = jsonObject1.optJSONArray("data")
        jsonArray1?.takeIf { it.length() > 0 }?.let {
            for (index in 0 until it.length()) {
                val jsonArray = it.optJSONObject(index).optJSONArray("segResult")
                val data = JSONObject()
                data.put("segResult", jsonArray)
                dataJsonArray.put(data)
            }
        }
        val jsonArray2 = jsonObject2.optJSONArray("data")
        jsonArray2?.takeIf { it.length() > 0 }?.let {
            for (index in 0 until it.length()) {
                val jsonArray = it.optJSONObject(index).optJSONArray("segResult")
                val data = JSONObject()
                data.put("segResult", jsonArray)
                dataJsonArray.put(data)
            }

        }
        val dataJsonObject = JSONObject()
        dataJsonObject.put("data", dataJsonArray)
        this.results?.let {
            it[0] = dataJsonObject.toString()
        }
        }catch (e: Exception) {
            Log.d("ResultBean","repairData e = $e ")
        }
    }

    /**
     * 只保留结果中的 segResult，写入 results[0]
     */
    fun repairData(res: String) {
        try{
        // Single-input form of the method above: it gives the same output shape, and failures are
        // likewise caught and logged.
        val jsonObject = JSONObject(res)
        val dataJsonArray = JSONArray()
        val jsonArray = jsonObject.optJSONArray("data")
        jsonArray?.takeIf { it.length() > 0 }?.let {
            for (index in 0 until it.length()) {
                val jsonObject = it.optJSONObject(index).optJSONArray("segResult")
                val data = JSONObject()
                data.put("segResult", jsonObject)
                dataJsonArray.put(data)
            }
        }
        val dataJsonObject = JSONObject()
        dataJsonObject.put("data", dataJsonArray)
        this.results?.let {
            it[0] = dataJsonObject.toString()
        }
    }catch (e: Exception) {
        Log.d("ResultBean","repairData e = $e ")
    }
}
}
