/*
 * Shows the saved real-time translation sessions as a paged list, where each row can be opened,
 * deleted, renamed, shared or exported, and edit mode allows several rows to be selected and
 * deleted together. onSetupViews builds the adapter and the sideslip manager, and onSetupListeners
 * wires row, toolbar and delete-bar events. onSetupData loads the first page through DataManager,
 * and refreshHistoryList passes each page to the adapter. A long press opens a popup menu whose
 * entries open dialogs, each kept in its own field so only one of each kind shows and onStop can
 * dismiss it. Export and share work runs in a main-thread coroutine scope that onDestroy cancels.
 */
package com.vivo.translator.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.PathInterpolator
import android.widget.AdapterView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.chat.list.RealTimeHistoryAdapter
import app.base.BaseActivity
import com.torviria.core.utils.ViewCompat
import com.torviria.widget.blank.VBlankView
import com.torviria.widget.components.progress.VProgressBar
import com.torviria.widget.dialog.VDialog
import com.torviria.widget.edittext.VEditText
import com.torviria.widget.scrollbar.ScrollBar
import com.torviria.widget.sideslip.ListAnimatorManager
import com.torviria.widget.sideslip.SlipRecyclerView
import com.torviria.widget.toolbar.VToolbar
import com.torviria.widget.vlinearmenu.VLinearMenuItem
import com.torviria.widget.vlinearmenu.VLinearMenuView
import com.torviria.widget.snackbar.VBaseSnackbarBuilder
import popup.ListItemInfo
import popup.VListPopupWindow
import com.vivo.springkit.nestedScroll.NestedListenerAdapter
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout
import com.vivo.translator.R
import com.vivo.translator.model.bean.RealTimeBean
import com.vivo.translator.model.bean.RealTimeDetailBean
import com.vivo.translator.view.activity.viewmodel.RealTimeHistoryViewModel
import dialog2.DialogFactory
import app.util2.ShareHelper
import app.util2.TranslateLogReporter
import data.store.DataManager
import app.ui.ViewHelper
import app.util.AccessibilityUtil
import app.util.ColorUtil
import app.util.LogUtil2
import app.util.ToastUtil
import app.util.TransDataHelper
import app.util.VersionUtils
import app.util.WindowUtil

import java.io.File

import zalrinix.ScrollPercentCalculator
import zalrinix.ScrollPercentCallback

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RealTimeHistoryActivity : BaseActivity() {

    /**
     * Log tag used by every LogUtil2 call in this class.
     */
    val TAG = "RealTimeHistoryActivity"

    /**
     * Runs the export and share coroutines on the main dispatcher, so results can update views
     * directly. onDestroy cancels it, which stops unfinished exports from touching a destroyed
     * activity.
     */
    private val scope: CoroutineScope = MainScope()

    /**
     * Counts the non-empty pages loaded so far, because refreshHistoryList increments it only when
     * a page has rows. loadHistory uses pageIndex * pageSize as the offset, so after two full
     * loads the next request starts at row 40.
     */
    private var pageIndex = 0

    /**
     * True only when the last loaded page was full. When it is false, onLoadMore stops the loading
     * indicator instead of querying again.
     */
    private var hasMoreData = false

    /**
     * Adapter position of the row last opened in the detail screen. handleDetailResult uses it to
     * remove that row when the detail screen reports a deletion.
     */
    private var clickPosition = -1

    /**
     * Assigned in onSetupViews, so the safe calls on it before then do nothing.
     */
    private var sideslipHelper: ListAnimatorManager? = null

    /**
     * Holds only the rows of the most recently loaded page, because refreshHistoryList clears it
     * before adding the new rows. The adapter keeps the accumulated list.
     */
    private val realTimeList = ArrayList<RealTimeBean>()

    private val pageSize: Int = 20

    private lateinit var mAdapter: RealTimeHistoryAdapter

    /**
     * True while multi-selection is active. In that state, row taps and long presses are ignored
     * and Back leaves edit mode instead of finishing the activity.
     */
    private var editMode = false

    /**
     * Number of checked rows. updateToolbarState compares it with the adapter's item count to pick
     * the left button label and the title.
     */
    private var selectedCount = 0

    /**
     * Id returned by toolbar.addMenuItem for the edit entry. It is used to enable the entry when
     * there are rows and to disable it when the list is empty.
     */
    private var editMenuId = 0

    /**
     * Built on the first long press and reused afterwards. Its item order fixes the indices that
     * onMoreMenuItemClick handles.
     */
    private var popupMenu: VListPopupWindow? = null

    /**
     * This field and the four dialog fields below follow one rule: each show method returns early
     * while its dialog is showing, and onStop dismisses and clears any that are still showing.
     */
    private var deleteDialog: Dialog? = null

    private var renameDialog: Dialog? = null

    private var shareDialog: Dialog? = null

    private var batchDeleteDialog: Dialog? = null

    private var exportDialog: Dialog? = null

    /**
     * Fast scroller for the list. It is refreshed on every layout change of the RecyclerView.
     */
    private var scrollHelper: ScrollBar? = null

    /**
     * Running sum of vertical scroll deltas from onScrolled, so 0 means the list is at its top. It
     * drives the title divider and gates the overscroll divider logic.
     */
    private var scrollY = 0

    /**
     * Shared easing curve for the delete bar sliding in and out in switchEditMode.
     */
    private val interpolator: PathInterpolator = PathInterpolator(0.25f, 0.56f, 0.2f, 1f)

    private val cachedBeans = HashMap<Int, RealTimeBean>()

    /**
     * Is null when the ViewModelProvider lookup throws. Every use goes through a safe call, so
     * loading, export, rename and delete work is then silently skipped.
     */
    private val viewModel: RealTimeHistoryViewModel? by lazy {
        try {
            ViewModelProvider(this).get(RealTimeHistoryViewModel::class.java)
        } catch (e: Exception) {
            LogUtil2.logError(TAG, e.message)
            null
        }
    }

    /**
     * Registered as a property initializer, which AndroidX requires to happen before the activity
     * is started. Only a RESULT_OK reply that carries an Intent is handled.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            val data: Intent? = it.data
            LogUtil2.logDebug(TAG, "ForActivityResult:$data")
            if (data != null) {
                handleDetailResult(data)
            }
        }
    }

    /**
     * Title length used for display and the rename prefill: 18 when WindowUtil reports orientation
     * 0, otherwise 32. It is recomputed in onSetupData and onConfigurationChanged.
     */
    private var maxTitleLength = 18

    /**
     * A position of -1 selects the batch path, where the adapter drops all chosen rows. Any other
     * position removes just that row. In both cases, success leaves edit mode, and if no rows
     * remain it shows the blank view and disables the edit menu. A failed delete is only logged,
     * and the open dialog stays.
     */
    private fun deleteRecord(position: Int, bean: RealTimeBean?) {
        viewModel?.deleteRecord(bean, object : DataManager.DeleteCallback {
            override fun <T> onDataDeleted(t: T) {
                LogUtil2.logDebug(TAG, "onDataDeleted History!")
                if (position == -1) {
                    mAdapter.deleteChosenItems()
                    batchDeleteDialog?.dismiss()
                } else {
                    mAdapter.removeItem(position)
                    deleteDialog?.dismiss()
                }
                // Leaving edit mode also clears all checks and resets selectedCount to 0.
                switchEditMode(false)
                if (mAdapter.itemCount == 0) {
                    findViewById<VBlankView>(R.id.vbv_empty).visibility = View.VISIBLE
                    findViewById<VBlankView>(R.id.vbv_empty).show()

                    findViewById<VToolbar>(R.id.toolbar).setMenuItemEnable(editMenuId, false)
                }
            }

            override fun onDataDeleteFail() {
                LogUtil2.logError(TAG, "onDataDeleteFail History!")
            }
        })
    }

    /**
     * Expects extras holding a serializable RealTimeBean under "RealTimeData" and an int "type". A
     * type of 1 removes the row at clickPosition; for example, if row 3 was opened and the reply
     * has type 1, row 3 is removed and the blank view appears if it was the last row.
     */
    private fun handleDetailResult(data: Intent) {
        val bundle = data.extras
        val realTimeBean = bundle!!.getSerializable("RealTimeData") as RealTimeBean
        val type = bundle.getInt("type")
        if (type == 1) {
            mAdapter.removeItem(clickPosition)
            if (mAdapter.itemCount == 0) {
                findViewById<VBlankView>(R.id.vbv_empty).visibility = View.VISIBLE
                findViewById<VBlankView>(R.id.vbv_empty).show()
            }
        }
        LogUtil2.logDebug(TAG, "mClickPosition = $clickPosition --- titleType = ${realTimeBean.titleState} --- mType = $type")
    }

    /**
     * Offers text export, plus audio export when the bean was recorded. The transformation model
     * code is computed once for the report logs and stays -1 when bean is null.
     */
    private fun showExportDialog(position: Int, bean: RealTimeBean?) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (exportDialog?.isShowing == true) {
            return
        }
        var exportList = arrayOf(getString(R.string.export_realtime_text))
        if (bean != null) {
            if (bean.isRecorded) {
                exportList = arrayOf(getString(R.string.export_realtime_text), getString(R.string.export_realtime_audio))
            }
        }

        val ref = Ref.IntRef()
        ref.element = -1
        bean?.let {
            ref.element = TransDataHelper.getInstance().getTransModelCode(bean.fromLanCode, bean.toLanCode)
        }

        exportDialog = DialogFactory.showListDialog(this, exportList) { dialog, which ->
            when (which) {
                // Text export reuses the path cached on the bean when it is non-blank and the file
                // still exists. Otherwise it loads the detail rows, exports them through the view
                // model and saves the new path on the bean with updateRecord, so the next export
                // can reuse it.
                0 -> {
                    TranslateLogReporter.reportLog("export_tex", ref.element)
                    showProgress()
                    //导出文本
                    var outFilePath: String? = null
                    bean?.exportTextPath?.apply {
                        outFilePath = bean.exportTextPath
                    }
                    if (outFilePath?.isNotBlank() == true && File(outFilePath!!).exists()) {
                        showExportTextResult(outFilePath)
                    } else {
                        DataManager.getInstance().loadRealTimeDetailByText(bean?.id, object : DataManager.LoadCallback {
                            override fun <T> onDataLoaded(t: T?) {
                                if (t != null) {
                                    scope.launch {
                                        // The loaded data is cast to a list of detail rows, so the
                                        // callback must deliver an ArrayList<RealTimeDetailBean>.
                                        val list = t as ArrayList<RealTimeDetailBean>
                                        val path: String? = viewModel?.exportText(bean?.id, list)
                                        outFilePath = path
                                        showExportTextResult(outFilePath)
                                        bean?.exportTextPath = outFilePath
                                        viewModel?.updateRecord(bean)
                                    }
                                } else {
                                    // With no detail data, the progress bar shown above must be
                                    // hidden here, because showExportTextResult is never reached.
                                    ToastUtil.showToast(getString(R.string.no_realtime_data))
                                    LogUtil2.logError(TAG, "datas is null")
                                    findViewById<VProgressBar>(R.id.pb_loading).visibility = View.GONE
                                }
                            }
                        })
                    }
                }
                // Audio export does not check a cached path; it exports again every time and then
                // stores the returned path on the bean.
                1 -> {
                    TranslateLogReporter.reportLog("export_recording", ref.element)
                    //导出录音文件
                    showProgress()
                    scope.launch {
                        val data = viewModel?.exportRecord(bean)
                        showExportRecordResult(data)
                        bean?.exportRecordPath = data
                        viewModel?.updateRecord(bean)
                    }
                }
            }
            // Dismisses the list dialog whichever entry was picked. The export work continues in
            // the callback or coroutine.
            dialog.dismiss()
        }
    }

    private fun showProgress() {
        if (!(isFinishing || isDestroyed)) {
            findViewById<VProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
        }
    }

    /**
     * Hides the progress bar and shows a snackbar on the window content root. Its action opens the
     * exported audio, and it does nothing when the path is null.
     */
    private fun showExportRecordResult(exportRecordPath: String?) {
        findViewById<VProgressBar>(R.id.pb_loading).visibility = View.GONE
        LogUtil2.logDebug(TAG, "refreshExportRecordView:$exportRecordPath")
        val container: View = window.findViewById(Window.ID_ANDROID_CONTENT)
        VBaseSnackbarBuilder(this, container, getString(R.string.export_file_suc), -1)
            .create()
            .setAction(getString(R.string.view), {
                exportRecordPath?.let { path -> ShareHelper.openRecord(path) }
            }).show()
    }

    /**
     * Same flow as showExportRecordResult, but the snackbar action opens the exported text file.
     */
    private fun showExportTextResult(exportTextPath: String?) {
        findViewById<VProgressBar>(R.id.pb_loading).visibility = View.GONE
        LogUtil2.logDebug(TAG, "refreshExportTextView:$exportTextPath")
        val container: View = window.findViewById(Window.ID_ANDROID_CONTENT)
        VBaseSnackbarBuilder(this, container, getString(R.string.export_file_suc), -1)
            .create()
            .setAction(getString(R.string.view), {
                exportTextPath?.let { path -> ShareHelper.openText(path) }
            }).show()
    }

    private fun setTitleDividerVisible(visible: Boolean) {
        findViewById<VToolbar>(R.id.toolbar).setTitleDividerVisibility(visible)
    }

    /**
     * When every row is checked, the left button switches to the rcmd_select_all_text label. The
     * left button listener in initToolbar treats any label other than minelin_select_all as "clear
     * all", so with 5 rows and 5 checked, the next tap unchecks all. An empty list with nothing
     * checked also takes this branch, because 0 equals 0.
     */
    private fun updateToolbarState() {
        val toolbar = findViewById<VToolbar>(R.id.toolbar)
        if (selectedCount == mAdapter.itemCount) {
            toolbar.setLeftButtonText(getString(R.string.rcmd_select_all_text))
        } else {
            toolbar.setLeftButtonText(getString(R.string.minelin_select_all))
        }
        // With nothing checked, the title is the generic prompt and the delete bar item is shown
        // unselected. Otherwise the title is formatted with the count.
        if (selectedCount == 0) {
            toolbar.setCenterTitleText(getString(R.string.vos_text_menu_select_item_title))
            findViewById<VLinearMenuView>(R.id.delete_item).setMenuItemSelected(0, false)
        } else {
            toolbar.setCenterTitleText(getString(R.string.select_people, selectedCount))
            findViewById<VLinearMenuView>(R.id.delete_item).setMenuItemSelected(0, true)
        }
    }

    /**
     * Public so TitleTextWatcher can call it. An AlertDialog has its confirm button toggled and
     * dimmed to 0.3 alpha, and a VDialog only has the button toggled. A null or other dialog type
     * is left untouched.
     */
    fun setRenameConfirmEnabled(enabled: Boolean) {
        if (renameDialog is AlertDialog) {
            LogUtil2.logDebug(TAG, "AlertDialog:$enabled")
            val alertDialog = renameDialog as AlertDialog?
            alertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = enabled
            if (enabled) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).alpha = 1f
            } else {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).alpha = 0.3f
            }
        }
        if (renameDialog is VDialog) {
            LogUtil2.logDebug(TAG, "VDialog:$enabled")
            val alertDialog = renameDialog as VDialog
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = enabled
        }
    }

    /**
     * Built like showExportDialog: text is always offered, and audio only when the bean is
     * recorded. No progress bar is shown on this path, so the failure branch below has none to
     * hide.
     */
    private fun showShareDialog(position: Int, bean: RealTimeBean?) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (shareDialog?.isShowing == true) {
            return
        }
        var exportList = arrayOf(getString(R.string.share_text))
        if (bean != null) {
            if (bean.isRecorded) {
                exportList = arrayOf(getString(R.string.share_text), getString(R.string.share_audio))
            }
        }

        val ref = Ref.IntRef()
        ref.element = -1
        bean?.let {
            ref.element = TransDataHelper.getInstance().getTransModelCode(bean.fromLanCode, bean.toLanCode)
        }
        shareDialog = DialogFactory.showListDialog(this, exportList) { dialog, which ->
            when (which) {
                // Text sharing uses the same cache rule as export: a non-blank path whose file
                // exists is passed on directly, and otherwise the text is exported, passed on, and
                // its path saved on the bean.
                0 -> {
                    TranslateLogReporter.reportLog("share_text", ref.element)
                    //分享文本
                    var outFilePath: String? = null
                    bean?.exportTextPath?.apply {
                        outFilePath = bean.exportTextPath
                    }
                    if (outFilePath?.isNotBlank() == true && File(outFilePath!!).exists()) {
                        viewModel?.openRecordFile(outFilePath)
                    } else {
                        DataManager.getInstance().loadRealTimeDetailByText(bean?.id, object : DataManager.LoadCallback {
                            override fun <T> onDataLoaded(t: T?) {
                                if (t != null) {
                                    scope.launch {
                                        val list = t as ArrayList<RealTimeDetailBean>
                                        val path: String? = viewModel?.exportText(bean?.id, list)
                                        outFilePath = path
                                        viewModel?.openRecordFile(outFilePath)
                                        bean?.exportTextPath = outFilePath
                                        viewModel?.updateRecord(bean)
                                    }
                                } else {
                                    ToastUtil.showToast(getString(R.string.no_realtime_share_data))
                                    LogUtil2.logError(TAG, "datas is null")
                                }
                            }
                        })
                    }
                }
                // Audio uses the same cache rule for exportRecordPath. A new export happens only
                // when no existing file is recorded on the bean, and the returned path is saved
                // with updateRecord.
                1 -> {
                    TranslateLogReporter.reportLog("share_recording", ref.element)
                    //分享录音文件
                    var outFilePath: String? = null
                    bean?.exportRecordPath?.apply {
                        outFilePath = bean.exportRecordPath
                    }
                    if (outFilePath?.isNotBlank() == true && File(bean?.exportRecordPath).exists()) {
                        viewModel?.deleteRecordFile(outFilePath)
                    } else {
                        scope.launch {
                            val data = viewModel?.exportRecord(bean)

                            outFilePath = data
                            viewModel?.deleteRecordFile(outFilePath)
                            bean?.exportRecordPath = outFilePath
                            viewModel?.updateRecord(bean)
                        }
                    }
                }
            }
            dialog.dismiss()
        }
    }

    /**
     * The confirm callback does not check which button was pressed. deleteRecord dismisses this
     * dialog only after DataManager reports a successful delete.
     */
    private fun showDeleteDialog(position: Int, bean: RealTimeBean?) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (deleteDialog?.isShowing == true) {
            return
        }
        deleteDialog =
            DialogFactory.showConfirmDialog(this, getString(R.string.realtime_history_delete_msg), getString(R.string.delete)) { _, which ->
                deleteRecord(position, bean)
            }
    }

    /**
     * The popup is built once with entries in this order: delete, rename, share, edit hotword,
     * export. An existing popup is dismissed before reuse. The click listener is rebound on each
     * call so it captures the current row and bean.
     */
    private fun showMoreMenu(lineView: View?, position: Int, bean: RealTimeBean?, itemTouchEventXY: FloatArray) {
        if (popupMenu == null) {
            popupMenu = VListPopupWindow(this)
            val itemList: MutableList<ListItemInfo> = ArrayList()
            val delete = ListItemInfo(getString(R.string.delete))
            val rename = ListItemInfo(getString(R.string.rename))
            val share = ListItemInfo(getString(R.string.share))
            val mergeHotWord = ListItemInfo(getString(R.string.edit_hotword))
            val export = ListItemInfo(getString(R.string.export))
            itemList.add(delete)
            itemList.add(rename)
            itemList.add(share)
            itemList.add(mergeHotWord)
            itemList.add(export)
            popupMenu?.setItems(itemList)
            popupMenu?.setAnimationDirection(0)
        } else {
            popupMenu?.dismiss()
        }
        popupMenu?.setAnchorView(lineView)
        popupMenu?.setOnItemClickListener(AdapterView.OnItemClickListener { adapterView, viewInAdapter, i, l ->
            onMoreMenuItemClick(position, bean, adapterView, viewInAdapter, i, l)
        })
        // If the touch point lies outside the pressed row, the menu is not shown at all.
        val ret = ViewCompat.isPointInside(lineView, itemTouchEventXY)
        if (!ret) {
            return
        }
        // The popup follows the finger, so the float touch coordinates are rounded to whole
        // pixels; for example, 120.6 becomes 121.
        val sizeLastClickedX = Math.round(itemTouchEventXY[0])
        val sizeLastClickedY = Math.round(itemTouchEventXY[1])
        popupMenu?.setFollowFingerPosition(sizeLastClickedX, sizeLastClickedY)
        popupMenu?.show()
        popupMenu?.setBlurEnabled(true)
    }

    /**
     * Item indices follow the order built in showMoreMenu: 0 deletes, 1 renames, 2 shares and 4
     * exports. The model code for logging stays -1 when bean is null.
     */
    private fun onMoreMenuItemClick(position: Int, bean: RealTimeBean?, adapterView: AdapterView<*>?, viewInAdapter: View?, i: Int, l: Long) {
        LogUtil2.logDebug(TAG, "listPosition:$position,position:$position,$bean")
        var deSearch = -1
        bean?.let { deSearch = TransDataHelper.getInstance().getTransModelCode(bean.fromLanCode, bean.toLanCode) }

        if (i == 0) {
            TranslateLogReporter.reportLog("hold_delete", deSearch)
            showDeleteDialog(position, bean)
        }
        if (i == 1) {
            TranslateLogReporter.reportLog("rename", deSearch)
            showRenameDialog(position, bean)
        }
        if (i == 2) {
            TranslateLogReporter.reportLog("share", deSearch)
            showShareDialog(position, bean)
        }
        if (i == 4) {
            TranslateLogReporter.reportLog("export", deSearch)
            showExportDialog(position, bean)
        }
        popupMenu?.dismiss()
    }

    /**
     * The chosen rows are captured when the dialog opens. The message is singular unless more than
     * one row is chosen; for example, three rows use the plural message formatted with 3.
     * Confirming calls deleteRecord(-1, ...) once per captured row.
     */
    private fun showBatchDeleteDialog() {
        if (isFinishing || isDestroyed) {
            return
        }
        val dialog = batchDeleteDialog
        if (dialog != null && dialog.isShowing) {
            return
        }
        val tempList = mAdapter.getChosenItems()
        var content = getString(R.string.realtime_history_delete_msg)
        if (null != tempList && tempList.size > 1) {
            content = String.format(getString(R.string.real_history_detele_msg_more), tempList.size)
        }
        batchDeleteDialog = DialogFactory.showConfirmDialog(this, content, getString(R.string.delete)) { _, which ->
            if (null != tempList) {
                for (realTimeBean in tempList) {
                    deleteRecord(-1, realTimeBean)
                }
            }
        }
    }

    /**
     * The rename field is prefilled with the display title cut to maxTitleLength. Its watcher caps
     * input at 32 characters and compares edits against that prefilled title. Confirming writes
     * the text to the bean, persists it and refreshes the adapter row.
     */
    @SuppressLint("InflateParams")
    private fun showRenameDialog(position: Int, bean: RealTimeBean?) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (renameDialog?.isShowing == true) {
            return
        }
        val inflater = LayoutInflater.from(this)
        val renameView: View = inflater.inflate(R.layout.dialog_rename_edit_text, null)
        val title_rename_sub_title = renameView.findViewById<VEditText>(R.id.rename_sub_title)
        val title = viewModel?.getDisplayTitle(bean, maxTitleLength)

        title_rename_sub_title?.addTextChangedListener(TitleTextWatcher(32, this, title_rename_sub_title, title))
        title_rename_sub_title.setHighlightColor(ColorUtil.getThemePrimaryColor())
        title_rename_sub_title.setText(title)
        title_rename_sub_title.requestFocus()

        renameDialog = DialogFactory.showViewDialog(this, getString(R.string.rename), renameView) { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                bean?.title = title_rename_sub_title.text.toString()
                viewModel?.updateRecord(bean)
                if (bean != null) {
                    mAdapter.updateItemData(position, bean)
                }
                dialog.dismiss()
            }
        }
        renameDialog?.window?.let { window ->
            window.setSoftInputMode(245)
        }

        // Must run after renameDialog is assigned above, because setRenameConfirmEnabled acts on
        // that field. This call starts the dialog with confirm disabled until the text changes.
        setRenameConfirmEnabled(false)
    }

    /**
     * Entering edit mode switches the sideslip manager and slides the delete bar up to translation
     * 0 over 200 ms, after a 100 ms delay. Leaving it slides the bar down by its own height and
     * clears every check. Any running animation is stopped first so the two transitions do not
     * overlap. postUpdateLayout then sets the list's bottom padding to match.
     */
    private fun switchEditMode(editMode: Boolean) {
        this.editMode = editMode
        val toolbar: VToolbar = findViewById<VToolbar>(R.id.toolbar)
        toolbar.setEditMode(editMode)
        if (editMode) {
            TranslateLogReporter.reportLog("check", -1)
            sideslipHelper?.endCurrentAnimate()
            sideslipHelper?.switchToEditModel()
            val deleteItem = findViewById<VLinearMenuView>(R.id.delete_item)
            val animation: Animation? = deleteItem.animation
            if (null != animation) {
                animation.cancel()
            }
            deleteItem.animate().translationY(0f).setInterpolator(interpolator).setDuration(200).setStartDelay(100).start()
            // The accessibility event is posted 100 ms later, after the toolbar has switched to
            // its edit layout.
            toolbar.postDelayed({ sendToolbarAccessibilityEvent() }, 100)

            if (VersionUtils.isAtLeastR()) {
                toolbar.setStateDescription(getString(R.string.state_in_edit_mode))
            }
        } else {
            sideslipHelper?.endCurrentAnimate()
            sideslipHelper?.switchToNormalModel()
            val deleteItem = findViewById<VLinearMenuView>(R.id.delete_item)
            val animation: Animation? = deleteItem.animation
            if (null != animation) {
                animation.cancel()
            }
            deleteItem.animate().translationY(resources.getDimensionPixelOffset(R.dimen.vdelete_item_height).toFloat())
                    .setDuration(200).setInterpolator(interpolator).start()
            selectedCount = 0
            mAdapter.setItemsChecked(null, false)

            if (VersionUtils.isAtLeastR()) {
                toolbar.setStateDescription("")
            }
        }
        postUpdateLayout(editMode)
    }

    private fun sendToolbarAccessibilityEvent() {
        val toolbar: VToolbar = findViewById<VToolbar>(R.id.toolbar)
        toolbar.sendAccessibilityEvent(128)
    }

    /**
     * Requests pageSize rows starting at pageIndex * pageSize; for example, pageIndex 2 gives
     * offset 40 and limit 20. Results arriving after the activity starts finishing are dropped.
     */
    fun loadHistory(more: Boolean) {
        val dataManager = DataManager.getInstance()
        dataManager.loadRealTimePage(pageIndex * pageSize, pageSize, object : DataManager.LoadCallback {
            override fun <T> onDataLoaded(t: T?) {
                if (isFinishing) {
                    return
                }
                LogUtil2.logDebug(TAG, "getSqliteData:$more")
                refreshHistoryList(more, t)
            }
        })

    }

    /**
     * Releasing key code 541 scrolls the list to the top and consumes the event. All other keys go
     * to the default handling.
     */
    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        LogUtil2.logDebug(TAG, "dispatchKeyEvent ${event.keyCode}")
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == 541) {
            findViewById<SlipRecyclerView>(R.id.slip_recyclerview)?.smoothScrollToPosition(0)
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onPreSetup() {
        super.onPreSetup()

        // The toolbar and delete bar are raised above the list, which is padded to scroll behind
        // them.
        val toolbar = findViewById<VToolbar>(R.id.toolbar)
        toolbar.bringToFront()
        findViewById<VLinearMenuView>(R.id.delete_item).bringToFront()
        //确定滑动栏高斯
        if (ViewHelper.isScrollbarEnabled()) {
            toolbar.setUseVToolbarOSBackground(true)
            toolbar.setVToolbarBlureAlpha(0f)
        } else {
            toolbar.setBackgroundColor(getColor(R.color.rl_item_click_color))
        }

        // The calculator turns the list's scroll position into top and bottom percentages. The
        // callback applies them as blur alpha to the toolbar and the delete bar, and this happens
        // only when scrollbar blur is enabled.
        val blur = ScrollPercentCalculator()
        val scrollCallback = object : ScrollPercentCallback {
            override fun onScrollTopCalculated(topPercent: Float) {
                findViewById<VToolbar>(R.id.toolbar).setVToolbarBlureAlpha(topPercent)
            }

            override fun onScrollBottomCalculated(bottomPercent: Float) {
                findViewById<VLinearMenuView>(R.id.delete_item).setVLinearMenuViewBlureAlpha(bottomPercent)
                LogUtil2.logDebug(TAG, "onScrollBottomCalculated: bottomPercent $bottomPercent")
            }
        }
        findViewById<NestedScrollRefreshLoadMoreLayout>(R.id.nsvLayout).setNestedListener(object : NestedListenerAdapter() {
            override fun onNestedScroll(target: View?, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
                if (ViewHelper.isScrollbarEnabled()) {
                    blur.calculate(findViewById<SlipRecyclerView>(R.id.slip_recyclerview), 0, 0, findViewById<VToolbar>(R.id.toolbar), findViewById<VLinearMenuView>(R.id.delete_item), scrollCallback)
                }
            }

            override fun onOverScroll(percent: Float) {
                // At the top of the list, the divider appears only for a negative overscroll
                // percent.
                if (scrollY <= 0) {
                    setTitleDividerVisible(percent < 0)
                }

                if (ViewHelper.isScrollbarEnabled()) {
                    blur.update(findViewById<SlipRecyclerView>(R.id.slip_recyclerview), 0, 0, findViewById<VToolbar>(R.id.toolbar), findViewById<VLinearMenuView>(R.id.delete_item), percent, scrollCallback)
                }
            }
        })

        // scrollY accumulates every dy, so the divider shows whenever the list is not at its top
        // once scrolling settles.
        findViewById<SlipRecyclerView>(R.id.slip_recyclerview).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollY += dy
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                setTitleDividerVisible(scrollY != 0)
            }
        })
        // Sets the initial top padding to the toolbar height, with no bottom padding because edit
        // mode is off.
        postUpdateLayout(false)
    }

    /**
     * maxTitleLength is set before the first loadHistory, so the first page is passed to the
     * adapter with the current orientation's title length.
     */
    override fun onSetupData() {
        super.onSetupData()
        viewModel?.loadRecords()

        if (WindowUtil.getScreenOrientation() == 0) {
            maxTitleLength = 18
        } else {
            maxTitleLength = 32
        }

        loadHistory(more = false)
    }

    /**
     * Uses mAdapter, a lateinit property, so onSetupViews must have run first or this throws
     * UninitializedPropertyAccessException.
     */
    override fun onSetupListeners() {
        super.onSetupListeners()
        findViewById<VLinearMenuView>(R.id.delete_item).setMenuItemClickListener(object : VLinearMenuView.MenuListener {
            override fun onItemClick(position: Int) {
                if (position >= 0 && position < realTimeList.size) {
                    TranslateLogReporter.reportLog("check_delete", TransDataHelper.getInstance().getTransModelCode(realTimeList[position].fromLanCode, realTimeList[position].toLanCode))
                } else {
                    LogUtil2.logDebug(TAG, "error : i > mTempList.size")
                }
                findViewById<VLinearMenuView>(R.id.delete_item).setSeletedState(false)
                showBatchDeleteDialog()
            }
        })

        findViewById<SlipRecyclerView>(R.id.slip_recyclerview).addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                scrollHelper?.refresh()
            }
        })

        sideslipHelper?.setListAnimatorListener(SideslipStateListener())
        // Taps open the detail screen and long presses open the row menu, both only outside edit
        // mode. clickPosition is saved so the detail result can find the row.
        mAdapter.setListener(object : RealTimeHistoryAdapter.ItemEventListener {
            override fun onItemClick(v: View?, position: Int, bean: RealTimeBean?) {
                if (!editMode && bean != null) {
                    clickPosition = position
                    RealTimeDetailActivity.launch(resultLauncher, this@RealTimeHistoryActivity, bean)
                }
            }

            override fun onItemLongClick(lineView: View?, position: Int, bean: RealTimeBean?, itemTouchEventXY: FloatArray) {
                if (!editMode) {
                    showMoreMenu(lineView, position, bean, itemTouchEventXY)
                }
            }
        })

        sideslipHelper?.setMultiSelectionEnabled(true)
        // Sideslip multi-selection changes are forwarded to switchEditModeOnMultiSelection, which
        // keeps selectedCount and the toolbar in step with the adapter.
        sideslipHelper?.setOnMultiSelectionListener { selected, isChecked ->
            switchEditModeOnMultiSelection(selected, isChecked)
        }

        findViewById<NestedScrollRefreshLoadMoreLayout>(R.id.nsvLayout).setLoadMoreEnable(true)
        findViewById<NestedScrollRefreshLoadMoreLayout>(R.id.nsvLayout).setOnLoadMoreListener {
            onLoadMore()
        }
    }

    /**
     * selectedCount is taken from the adapter's chosen items after applying the change, and is 0
     * when that list is null.
     */
    private fun switchEditModeOnMultiSelection(list: MutableList<Int?>?, isChecked: Boolean) {
        LogUtil2.logDebug(TAG, "MultiSelection isChecked : $isChecked selected : $list")
        mAdapter.setItemsChecked(list, isChecked)
        val chosenItems = mAdapter.getChosenItems()
        selectedCount = chosenItems?.size ?: 0
        updateToolbarState()
    }

    private fun onLoadMore() {
        LogUtil2.logDebug(TAG, "OnLoadMore!")
        if (hasMoreData) {
            loadHistory(more = true)
        } else {
            // With no further pages, the load-more indicator is stopped immediately instead of
            // querying again.
            findViewById<NestedScrollRefreshLoadMoreLayout>(R.id.nsvLayout).setLoadingMore(false, 4)
        }
    }

    override fun onBackPressed() {
        if (editMode) {
            switchEditMode(false)
        } else {
            finish()
        }
    }

    /**
     * Recomputes the title length for the new orientation and pushes it to the adapter so visible
     * rows re-truncate.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtil2.logDebug(TAG, "onConfigurationChanged")

        if (WindowUtil.getScreenOrientation() == 0) {
            maxTitleLength = 18
        } else {
            maxTitleLength = 32
        }
        mAdapter.setMaxTextLength(maxTitleLength)
    }

    /**
     * Cancelling the scope stops pending export coroutines before they reach views or the view
     * model.
     */
    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
        viewModel?.stopRecognition(this)
    }

    /**
     * Only dialogs that are showing are dismissed and cleared. A non-null dialog that is not
     * showing is kept.
     */
    override fun onStop() {
        super.onStop()
        if (null != deleteDialog && deleteDialog!!.isShowing) {
            deleteDialog?.dismiss()
            deleteDialog = null
        }
        if (null != renameDialog && renameDialog!!.isShowing) {
            renameDialog?.dismiss()
            renameDialog = null
        }
        if (null != shareDialog && shareDialog!!.isShowing) {
            shareDialog?.dismiss()
            shareDialog = null
        }
        if (null != exportDialog && exportDialog!!.isShowing) {
            exportDialog?.dismiss()
            exportDialog = null
        }
        if (null != batchDeleteDialog && batchDeleteDialog!!.isShowing) {
            batchDeleteDialog?.dismiss()
            batchDeleteDialog = null
        }
    }

    /**
     * The adapter must exist before the sideslip manager is attached, because the manager is
     * handed to both the RecyclerView and the adapter. The delete bar holds exactly one item.
     */
    override fun onSetupViews() {
        super.onSetupViews()

        initToolbar()

        val slipRecyclerView = findViewById<SlipRecyclerView>(R.id.slip_recyclerview)
        slipRecyclerView.setGridIndent(WindowUtil.isPhoneLayout())

        val deleteMenuItem: VLinearMenuItem = VLinearMenuItem(
                ContextCompat.getDrawable(this, R.drawable.delete_icon), getString(R.string.delete), 0)

        val delete_item = findViewById<VLinearMenuView>(R.id.delete_item)
        delete_item.addMenuItem(deleteMenuItem)
        delete_item.setItemLayoutUIMode(3)
        delete_item.refreshMenu()
        delete_item.setMaxItems(1)
        delete_item.setShowPopItemIcon(false)
        mAdapter = RealTimeHistoryAdapter()
        slipRecyclerView.setLayoutManager(LinearLayoutManager(this))
        slipRecyclerView.setAdapter(mAdapter)
        sideslipHelper = ListAnimatorManager(this)
        slipRecyclerView.setListAnimatorManager(sideslipHelper)
        mAdapter.setListAnimatorManager(sideslipHelper!!)
        AccessibilityUtil.setScrollAccessibility(slipRecyclerView)
        scrollHelper = ViewHelper.createFastScroller(findViewById<SlipRecyclerView>(R.id.slip_recyclerview))

    }

    private fun initToolbar() {
        val toolbar = findViewById<VToolbar>(R.id.toolbar)
        // 3859 is the toolbar's built-in navigation icon type, not a resource id
        toolbar.setNavigationIcon(3859)
        toolbar.setNavigationOnClickListener { finish() }
        // The returned id is kept so the menu listener and the empty-list checks can refer to this
        // entry.
        editMenuId = toolbar.addMenuItem(R.drawable.edit_menu_more)

        toolbar.setMenuItemContentDescription(editMenuId, getString(R.string.select_item))
        toolbar.setMenuItemClickListener { menuItem ->
            if (menuItem.itemId == editMenuId) {
                switchEditMode(true)
                updateToolbarState()
            }
            true
        }
        toolbar.setLeftButtonText(getString(R.string.minelin_select_all))
        toolbar.setRightButtonText(getString(R.string.quit_select_mode))
        toolbar.setCenterTitleText(getString(R.string.vos_text_menu_select_item_title))
        // The label decides the action: the select-all label checks every row and sets
        // selectedCount to the item count, and any other label unchecks all rows and resets it to
        // 0.
        toolbar.setLeftButtonClickListener(View.OnClickListener { view ->
            if (TextUtils.equals(getString(R.string.minelin_select_all), toolbar.leftButton.text)) {
                selectedCount = mAdapter.itemCount
                mAdapter.setItemsChecked(null, true)
            } else {
                selectedCount = 0
                mAdapter.setItemsChecked(null, false)
            }
            updateToolbarState()
        })

        toolbar.setRightButtonClickListener(View.OnClickListener { view -> switchEditMode(false) })

        toolbar.setOnTitleClickListener(View.OnClickListener {
            val rv_search_list = findViewById<SlipRecyclerView>(R.id.slip_recyclerview)
            rv_search_list?.smoothScrollToPosition(0)
        })

        toolbar.setCenterTitleClickListener(View.OnClickListener {
            val rv_search_list = findViewById<SlipRecyclerView>(R.id.slip_recyclerview)
            rv_search_list?.smoothScrollToPosition(0)
        })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_realtime_history
    }

    /**
     * Posted so the toolbar and delete bar have been measured. Top padding is the toolbar height,
     * and bottom padding is the delete bar height plus the scrollbar margin in edit mode,
     * otherwise 0. For example, a 150 px toolbar, 168 px bar and 24 px margin give top 150 and
     * bottom 192. The list is then scrolled by -toolbarHeight.
     */
    private fun postUpdateLayout(editMode: Boolean) {
        findViewById<VLinearMenuView>(R.id.delete_item).post(Runnable {
            val toolbarHeight = findViewById<VToolbar>(R.id.toolbar).vToolbarMeasureHeight
            var menuHeight = 0
            if (editMode) {
                menuHeight = (findViewById<VLinearMenuView>(R.id.delete_item).measuredHeight
                        + resources.getDimensionPixelOffset(R.dimen.default_scrollbar_margin_bottom))
            }
            val slipRecyclerView = findViewById<SlipRecyclerView>(R.id.slip_recyclerview)
            ViewCompat.setPaddingRelative(slipRecyclerView, slipRecyclerView.getPaddingStart(), toolbarHeight, slipRecyclerView.getPaddingEnd(), menuHeight)
            slipRecyclerView.scrollBy(0, -toolbarHeight)
        })
    }

    /**
     * A null or empty result leaves realTimeList empty, which shows the blank view. hasMoreData
     * stays true only after a full page.
     */
    private fun refreshHistoryList(more: Boolean, t: Any?) {
        var list: ArrayList<RealTimeBean>? = null
        realTimeList.clear()
        // The result is treated as a list of RealTimeBean. pageIndex advances only for a non-empty
        // page.
        if (t != null && (t as ArrayList<RealTimeBean>).size > 0) {
            list = t
            LogUtil2.logDebug(TAG, "RealTimeArrayList:${list.size}")
            realTimeList.addAll(list)
            pageIndex++
            hasMoreData = list.size >= pageSize

            findViewById<NestedScrollRefreshLoadMoreLayout>(R.id.nsvLayout).setLoadingMore(false, 4)
        } else {
            hasMoreData = false
            findViewById<NestedScrollRefreshLoadMoreLayout>(R.id.nsvLayout).setLoadingMore(false, 4)
        }
        // The more flag tells the adapter whether this page continues the list. The blank view and
        // edit menu then follow the adapter's total count, not this page's size.
        mAdapter.setData(more, realTimeList, maxTitleLength)
        if (mAdapter.itemCount > 0) {
            findViewById<VBlankView>(R.id.vbv_empty).visibility = View.GONE

            findViewById<VToolbar>(R.id.toolbar).setMenuItemEnable(editMenuId, true)
        } else {
            findViewById<VBlankView>(R.id.vbv_empty).visibility = View.VISIBLE
            findViewById<VBlankView>(R.id.vbv_empty).show()
            findViewById<VToolbar>(R.id.toolbar).setMenuItemEnable(editMenuId, false)
        }
    }
}
