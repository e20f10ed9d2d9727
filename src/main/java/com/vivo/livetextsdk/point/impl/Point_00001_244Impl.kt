/*
 * Records timing and text statistics for the ocr_detect, ocr_rectify, ner and QR calls as
 * "&"-joined strings, saves them to preferences after every call, and sends them as trace events
 * no more than once every 24 hours. A caller brackets each call with setStartTimeRecord and
 * setEndTimeRecord, which sets timeRecord. It then calls detectSuccess, rectifySuccess or
 * onlyDurToSave to append that value. Each recording method reloads an empty buffer from
 * preferences first, so entries from earlier process runs are kept. report sends every non-empty
 * list through reportSuccess or reportFailed, then clears memory and preferences.
 */
package com.vivo.livetextsdk.point.impl

import android.os.SystemClock
import android.text.TextUtils

import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.point.data.Point_00001_244
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.PointUtils
import com.vivo.livetextsdk.utils.PrefsUtils

class Point_00001_244Impl : Point_00001_244() {

    /**
     * Uptime in ms from setStartTimeRecord; used only to derive timeRecord.
     */
    private var startTime: Long = 0
    /**
     * Elapsed ms of the last call. Every recording method appends it, so if setEndTimeRecord is
     * not called first, the previous value is appended again.
     */
    private var timeRecord: Long = 0
    /**
     * Set by setRotationRecord and appended by detectSuccess next to the matching duration.
     */
    private var angle: Float = 0.toFloat()

    /**
     * Text collected through setWordRecord; rectifySuccess counts it and empties it, so several
     * setWordRecord calls between two rectifySuccess calls make one entry.
     */
    private val word = StringBuffer()

    /**
     * Maps a preference key such as "detect_success_dur" to its "&"-joined durations; the same
     * string is used as the preference key, and a key may be absent until first loaded.
     */
    private val dur = HashMap<String, StringBuffer?>()
    /**
     * rotation, wordNum and rareWordNum hold one entry per success call, in the same order as the
     * matching success durations.
     */
    private val rotation = StringBuffer()
    private val wordNum = StringBuffer()
    private val rareWordNum = StringBuffer()

    // Number of "&"-separated entries in the string
    private fun countMark(str: String): String {
        if (TextUtils.isEmpty(str)) {
            return "0"
        }
        // Starts at 1 because n separators mean n+1 entries: "120&95&7" has two "&", so the loop
        // runs twice and returns "3"; an empty string returns "0".
        var count = 1
        var index = str.indexOf("&", 0, false)
        while (index != -1) {
            index = str.indexOf("&", index + 1, false)
            count++
        }
        return count.toString() + ""
    }

    /**
     * Builds one failure event with result "0", the api's durations as dur and their entry count
     * as req_t. mPointParams is cleared first so fields from the previous event are not sent
     * again. An unlisted api name sends only api_name, result and app_name.
     */
    private fun reportFailed(apiName: String) {
        mPointParams.clear()
        put("api_name", apiName)
        put("result", "0")
        put("app_name", LiveTextManager.instance.context.packageName)
        when (apiName) {
            "ocr_detect" -> {
                put("dur", dur["detect_failed_dur"].toString())
                put("req_t", countMark(dur["detect_failed_dur"].toString()))
            }
            "ocr_rectify" -> {
                put("dur", dur["ocrRectify_failed_dur"].toString())
                put("req_t", countMark(dur["ocrRectify_failed_dur"].toString()))
            }
            "ner" -> {
                put("dur", dur["ner_failed_dur"].toString())
                put("req_t", countMark(dur["ner_failed_dur"].toString()))
            }
            "ocr_QrCodeRectify" -> {
                put("dur", dur["qr_failed_dur"].toString())
                put("req_t", countMark(dur["qr_failed_dur"].toString()))
            }
        }
        onTraceDelayEvent()
    }

    /**
     * Like reportFailed but with result "1", plus rotation for ocr_detect and word_num and
     * rareword_num for ocr_rectify, whose entries line up with the dur entries.
     */
    private fun reportSuccess(apiName: String) {
        mPointParams.clear()
        put("api_name", apiName)
        put("app_name", TraceManager.instance.getPackageName())
        put("result", "1")
        when (apiName) {
            "ocr_detect" -> {
                put("dur", dur["detect_success_dur"].toString())
                put("rotation", rotation.toString())
                put("req_t", countMark(dur["detect_success_dur"].toString()))
            }
            "ocr_rectify" -> {
                put("dur", dur["ocrRectify_success_dur"].toString())
                put("word_num", wordNum.toString())
                put("rareword_num", rareWordNum.toString())
                put("req_t", countMark(dur["ocrRectify_success_dur"].toString()))
            }
            "ner" -> {
                put("dur", dur["ner_success_dur"].toString())
                put("req_t", countMark(dur["ner_success_dur"].toString()))
            }
            "ocr_QrCodeRectify" -> {
                put("dur", dur["qr_success_dur"].toString())
                put("req_t", countMark(dur["qr_success_dur"].toString()))
            }
        }
        onTraceDelayEvent()
    }

    //識別成功字段
    fun detectSuccess() {
        if (dur["detect_success_dur"] == null || dur["detect_success_dur"]!!.isEmpty()) {
            dur["detect_success_dur"] = StringBuffer(PrefsUtils.getString("detect_success_dur", ""))
            rotation.append(PrefsUtils.getString("detect_success_rotation", ""))
        }
        // Each value gets a leading "&". If the buffer started empty, the "&" is at index 0 and
        // the check below removes it: "" becomes "&120" and then "120", while "120" becomes
        // "120&95".
        dur["detect_success_dur"]?.append("&")
        dur["detect_success_dur"]?.append(timeRecord.toString() + "")
        rotation.append("&")
        rotation.append(angle.toString() + "")
        if (TextUtils.equals(dur["detect_success_dur"]?.get(0)?.toString(), "&")) {
            dur["detect_success_dur"]?.deleteCharAt(0)
        }
        if (TextUtils.equals(rotation.get(0).toString(), "&")) {
            rotation.deleteCharAt(0)
        }
        // Saving after every call lets report include records made before a restart.
        PrefsUtils.putString("detect_success_dur", dur["detect_success_dur"].toString())
        PrefsUtils.putString("detect_success_rotation", rotation.toString())
    }

    /**
     * Same append-and-save as detectSuccess, but only for timeRecord and under any key given as
     * sign. report sends only the eight keys it lists.
     */
    fun onlyDurToSave(sign: String) {
        if (dur[sign] == null || dur[sign]!!.isEmpty()) {
            dur[sign] = StringBuffer(PrefsUtils.getString(sign, ""))
        }
        dur[sign]?.append("&")
        dur[sign]?.append(timeRecord.toString() + "")
        if (TextUtils.equals(dur[sign]?.get(0)?.toString(), "&")) {
            dur[sign]?.deleteCharAt(0)
        }
        PrefsUtils.putString(sign, dur[sign].toString())
    }

    /**
     * Appends timeRecord, the character count of word and its rare count from
     * PointUtils.getRareNumber, saves the three lists, then empties word for the next call.
     */
    fun rectifySuccess() {
        Log.d("Point_00001_244Impl", "rectifySuccess")
        if (dur["ocrRectify_success_dur"] == null || dur["ocrRectify_success_dur"]!!.isEmpty()) {
            dur["ocrRectify_success_dur"] = StringBuffer(PrefsUtils.getString("ocrRectify_success_dur", ""))
            wordNum.append(PrefsUtils.getString("ocrRectify_success_word_num", ""))
            rareWordNum.append(PrefsUtils.getString("ocrRectify_success_rare_word_num", ""))
        }
        dur["ocrRectify_success_dur"]?.append("&")
        dur["ocrRectify_success_dur"]?.append(timeRecord.toString() + "")
        wordNum.append("&")
        wordNum.append(word.length.toString() + "")
        rareWordNum.append("&")
        rareWordNum.append(PointUtils.getRareNumber(word.toString()))

        if (TextUtils.equals(dur["ocrRectify_success_dur"]?.get(0)?.toString(), "&")) {
            dur["ocrRectify_success_dur"]?.deleteCharAt(0)
        }
        if (TextUtils.equals(wordNum.get(0).toString(), "&")) {
            wordNum.deleteCharAt(0)
        }
        if (TextUtils.equals(rareWordNum.get(0).toString(), "&")) {
            rareWordNum.deleteCharAt(0)
        }
        PrefsUtils.putString("ocrRectify_success_dur", dur["ocrRectify_success_dur"].toString())
        PrefsUtils.putString("ocrRectify_success_word_num", wordNum.toString())
        PrefsUtils.putString("ocrRectify_success_rare_word_num", rareWordNum.toString())
        word.setLength(0)
    }

    fun report() {
        // Compares wall-clock time with the stored "first_time". Less than 86,400,000 ms since the
        // last send returns without sending; with no stored value the default 0 lets the first
        // call through. The new stamp is written before anything is sent.
        if (System.currentTimeMillis() - PrefsUtils.getLong("first_time", 0) < 24 * 60 * 60 * 1000) {
            return
        } else {
            PrefsUtils.putLong("first_time", System.currentTimeMillis())
        }
        // Reloads any empty buffer from preferences so that entries saved in earlier runs are
        // included.
        for (key in arrayOf("detect_success_dur", "detect_failed_dur", "ocrRectify_success_dur", "ocrRectify_failed_dur",
                "ner_success_dur", "ner_failed_dur", "qr_success_dur", "qr_failed_dur")) {
            if (dur[key] == null || dur[key]!!.isEmpty()) {
                dur[key] = StringBuffer(PrefsUtils.getString(key, ""))
            }
        }
        if (rotation.isEmpty()) {
            rotation.append(PrefsUtils.getString("detect_success_rotation", ""))
        }
        if (wordNum.isEmpty()) {
            wordNum.append(PrefsUtils.getString("ocrRectify_success_word_num", ""))
        }
        if (rareWordNum.isEmpty()) {
            rareWordNum.append(PrefsUtils.getString("ocrRectify_success_rare_word_num", ""))
        }
        // Each of the eight lists sends its own event only when non-empty, so success and failure
        // for one api are separate events.
        if (dur["detect_success_dur"] != null && !dur["detect_success_dur"]!!.isEmpty()) {
            reportSuccess("ocr_detect")
        }
        if (dur["detect_failed_dur"] != null && !dur["detect_failed_dur"]!!.isEmpty()) {
            reportFailed("ocr_detect")
        }
        if (dur["ocrRectify_success_dur"] != null && !dur["ocrRectify_success_dur"]!!.isEmpty()) {
            reportSuccess("ocr_rectify")
        }
        if (dur["ocrRectify_failed_dur"] != null && !dur["ocrRectify_failed_dur"]!!.isEmpty()) {
            reportFailed("ocr_rectify")
        }
        if (dur["ner_success_dur"] != null && !dur["ner_success_dur"]!!.isEmpty()) {
            reportSuccess("ner")
        }
        if (dur["ner_failed_dur"] != null && !dur["ner_failed_dur"]!!.isEmpty()) {
            reportFailed("ner")
        }
        if (dur["qr_success_dur"] != null && !dur["qr_success_dur"]!!.isEmpty()) {
            reportSuccess("ocr_QrCodeRectify")
        }
        if (dur["qr_failed_dur"] != null && !dur["qr_failed_dur"]!!.isEmpty()) {
            reportFailed("ocr_QrCodeRectify")
        }
        // Clearing memory and the eleven stored keys lets the next report start from empty lists.
        dur.clear()
        rotation.setLength(0)
        wordNum.setLength(0)
        rareWordNum.setLength(0)
        PrefsUtils.removePrefs("detect_success_dur")
        PrefsUtils.removePrefs("detect_success_rotation")
        PrefsUtils.removePrefs("detect_failed_dur")
        PrefsUtils.removePrefs("ocrRectify_success_dur")
        PrefsUtils.removePrefs("ocrRectify_success_word_num")
        PrefsUtils.removePrefs("ocrRectify_success_rare_word_num")
        PrefsUtils.removePrefs("ocrRectify_failed_dur")
        PrefsUtils.removePrefs("qr_success_dur")
        PrefsUtils.removePrefs("qr_failed_dur")
        PrefsUtils.removePrefs("ner_success_dur")
        PrefsUtils.removePrefs("ner_failed_dur")
    }

    fun setEndTimeRecord() {
        // Start at 5000 and end at 5320 give 320; without a prior start, startTime is 0 and the
        // result is the whole uptime.
        timeRecord = SystemClock.uptimeMillis() - startTime
    }

    fun setRotationRecord(angle: Float) {
        this.angle = angle
    }

    fun setStartTimeRecord() {
        startTime = SystemClock.uptimeMillis()
    }

    fun setWordRecord(text: String) {
        // Appends rather than replaces, so text accumulates until rectifySuccess resets it.
        word.append(text)
    }
}
