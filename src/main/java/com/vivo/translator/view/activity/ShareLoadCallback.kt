/*
 * Shares a realtime record as text once its detail rows are loaded. It names and exports the file
 * the same way the export callback does, but it runs in the activity's coroutineScope. Instead of
 * showing a snackbar, it opens the exported file, then saves the path on the record and persists
 * it.
 */
package com.vivo.translator.view.activity

import android.text.TextUtils
import app.util.LogUtil2
import app.util.ToastUtil
import com.vivo.translator.R
import com.vivo.translator.model.bean.RealTimeBean
import com.vivo.translator.model.bean.RealTimeDetailBean
import data.store.DataManager
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class ShareLoadCallback(private val activity: RealTimeTransitionActivity, private val data: RealTimeBean?, private val outFilePath: Ref.ObjectRef<String?>) : DataManager.LoadCallback {
    override fun <T : Any?> onDataLoaded(datas: T) {
        if (datas != null) {
            activity.coroutineScope.launch {
                // Fall back to the record id when it has no title
                val name = if (TextUtils.isEmpty(data?.getTitle())) {
                    data?.getId()
                } else {
                    data?.getTitle()
                }
                outFilePath.element = activity.viewModel?.exportText(name, datas as ArrayList<RealTimeDetailBean>)
                activity.viewModel?.openFile((outFilePath.element))
                data?.setExportTextPath(outFilePath.element)
                activity.viewModel?.updateRecord(data)
            }
        } else {
            // Unlike the export failure path, this branch hides no loading bar; it only shows a
            // share-error toast and writes a log line.
            ToastUtil.showToast(activity.getString(R.string.share_export_error_text))
            LogUtil2.logError(activity.tag, "datas is null")
        }
    }
}
