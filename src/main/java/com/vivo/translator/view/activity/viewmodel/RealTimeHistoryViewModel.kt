/*
 * Backs a real-time history screen by reading two record counts from the DataManager singleton for
 * a log report, deleting and updating RealTimeBean records through DataManager callbacks, and
 * turning lists of RealTimeDetailBean sentences into text for export, the clipboard or
 * translation. Deleting is a chain: the record row goes first, and only on success are the file at
 * recordPath and the detail rows removed, with the caller's callback handed to the last step.
 * Exports are suspend functions that switch to Dispatchers.Default, so callers must run them from
 * a coroutine.
 */
package com.vivo.translator.view.activity.viewmodel

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import app.AppTranslator
import app.base.ResultCallback
import app.tts.TranslateEngine
import app.util.FileUtils2
import app.util.LogUtil2
import app.util2.ShareHelper
import app.util2.TranslateLogReporter
import com.vivo.translator.model.bean.RealTimeBean
import com.vivo.translator.model.bean.RealTimeDetailBean
import data.store.DataManager
import app.report.ErrorReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealTimeHistoryViewModel : ViewModel() {

    private val tag = "RealTimeHistoryViewModel"

    fun loadRecords() {
        // Sends countRealTime(true) and then countRealTime(false) to the log reporter; nothing is
        // loaded into this view model.
        TranslateLogReporter.reportLogCount(
            DataManager.getInstance().countRealTime(true),
            DataManager.getInstance().countRealTime(false)
        )
    }

    fun deleteRecordFile(path: String?) {
        // Forwards the nullable path unchanged to ShareHelper.shareRecord.
        ShareHelper.shareRecord(path)
    }

    fun openRecordFile(path: String?) {
        ShareHelper.shareText(path)
    }

    fun deleteRecord(bean: RealTimeBean?, callback: DataManager.DeleteCallback?) {
        // A null bean returns at once, so the caller's callback is never invoked in that case.
        if (bean == null) {
            return
        }
        // The caller hears success only from the detail delete below, never from this first step.
        val deleteCallback = object : DataManager.DeleteCallback {
            override fun <T : Any?> onDataDeleted(data: T?) {
                LogUtil2.logDebug(tag, "onDataDeleted History!")
                // Reached only after the record row is gone, so a failed row delete leaves the
                // file in place.
                FileUtils2.deleteFile(bean.recordPath)
                DataManager.getInstance().deleteRealTimeDetail(bean.id, callback)
            }

            override fun onDataDeleteFail() {
                LogUtil2.logError(tag, "onDataDeleteFail History!")
                // A failed row delete skips file and detail cleanup and is passed to the caller,
                // if one was given.
                callback?.onDataDeleteFail()
            }
        }
        DataManager.getInstance().deleteRealTime(bean, deleteCallback)
    }

    fun updateRecord(bean: RealTimeBean?) {
        if (bean == null) {
            return
        }
        // The update's result is only logged, and failures are also reported, so the caller gets
        // no feedback.
        DataManager.getInstance().updateRealTime(bean, object : DataManager.UpdateCallback {
            override fun <T : Any?> onDataUpdated(data: T?) {
                LogUtil2.logDebug(tag, "onDataUpdated History!")
            }

            override fun onDataUpdateFail(code: Int) {
                LogUtil2.logDebug(tag, "onDataUpdateFail History:$code")
                ErrorReporter.getInstance().setEventId("10064_21").setSubEventId("10064_21_2").report()
            }
        })
    }

    private fun joinText(list: List<RealTimeDetailBean>?): String {
        // Null and empty lists both give "". Otherwise each bean adds two lines: ("a","A") and
        // ("b","B") give "a\nA\nb\nB\n", with a newline after the last line too.
        if (!list.isNullOrEmpty()) {
            val builder = StringBuilder()
            for (bean in list) {
                builder.append(bean.originText).append("\n")
                    .append(bean.translateText).append("\n")
            }
            return builder.toString()
        }
        return ""
    }

    suspend fun exportRecord(bean: RealTimeBean?) =
        withContext(Dispatchers.Default) {
            // A non-empty title names the export, otherwise the id; for a null bean both the name
            // and the path are null.
            val id = if (TextUtils.isEmpty(bean?.title)) bean?.id else bean?.title
            ShareHelper.exportRecord(bean?.recordPath, id)
        }

    suspend fun exportText(id: String?, datas: ArrayList<RealTimeDetailBean>?) =
        withContext(Dispatchers.Default) {
            val text = joinText(datas)
            ShareHelper.exportText(text, id)
        }

    fun copyToClipboard(datas: ArrayList<RealTimeDetailBean>) {
        val text = joinText(datas)
        // Only an empty or null list gives empty text, because any bean adds at least its
        // newlines.
        if (TextUtils.isEmpty(text)) {
            return
        }
        // Uses the application context, so no Activity is needed.
        val clipboard = AppTranslator.application
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Label", text)
        clipboard.setPrimaryClip(clipData)
    }

    fun getDisplayTitle(bean: RealTimeBean?, limit: Int): String? {
        // A non-blank title is returned in full, and only the fallback text is cut. For example,
        // with a blank title, translateText "Hello world" and limit 5, the result is "Hello".
        // limit must not be negative, or substring throws.
        var showText = bean?.title
        if (showText.isNullOrBlank()) {
            showText = bean?.translateText
            if (showText.isNullOrBlank()) {
                showText = bean?.originText
            }
            if (null != showText && showText.length > limit) {
                showText = showText.substring(0, limit)
            }
        }
        return showText
    }

    fun stopRecognition(activity: Context) {
        // Only clears DataManager's cache.
        DataManager.getInstance().clearCache()
    }

    /**
     * 翻译文字
     */
    fun translateText(
        screenStatus: String,
        position: Int,
        info: RealTimeDetailBean,
        fromLanCode: String?,
        toLanCode: String?,
        changeData: String?,
        callback: ResultCallback
    ) {
        // If any of the three strings is null or empty, the method returns after logging and the
        // callback is never invoked.
        if (TextUtils.isEmpty(changeData) || TextUtils.isEmpty(fromLanCode) ||
            TextUtils.isEmpty(toLanCode)
        ) {
            LogUtil2.logDebug(tag, "translateText:" + position + "," + fromLanCode + "," +
                    toLanCode + "," + changeData)
            LogUtil2.logError(tag, "translateText:info is null or changeData is null or " +
                    "fromLanCode is null or toLanCode is null")
            return
        }
        LogUtil2.logDebug(tag, "translateText:" + position + "," + fromLanCode + "," + toLanCode +
                "," + changeData)
        // The engine delivers the translation of changeData to the callback.
        TranslateEngine.getInstance().translateText(screenStatus, "24", changeData,
            fromLanCode, toLanCode, callback, "24")
    }
}
