/*
 * Shows one stored real-time record, lets the user act on it, and reports back to the screen that
 * opened it through one result path. onSetupViews reads the record from the intent, sets the
 * toolbar title and starts an asynchronous load of its sentences into DetailAdapter. The rename,
 * export, share and delete buttons each open a dialog. Edits and export or share actions set
 * resultType to pausedState, and both back and the navigation icon leave through
 * callFinishWithResult, so the caller gets the record and that type. The rename and edit dialogs
 * share confirmButton, which is set when a dialog shows and cleared when it is dismissed.
 */
package com.vivo.translator.view.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.base.ResultCallback
import app.util.LogUtil2
import app.util2.ShareHelper
import com.google.android.material.snackbar.Snackbar
import com.torviria.widget.edittext.VEditText
import com.torviria.widget.toolbar.VToolbar
import com.vivo.translator.R
import com.vivo.translator.model.bean.RealTimeBean
import com.vivo.translator.model.bean.RealTimeDetailBean
import com.vivo.translator.view.activity.viewmodel.RealTimeHistoryViewModel
import data.store.DataManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * One real-time record: its sentences (source and translation), with rename, export and share
 * of the text or the recording, retranslation of an edited sentence, and delete. It is opened
 * with the record under "RealTimeData" and finishes with RESULT_OK, the record under
 * "RealTimeData" and "type": [playingState] (1) when the record was deleted, [pausedState] (2)
 * when it was changed, 0 otherwise.
 */
class RealTimeDetailActivity : BaseActivity() {

    /**
     * Log tag for the errors and status written by loadDetails and the edit dialog's callbacks.
     */
    val TAG: String = "RealTimeDetailActivity"

    /** The result type of a deleted record. */
    val playingState: Int = 1

    /** The result type of a changed (renamed, edited) record. */
    val pausedState: Int = 2

    /**
     * Read once from the "RealTimeData" extra. It is null when the extra is missing, and then
     * loading, rename, export, share and delete all return at once. callFinishWithResult sends it
     * back as it stands.
     */
    var realTimeBean: RealTimeBean? = null

    /**
     * Activity-scoped view model that gives the display title and carries out deletion and
     * retranslation.
     */
    var exposeHistoryViewModel: RealTimeHistoryViewModel? = null
        private set

    /** The confirm button of the dialog that is open (edit or rename), if any. */
    var confirmButton: Button? = null
        private set

    /**
     * Holds the loaded sentences. The edit dialog changes its items in place and then redraws the
     * row.
     */
    val mAdapter = DetailAdapter()

    /**
     * Stays 0 until setResultType is called. A later call overwrites an earlier one, so the last
     * action decides the type that is sent back.
     */
    private var resultType: Int = 0

    /**
     * Main-thread scope for export and share work. It is cancelled in onDestroy, which also
     * cancels any action still running.
     */
    private val scope = MainScope()

    override fun getContentLayoutId(): Int = R.layout.realtime_activity_detail

    override fun onSetupViews() {
        super.onSetupViews()
        // A missing extra casts to null rather than failing, so realTimeBean is left null.
        realTimeBean = intent.getSerializableExtra("RealTimeData") as RealTimeBean?
        exposeHistoryViewModel = ViewModelProvider(this).get(RealTimeHistoryViewModel::class.java)
        val toolbar = findViewById<VToolbar>(R.id.toolbar)!!
        toolbar.title = exposeHistoryViewModel?.getDisplayTitle(realTimeBean, TITLE_LIMIT)
        toolbar.setNavigationIcon(3859)
        // Navigation leaves the same way as back, so the caller always receives a result.
        toolbar.setNavigationOnClickListener { callFinishWithResult() }
        val list = findViewById<RecyclerView>(R.id.rv_details)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = mAdapter
        // Runs after the adapter is attached, so the setData call in the callback fills a list
        // that is already on screen.
        loadDetails()
    }

    override fun onSetupListeners() {
        super.onSetupListeners()
        findViewById<View>(R.id.btn_rename)!!.setOnClickListener { showRenameDialog() }
        findViewById<View>(R.id.btn_export)!!.setOnClickListener { showActionDialog(true) }
        findViewById<View>(R.id.btn_share)!!.setOnClickListener { showActionDialog(false) }
        findViewById<View>(R.id.btn_delete)!!.setOnClickListener { showDeleteDialog() }
    }

    /** Loads the record's sentences; a record without any is deleted. */
    private fun loadDetails() {
        val bean = realTimeBean ?: return
        DataManager.getInstance().loadRealTimeDetailByText(bean.id, object : DataManager.LoadCallback {
            override fun <T : Any?> onDataLoaded(data: T) {
                @Suppress("UNCHECKED_CAST")
                val details = (data as? List<RealTimeDetailBean>) ?: emptyList()
                // This code does not fix the callback's thread, so adapter work and deletion are
                // posted to the main thread.
                runOnUiThread {
                    mAdapter.setData(details)
                    if (details.isEmpty()) {
                        LogUtil2.logError(TAG, "record without details: delete it")
                        // A record with no sentences is removed. HistoryDeleteCallback is given
                        // this activity to handle the outcome.
                        exposeHistoryViewModel?.deleteRecord(bean, HistoryDeleteCallback(this@RealTimeDetailActivity))
                    }
                }
            }
        })
    }

    fun setResultType(type: Int) {
        // The dialogs here call it with pausedState. It is public, so callbacks that hold this
        // activity can call it too.
        resultType = type
    }

    /** Finishes with the record and the result type. */
    fun callFinishWithResult() {
        // The result code is always RESULT_OK, even when resultType is still 0, so the caller must
        // read "type" to learn whether anything changed. For example, opening the screen and
        // leaving at once sends the record with type 0.
        val data = Intent()
        data.putExtra("RealTimeData", realTimeBean)
        data.putExtra("type", resultType)
        setResult(RESULT_OK, data)
        finish()
    }

    fun setConfirmEnabled(enabled: Boolean) {
        // Does nothing when no dialog is showing, because dismissal clears confirmButton.
        confirmButton?.isEnabled = enabled
    }

    override fun onBackPressed() {
        // Does not call super. finish runs inside callFinishWithResult after the result has been
        // set.
        callFinishWithResult()
    }

    override fun onDestroy() {
        // The scope is cancelled before super, so launched actions stop with the screen.
        scope.cancel()
        super.onDestroy()
    }

    private fun showRenameDialog() {
        val bean = realTimeBean ?: return
        // the records screen's rename field, holding the name the record shows
        val view = layoutInflater.inflate(R.layout.dialog_rename, null)
        val editText = view.findViewById<VEditText>(R.id.et_rename)!!
        val title = exposeHistoryViewModel?.getDisplayTitle(bean, TITLE_LIMIT) ?: ""
        // Prefilled with the same display title as the toolbar, so the user edits the text they
        // see.
        editText.setText(title)
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.realtime_rename)
            .setView(view)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        // AlertDialog creates its buttons only when shown, so the confirm button is fetched and
        // wired here.
        dialog.setOnShowListener {
            confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            confirmButton?.isEnabled = false
            // Replacing the button's listener stops the dialog from closing by itself.
            // UpdateTitleCallback is given the dialog and the new title.
            confirmButton?.setOnClickListener {
                // The entered name is trimmed before it is stored. For example, "  Trip  " is
                // saved as "Trip".
                val newTitle = editText.text.toString().trim()
                val renamed = cloneWithTitle(bean, newTitle)
                DataManager.getInstance().updateRealTime(renamed, UpdateTitleCallback(this, newTitle, dialog))
            }
        }
        // The watcher is added after setText, so filling in the current title does not trigger it.
        // It gets TITLE_MAX_LENGTH, this activity, the field and the starting title.
        editText.addTextChangedListener(TitleLengthWatcher(TITLE_MAX_LENGTH, this, editText, title))
        // Clearing the shared field keeps setConfirmEnabled from reaching a closed dialog's
        // button.
        dialog.setOnDismissListener { confirmButton = null }
        dialog.show()
    }

    /** The record with a new title, for the store; the shown record takes it once stored. */
    private fun cloneWithTitle(bean: RealTimeBean, title: String): RealTimeBean {
        // Fields are copied one by one. A field not listed here keeps whatever value
        // RealTimeBean() gives it in the stored copy.
        val copy = RealTimeBean()
        copy.id = bean.id
        copy.title = title
        copy.fromLanCode = bean.fromLanCode
        copy.toLanCode = bean.toLanCode
        copy.originText = bean.originText
        copy.translateText = bean.translateText
        copy.recordPath = bean.recordPath
        copy.exportTextPath = bean.exportTextPath
        copy.exportRecordPath = bean.exportRecordPath
        copy.date = bean.date
        copy.recordDuration = bean.recordDuration
        copy.isRecorded = bean.isRecorded
        return copy
    }

    /** Export (or share) the text, or the recording when the record has one. */
    private fun showActionDialog(export: Boolean) {
        val bean = realTimeBean ?: return
        // Index 0 is always the text. An audio item at index 1 appears only when the record
        // isRecorded.
        val items = if (bean.isRecorded) {
            arrayOf(getString(R.string.export_realtime_text), getString(R.string.export_realtime_audio))
        } else {
            arrayOf(getString(R.string.export_realtime_text))
        }
        AlertDialog.Builder(this)
            .setItems(items) { _, which ->
                scope.launch {
                    // A fresh empty holder is passed to the text export and to both share actions.
                    // The record export gets none.
                    val outFilePath = Ref.ObjectRef<String?>()
                    // For example, share (export false) with which 1 falls to the last branch and
                    // shares the recording, while export with which 1 exports the recording.
                    when {
                        export && which == 0 -> exportTextForDialog(outFilePath)
                        export -> exportRecordForDialog()
                        which == 0 -> shareTextForDialog(outFilePath)
                        else -> shareRecordForDialog(outFilePath)
                    }
                    // Runs after the chosen action returns, and marks the record as changed
                    // whichever item was picked.
                    setResultType(pausedState)
                }
            }
            .show()
    }

    private fun showDeleteDialog() {
        val bean = realTimeBean ?: return
        AlertDialog.Builder(this)
            .setMessage(R.string.realtime_delete_record)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                exposeHistoryViewModel?.deleteRecord(bean, DeleteDialogCallback(this))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Edits a sentence's source; confirming translates it again and stores both. */
    private fun showEditDialog(position: Int, detail: RealTimeDetailBean) {
        // A plain field built in code and prefilled with the sentence's current source.
        val editText = VEditText(this)
        editText.setText(detail.originText)
        val dialog = AlertDialog.Builder(this)
            .setView(editText)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.setOnShowListener {
            confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            confirmButton?.isEnabled = false
            confirmButton?.setOnClickListener {
                val text = editText.text.toString()
                // Retranslation is requested with the new text while detail still holds the old
                // source. The result is left to the view model, and this callback only logs
                // failures and status.
                exposeHistoryViewModel?.translateText("0", position, detail, detail.fromLanCode, detail.toLanCode, text,
                    object : ResultCallback {
                        override fun onFailure(errorCode: String?, errorMsg: String?) {
                            LogUtil2.logError(TAG, "translateText onFailure:$errorCode")
                        }

                        override fun onStatus(status: Int) {
                            LogUtil2.logDebug(TAG, "translateText status:$status")
                        }
                    })
                // The item shared with the adapter is changed in place and stored at once, without
                // waiting for the translation.
                detail.originText = text
                DataManager.getInstance().updateRealTimeDetail(detail, object : DataManager.UpdateCallback {
                    override fun <T : Any?> onDataUpdated(data: T?) {
                        // Redrawn on the main thread after the store update, showing the new
                        // source from the changed item.
                        runOnUiThread { mAdapter.notifyItemChanged(position) }
                    }

                    override fun onDataUpdateFail(code: Int) {
                        LogUtil2.logError(TAG, "updateRealTimeDetail fail:$code")
                    }
                })
                // Setting the result type and dismissing the dialog do not wait for the store
                // update.
                setResultType(pausedState)
                dialog.dismiss()
            }
        }
        editText.addTextChangedListener(ButtonEnableWatcher(detail, this))
        dialog.setOnDismissListener { confirmButton = null }
        dialog.show()
    }

    /**
     * The receiver is the exported file's path, and null reports failure.
     */
    internal fun String?.showExportTextSnackbar() = showExportSnackbar(this, false)

    internal fun String?.showExportRecordSnackbar() = showExportSnackbar(this, true)

    private fun showExportSnackbar(path: String?, record: Boolean) {
        val root = findViewById<View>(android.R.id.content)!!
        // A null path means no file was produced, so a short failure message is shown with no open
        // action.
        if (path == null) {
            Snackbar.make(root, R.string.export_failed, Snackbar.LENGTH_SHORT).show()
            return
        }
        // On success a longer message offers to open the file, as a recording or as text depending
        // on the flag.
        Snackbar.make(root, getString(R.string.generated), Snackbar.LENGTH_LONG)
            .setAction(R.string.open) {
                if (record) ShareHelper.openRecord(path) else ShareHelper.openText(path)
            }
            .show()
    }

    /** The record's sentences. */
    inner class DetailAdapter : RecyclerView.Adapter<DetailAdapter.Holder>() {
        /**
         * Holds references to the loaded items, not copies, which lets the edit dialog change an
         * item and redraw it.
         */
        private val dataList = ArrayList<RealTimeDetailBean>()

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val origin: TextView = view.findViewById(R.id.tv_origin)!!
            val translation: TextView = view.findViewById(R.id.tv_translation)!!
        }

        fun setData(list: List<RealTimeDetailBean>) {
            dataList.clear()
            dataList.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Returns the live list. Changes made through it are not announced to the RecyclerView.
         */
        fun getDataList(): ArrayList<RealTimeDetailBean> = dataList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.realtime_item_sentence, parent, false))

        override fun getItemCount(): Int = dataList.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val detail = dataList[position]
            holder.origin.text = detail.originText
            holder.translation.text = detail.translateText
            // The position is read when the row is tapped, so it follows moves made after binding.
            holder.itemView.setOnClickListener { showEditDialog(holder.adapterPosition, detail) }
        }
    }

    companion object {
        /**
         * TITLE_LIMIT shapes the displayed title, while TITLE_MAX_LENGTH is passed to the rename
         * field's watcher.
         */
        private const val TITLE_LIMIT = 32
        private const val TITLE_MAX_LENGTH = 32

        /** Opens a record from the records list. */
        @JvmStatic
        fun start(launcher: ActivityResultLauncher<Intent>, activity: Activity, bean: RealTimeBean?) {
            // Only delegates to launch, so both entry points build the same intent.
            launch(launcher, activity, bean)
        }

        /** Opens a record from the history list. */
        @JvmStatic
        fun launch(launcher: ActivityResultLauncher<Intent>, activity: Activity, bean: RealTimeBean?) {
            val intent = Intent(activity, RealTimeDetailActivity::class.java)
            intent.putExtra("RealTimeData", bean)
            // Launched through the caller's registered launcher, which receives what
            // callFinishWithResult sets.
            launcher.launch(intent)
        }
    }
}
