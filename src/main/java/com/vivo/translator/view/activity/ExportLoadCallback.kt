/*
 * Turns the detail rows loaded for a realtime record into an exported text file. When rows arrive,
 * it exports them on the main scope under the record's title, or under its id if the title is
 * empty. It then shows the path in a snackbar, saves the path on the record and persists it. The
 * path also goes into the shared Ref so the caller can read it later.
 */
package com.vivo.translator.view.activity

import android.text.TextUtils
import android.view.View
import app.util.LogUtil2
import app.util.ToastUtil
import com.torviria.widget.components.progress.VProgressBar
import com.vivo.translator.R
import com.vivo.translator.model.bean.RealTimeBean
import com.vivo.translator.model.bean.RealTimeDetailBean
import data.store.DataManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class ExportLoadCallback(private val activity: RealTimeTransitionActivity, private val data: RealTimeBean?, private val outFilePath: Ref.ObjectRef<String?>) : DataManager.LoadCallback {

    override fun <T : Any?> onDataLoaded(datas: T) {
        if (datas != null) {
            MainScope().launch {
                // Fall back to the record id when it has no title
                val name = if (TextUtils.isEmpty(data?.getTitle())) {
                    data?.getId()
                } else {
                    data?.getTitle()
                }
                outFilePath.element = activity.viewModel?.exportText(name, datas as ArrayList<RealTimeDetailBean>)
                activity.showExportTextSnackbar(outFilePath.element)
                data?.setExportTextPath(outFilePath.element)
                activity.viewModel?.updateRecord(data)
            }
        } else {
            ToastUtil.showToast(activity.getString(R.string.export_failed))
            LogUtil2.logError(activity.tag, "datas is null")
            // Only the failure branch hides the loading bar.
            activity.findViewById<VProgressBar>(R.id.pb_loading).visibility = View.GONE
        }
    }
}
