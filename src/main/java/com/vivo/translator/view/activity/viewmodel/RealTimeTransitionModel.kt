/*
 * Backs the real-time translation screen: it opens the privacy statement, resets the title state
 * of saved RealTimeBean records once per view model, and deletes, updates, exports and finds
 * records through the DataManager singleton. isAppInit is read from shared preferences once, when
 * the view model is built, so later changes to that preference are not seen. Deletion chains the
 * record row, its file at recordPath and its detail rows. Exports run on Dispatchers.Default, and
 * one overload first loads details from DataManager and then passes the exported path to a
 * callback.
 */
package com.vivo.translator.view.activity.viewmodel

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import app.AppTranslator
import app.base.BaseActivity
import app.util.FileUtils2
import app.util.LogUtil2
import app.util.SpUtils
import app.util2.ShareHelper
import com.vivo.translator.model.bean.RealTimeBean
import com.vivo.translator.model.bean.RealTimeDetailBean
import com.vivo.translator.view.activity.PrivacyStatementActivity
import data.store.DataManager
import app.report.ErrorReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RealTimeTransitionModel : ViewModel() {

    private val tag = "RealTimeTransitionModel"
    /**
     * Becomes true after the first pass over a non-empty list, and from then on resetTitleState
     * does nothing. An empty list leaves it false, so a later call with records still runs.
     */
    private var isResetTitleState = false

    /**
     * Read once here. The cast fails if the stored value is not a Boolean.
     */
    private var isAppInit = SpUtils.getPreference(
        AppTranslator.application, "app_init",
        false
    ) as Boolean

    // 跳转用户隐私与协议界面
    fun openPrivacyStatement(mContext: BaseActivity, passSource: String?) {
        val intent = Intent(mContext, PrivacyStatementActivity::class.java)
        intent.putExtra("privacy_source", "realtime")
        passSource?.let {
            intent.putExtra("pass_source", it)
        }
        // The current activity is finished after the new one starts, so Back does not return to
        // it, and overridePendingTransition(0, 0) turns off the switch animation.
        mContext.startActivity(intent)
        mContext.finish()
        mContext.overridePendingTransition(0, 0)
    }

    fun resetTitleState(realTimeBeans: ArrayList<RealTimeBean>) {
        LogUtil2.logInfo(tag, "resetTitleState ...")
        if (isResetTitleState) {
            LogUtil2.logDebug(tag, "resetTitleState isResetTitleState = true")
            return
        }
        if (realTimeBeans.isEmpty()) {
            LogUtil2.logInfo(tag, "resetTitleState realTimeBeans is empty")
            return
        }
        // Only records whose titleState is not IDLE are changed, in memory and in storage. For
        // example, with three records of which one is IDLE, two updates are sent.
        for (realTimeBean in realTimeBeans) {
            if (realTimeBean.titleState != RealTimeBean.IDLE) {
                realTimeBean.titleState = RealTimeBean.IDLE
                // ResetCallback ignores the result, so the flag below is set even when updates
                // fail.
                DataManager.getInstance().updateRealTime(realTimeBean, ResetCallback())
            }
        }
        isResetTitleState = true
    }

    fun getIsAppInit(): Boolean {
        return isAppInit
    }

    // 删除记录
    fun deleteRecord(bean: RealTimeBean?, callback: DataManager.DeleteCallback?) {
        // A null bean returns at once, and the callback is never invoked.
        if (bean == null) {
            return
        }
        val deleteCallback = object : DataManager.DeleteCallback {
            override fun <T : Any?> onDataDeleted(data: T?) {
                LogUtil2.logDebug(tag, "onDataDeleted History!")
                // Runs only after the row delete succeeds. The caller's callback then gets the
                // result of the detail delete.
                FileUtils2.deleteFile(bean.recordPath)
                DataManager.getInstance().deleteRealTimeDetail(bean.id, callback)
            }

            override fun onDataDeleteFail() {
                LogUtil2.logError(tag, "onDataDeleteFail History!")
                callback?.onDataDeleteFail()
            }
        }
        DataManager.getInstance().deleteRealTime(bean, deleteCallback)
    }

    // 更新记录
    fun updateRecord(bean: RealTimeBean?) {
        if (bean == null) {
            return
        }
        // The result is only logged, and a failure is also reported.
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

    // 文本拼接
    private fun joinText(list: List<RealTimeDetailBean>?): String {
        // Null or empty lists give "". Each bean adds its origin line and then its translation
        // line, each ending in "\n".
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

    // 导出
    suspend fun exportRecord(bean: RealTimeBean?) =
        withContext(Dispatchers.Default) {
            // A non-empty title names the export, otherwise the record id.
            val id = if (TextUtils.isEmpty(bean?.title)) bean?.id else bean?.title
            ShareHelper.exportRecord(bean?.recordPath, id)
        }

    // 导出文本
    suspend fun exportText(id: String?, datas: ArrayList<RealTimeDetailBean>?) =
        withContext(Dispatchers.Default) {
            val text = joinText(datas)
            ShareHelper.exportText(text, id)
        }

    // 按记录 id 导出文本: the record's sentences are read from the records database and exported; the
    // callback gets the file's path (null when nothing was written) on the main thread
    fun exportText(id: String?, callback: (String?) -> Unit) {
        DataManager.getInstance().loadRealTimeDetailByText(id, object : DataManager.LoadCallback {
            override fun <T> onDataLoaded(data: T) {
                // If data is not an ArrayList, the cast gives null, so an empty text is exported.
                // The coroutine runs in a new MainScope that is not tied to this view model.
                MainScope().launch { callback(exportText(id, data as? ArrayList<RealTimeDetailBean>)) }
            }
        })
    }

    fun deleteFile(path: String?) {
        // Forwards the nullable path unchanged to ShareHelper.shareRecord.
        ShareHelper.shareRecord(path)
    }

    fun openFile(path: String?) {
        ShareHelper.shareText(path)
    }

    // 获取历史记录index
    fun indexOfRecord(mTempList: ArrayList<RealTimeBean>, recordBeans: RealTimeBean?): Int {
        // Linear search that returns the first position with a matching id. For example, with ids
        // [5, 7, 9] and a target of 7, it returns 1, and an absent id gives -1.
        for (i in 0 until mTempList.size) {
            if (mTempList[i].id == recordBeans?.id) {
                return i
            }
        }
        return -1
    }

    fun getDisplayTitle(bean: RealTimeBean?, limit: Int): String? {
        var showText = bean?.title
        // A non-blank title is returned uncut. A blank one falls back to translateText and then
        // originText, cut to limit characters, and limit must not be negative.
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

    /**
     * Both methods are empty, so failed title resets are neither logged nor reported.
     */
    class ResetCallback : DataManager.UpdateCallback {
        override fun <T : Any?> onDataUpdated(data: T?) {}

        override fun onDataUpdateFail(code: Int) {}
    }
}
