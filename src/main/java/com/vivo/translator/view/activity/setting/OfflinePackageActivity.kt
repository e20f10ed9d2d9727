/*
 * Shows the list of offline packages and drives their download, pause, resume, cancel and delete
 * through a bound OfflinePackageService. Unless the app_init preference is set, setup sends the
 * user to the privacy screen; otherwise the activity starts and binds the service, and once
 * connected the binder registers this activity as its listener. Each onListChanged call either
 * replaces downloadInfoList and refreshes every row, or refreshes one row, always on the UI
 * thread. A download action passed in the launching intent waits for the first full list, because
 * it is matched against that list by algorithmResName.
 */
package com.vivo.translator.view.activity.setting

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import android.text.TextUtils
import android.text.format.Formatter
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.AppTranslator
import app.base.BaseActivity
import app.base.DialogHelper
import colorwheel.ColorWheelListener
import colorwheel.ColorWheelManager
import app.report.ErrorReporter
import app.util.EdgeToEdgeUtils2
import app.util.LogUtil2
import app.util.MiscUtil
import app.util.NetworkUtil2
import app.util.SpUtils
import app.util.ToastUtil
import app.util.WindowUtil
import app.util2.OfflineReporter
import com.torviria.widget.blank.VBlankView
import com.torviria.widget.recyclerview.VRecyclerView
import com.torviria.widget.selection.VCheckBox
import com.torviria.widget.toolbar.VToolbar
import com.vivo.translator.R
import com.vivo.translator.TranslateApplication
import com.vivo.translator.common.databean.DownloadInfo
import com.vivo.translator.service.OfflinePackageService
import com.vivo.translator.view.activity.PrivacyStatementActivity
import com.vivo.translator.view.custom.OfflinePackageAdapter
import dialog.DialogBuilder

class OfflinePackageActivity : BaseActivity(), OfflinePackageService.DownloadListener, ColorWheelListener {
    /**
     * Set in onServiceConnected and cleared on disconnect or destroy; every service call goes
     * through a safe call, so an action made while it is null does nothing.
     */
    private var binder: OfflinePackageService.OfflineBinder? = null
    /**
     * True when bindService returned true or once the connection arrives; onDestroy unbinds only
     * while it is true.
     */
    private var serviceBound: Boolean = false
    /**
     * Dialogs are kept so a later request can dismiss or re-show the current one; dismissDialogs
     * drops the traffic and network ones on stop.
     */
    private var trafficDialog: Dialog? = null
    private var networkDialog: Dialog? = null
    private var deleteDialog: Dialog? = null
    private var selectedPosition: Int = -1
    /**
     * Copy of the app_init preference; false sends the user to the privacy screen in onPreSetup.
     */
    private var appInitialized: Boolean = false

    /**
     * Action and package name from the launching intent; the pending flag is set only when both
     * are non-empty, and resetPendingDownload clears all three together.
     */
    private var pendingAction: String? = null
    private var pendingAlgorithmResName: String? = null
    private var hasPendingDownloadRequest: Boolean = false


    lateinit var mAdapter: OfflinePackageAdapter
    val tag: String = "OfflinePackageActivity"
    /**
     * Replaced in place (clear then addAll) in onListChanged, and searched by findDownloadInfo.
     */
    private val downloadInfoList = ArrayList<DownloadInfo>()

    override fun getContentLayoutId(): Int {
        // onPreSetup checks the value read here; the stored preference must be a Boolean or the
        // cast fails.
        appInitialized = SpUtils.getPreference(
            applicationContext, "app_init", false
        ) as Boolean
        return R.layout.activity_offline_package
    }

    override fun isSecondaryLayout(): Boolean {
        return true
    }

    override fun onPreSetup() {
        super.onPreSetup()
        EdgeToEdgeUtils2.applyEdgeToEdge(this, true)
        findViewById<VRecyclerView>(R.id.recycler_view).setGridIndent(!WindowUtil.isTabletDevice())

        LogUtil2.logDebug(tag, "appRight：$appInitialized")
        // Without app_init the screen hands off to PrivacyStatementActivity with source offline
        // and closes with no transition; the return skips toolbar, color listener and adapter
        // setup.
        if (!appInitialized) {
            val intent = Intent(this@OfflinePackageActivity, PrivacyStatementActivity::class.java)
            intent.putExtra("privacy_source", "offline")
            startActivity(intent)
            finish()
            overridePendingTransition(0, 0)
            return
        }

        // When the launch carries a privacy extra equal to privacy, initSdk2 runs before the list
        // is built.
        if (intent != null && "privacy" == intent.getStringExtra("privacy")) {
            TranslateApplication.getInstance().initSdk2()
        }

        initToolbar()
        // Registered here and removed in onDestroy; the color callbacks redraw every row.
        ColorWheelManager.getInstance().addListener(this)
        val mLayoutManager: LinearLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<VRecyclerView>(R.id.recycler_view).layoutManager = mLayoutManager
        // With no item animator, refreshItem redraws a row without change animations.
        findViewById<VRecyclerView>(R.id.recycler_view).itemAnimator = null
        mAdapter = OfflinePackageAdapter(downloadInfoList, this@OfflinePackageActivity)
        // Row clicks go to handleItemClick and report the row's step; cancel goes straight to the
        // binder and reports step -1.
        mAdapter.setListener(object : OfflinePackageAdapter.ItemActionListener {
            override fun onItemAction(position: Int, bean: DownloadInfo) {
                LogUtil2.logDebug(tag, "onMixClick:$position,$bean")
                handleItemClick(position, bean)
                OfflineReporter.reportOfflineOperation(bean.step, bean.algorithmResName)
            }

            override fun onItemCancel(position: Int, bean: DownloadInfo) {
                LogUtil2.logDebug(tag, "onCancleClick:$position,$bean")
                binder?.cancelDownloadBean(bean)
                OfflineReporter.reportOfflineOperation(-1, bean.algorithmResName)
            }
        })
        findViewById<VRecyclerView>(R.id.recycler_view).adapter = mAdapter
        (findViewById<VRecyclerView>(R.id.recycler_view).itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
    }

    /**
     * 显示网络错误弹窗
     */
    private fun showNetworkDialog() {
        // Skips when the activity is finishing or destroyed; the first call builds the dialog
        // through DialogHelper and keeps it, later calls re-show the kept one.
        if (isFinishing || isDestroyed) return
        if (networkDialog == null) {
            networkDialog =
                DialogHelper.showNetworkErrorDialogWithReport(this@OfflinePackageActivity, "22")
        } else {
            networkDialog?.show()
        }
    }

    private fun initToolbar() {

        findViewById<VToolbar>(R.id.toolbar).title = getString(R.string.offline_package_title)
        findViewById<VToolbar>(R.id.toolbar).setNavigationIcon(3859)
        findViewById<VToolbar>(R.id.toolbar)
            .setNavigationOnClickListener { finish() }

        // Tapping the title scrolls the list back to its first row, as the key-up handled in
        // dispatchKeyEvent does.
        findViewById<VToolbar>(R.id.toolbar).setOnTitleClickListener {
            if (findViewById<VRecyclerView>(R.id.recycler_view) != null) {
                findViewById<VRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        LogUtil2.logDebug(tag, "dispatchKeyEvent " + event.keyCode)
        // Only the key-up of code 541 is consumed, returning true so default handling is skipped;
        // its key-down and every other key pass to super.
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == 541) {
            if (findViewById<VRecyclerView>(R.id.recycler_view) != null) {
                findViewById<VRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onSetupViews() {
        super.onSetupViews()
        // The intent's download request is parsed before the service is bound, so it is already
        // waiting when the first full list arrives.
        parseDownloadIntent()
        val mData: Uri? = intent.data
        // A deep link with path /offline_translate sets AppTranslator.logTag to its source query
        // value, which may be null; any other launch uses translator.
        if (mData != null
            && TextUtils.equals("/offline_translate", mData.path)
        ) {
            val source: String? =
                MiscUtil.getQueryParam(mData, "source")
            LogUtil2.logDebug(tag, "source:$source")
            AppTranslator.logTag = source
        } else {
            AppTranslator.logTag = "translator"
        }

        // The service is started in the foreground and then bound; serviceBound records the bind
        // result, and a thrown exception is only logged.
        try {
            val serviceIntent: Intent = Intent(this, OfflinePackageService::class.java)
            ContextCompat.startForegroundService(this, serviceIntent)
            serviceBound = bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE)
        } catch (e: Exception) {
            LogUtil2.logError(tag, "startService error:" + e.message)
        }
        // Stays visible until the first onListChanged hides it.
        findViewById<View>(R.id.detail_loading).visibility = View.VISIBLE
        OfflineReporter.reportPageClick("offline")
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Registering makes this activity receive onListChanged; serviceBound is also set so
            // onDestroy unbinds.
            binder = service as OfflinePackageService.OfflineBinder?
            binder?.registerListener(this@OfflinePackageActivity)
            serviceBound = true
        }

        // Only the reference is dropped; serviceBound stays as it was, so onDestroy still unbinds.
        override fun onServiceDisconnected(name: ComponentName?) {
            binder = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if ((trafficDialog != null) && trafficDialog!!.isShowing) {
            trafficDialog?.dismiss()
        }
        LogUtil2.logDebug(tag, "onDestroy")
        findViewById<VRecyclerView>(R.id.recycler_view).setAdapter(null)
        // Unbinding only when the bind succeeded; unregister first so no further list callbacks
        // reach a destroyed screen.
        if (serviceBound) {
            binder?.unregisterListener()
            unbindService(serviceConnection)
            serviceBound = false
        }
        binder = null
        ColorWheelManager.getInstance().removeListener(this@OfflinePackageActivity)
    }

    /**
     * Traffic and network dialogs are closed whenever the screen stops; deleteDialog is left as it
     * is.
     */
    override fun onStop() {
        super.onStop()
        dismissDialogs()
    }

    private fun dismissDialogs() {
        // Only a dialog that is showing is dismissed and its field nulled, so the next request
        // builds a fresh one; a hidden dialog stays kept for reuse.
        if ((trafficDialog != null) && trafficDialog!!.isShowing) {
            trafficDialog?.dismiss()
            trafficDialog = null
        }
        if (networkDialog != null && networkDialog!!.isShowing) {
            networkDialog?.dismiss()
            networkDialog = null
        }
    }

    /**
     * Both this and onColorListChanged redraw every row; onColorChanged does nothing.
     */
    override fun onColorSchemeChanged(colorSchemeTokenValue: Int, colorValue: Int, density: Int) {
        mAdapter.refreshAll()
    }

    override fun onColorChanged(oldColorValue: Int, newColorValue: Int) {}

    override fun onColorListChanged(oldColorId: Int, newColors: IntArray?) {
        mAdapter.refreshAll()
    }

    /**
     * checkStatus -1 carries a full list: the rows are replaced, the empty view updated and any
     * pending intent request run, then all rows refresh. Any other value is a row index refreshed
     * alone, e.g. checkStatus 2 redraws only row 2 and leaves downloadInfoList unchanged. The
     * isFinishing check runs on the calling thread before posting.
     */
    override fun onListChanged(checkStatus: Int, updatList: ArrayList<DownloadInfo>) {
        if (this@OfflinePackageActivity.isFinishing) {
            return
        }
        runOnUiThread(Runnable {
            findViewById<View>(R.id.detail_loading).setVisibility(View.GONE)

            if (checkStatus == -1) {
                downloadInfoList.clear()
                downloadInfoList.addAll(updatList)
                updateEmptyView(!downloadInfoList.isEmpty())

                // The pending request runs only after the list is filled, because findDownloadInfo
                // searches this list.
                if (hasPendingDownloadRequest) {
                    handlePendingDownloadRequest()
                }
            }
            refreshAdapter(checkStatus)
        })
    }

    private fun refreshAdapter(checkStatus: Int) {
        if (checkStatus == -1) {
            mAdapter.refreshAll()
        } else {
            mAdapter.refreshItem(checkStatus)
        }
    }

    /**
     * An empty list shows the blank view and reports an error event every time it happens.
     */
    private fun updateEmptyView(hasData: Boolean) {
        if (hasData) {
            findViewById<View>(R.id.ll_empty_tips).visibility = View.GONE
        } else {
            findViewById<VBlankView>(R.id.ll_empty_tips).setVisibility(View.VISIBLE)
            findViewById<VBlankView>(R.id.ll_empty_tips).show()
            ErrorReporter.getInstance().setEventId("10064_15").setSubId("10064_15_200").report()
        }
    }

    /**
     * Both extras must be non-empty; with either missing the fields still hold what was read, but
     * no request is pending.
     */
    private fun parseDownloadIntent() {
        pendingAction =
            intent.getStringExtra("download_action")
        pendingAlgorithmResName =
            intent.getStringExtra("algorithm_res_name")

        if (!TextUtils.isEmpty(pendingAction)
            && !TextUtils.isEmpty(pendingAlgorithmResName)
        ) {
            hasPendingDownloadRequest = true
            LogUtil2.logInfo(
                tag,
                "parseDownloadIntent: action=" + pendingAction
                        + ", algorithmResName=" + pendingAlgorithmResName

            )
        }
    }

    /**
     * Runs once: the request is cleared afterwards whatever the action, so an action other than
     * start or stop is discarded with no effect.
     */
    private fun handlePendingDownloadRequest() {
        if (!hasPendingDownloadRequest) return

        LogUtil2.logInfo(
            tag, ("handlePendingDownloadRequest: action=" + pendingAction
                    + ", algorithmResName=" + pendingAlgorithmResName)
        )

        if ("start" == pendingAction) {
            // The !! holds because the pending flag is set only when the name is non-empty.
            handleStartDownload(pendingAlgorithmResName!!)
        } else if ("stop" == pendingAction) {
            handleStopDownload(pendingAlgorithmResName!!)
        }
        resetPendingDownload()
    }

    private fun resetPendingDownload() {
        hasPendingDownloadRequest = false
        pendingAction = null
        pendingAlgorithmResName = null
    }

    /**
     * Unlike a row click, a start from the intent sends steps 0, 4 and 5 through the traffic
     * check; step 2 resumes, step 1 only logs, and step 3 logs and shows a toast naming the
     * package.
     */
    private fun handleStartDownload(algorithmResName: String) {
        LogUtil2.logInfo(
            tag,
            "handleStartDownload: " + algorithmResName
        )
        // With no connection nothing is looked up; the network dialog shows instead.
        if (!NetworkUtil2.isNetworkConnected()) {
            showNetworkDialog()
            return
        }

        // Null when the list holds no package of that name, for example when it is still empty.
        val downloadInfo = findDownloadInfo(algorithmResName)
        if (downloadInfo == null) {
            LogUtil2.logError(
                tag,
                "handleStartDownload: downloadInfo not found for " + algorithmResName
            )
            return
        }

        when (downloadInfo.step) {
            0, 4, 5 -> {
                val isRemindFlow = SpUtils.getPreference(
                    AppTranslator.application, "tranffic_remind", false
                ) as Boolean
                // 网络类型为 1002 且未关闭流量提醒时先弹出提醒
                if ((NetworkUtil2.getNetworkType() == 1002)
                    && !isRemindFlow
                ) {
                    showTrafficReminder(downloadInfo)
                } else {
                    binder?.startDownloadBean(downloadInfo)
                }
            }

            1 -> {
                LogUtil2.logInfo(
                    tag,
                    "handleStartDownload: already downloading, showing progress"
                )
            }

            2 -> {
                binder?.resumeDownloadById(algorithmResName)

            }

            3 -> {
                LogUtil2.logInfo(tag, "handleStartDownload: already downloaded")
                val name = MiscUtil.getOfflinePackageName(
                    this, algorithmResName
                )
                ToastUtil.showToast(getString(R.string.offline_download) + " " + name + " 已下载")
            }

            else -> LogUtil2.logDebug(
                tag,
                "handleStartDownload: other step " + downloadInfo.step
            )
        }
    }

    /**
     * Only step 1 is paused and step 2 cancelled through the binder; any other step, or an unknown
     * name, just logs.
     */
    private fun handleStopDownload(algorithmResName: String) {
        LogUtil2.logInfo(tag, "handleStopDownload: $algorithmResName")

        val downloadInfo = findDownloadInfo(algorithmResName)
        if (downloadInfo == null) {
            LogUtil2.logError(
                tag, "handleStopDownload: downloadInfo not found for $algorithmResName"
            )
            return
        }

        when (downloadInfo.step) {
            1 -> binder?.pauseDownloadById(algorithmResName)
            2 -> binder?.cancelDownloadBean(downloadInfo)
            else -> LogUtil2.logDebug(
                tag,
                "handleStopDownload: no active download for " + algorithmResName
            )
        }
    }

    /** 根据 algorithmResName 查找 DownloadInfo   */
    private fun findDownloadInfo(algorithmResName: String): DownloadInfo? {
        // Linear search that returns the first match; TextUtils.equals also treats two nulls as
        // equal.
        for (info in downloadInfoList) {
            if (TextUtils.equals(info.algorithmResName, algorithmResName)) {
                return info
            }
        }
        return null
    }


    private fun handleItemClick(position: Int, bean: DownloadInfo?) {
        // Offline, only a step-3 row gets past this check, on to its delete dialog; a null bean
        // shows the network dialog offline and falls to the else branch online. Step 0 goes
        // through the traffic check, steps 4 and 5 start without it, step 1 pauses and step 2
        // resumes by name.
        if (!NetworkUtil2.isNetworkConnected() && (bean == null || bean.step != 3)) {
            showNetworkDialog()
            return
        }
        when (bean?.step) {
            0 -> {
                val tranffic_remind =
                    SpUtils.getPreference(AppTranslator.application, "tranffic_remind", false) as Boolean
                if (NetworkUtil2.getNetworkType() == 1002 && !tranffic_remind) {
                    showTrafficReminder(bean)
                } else {
                    binder?.startDownloadBean(bean)
                }
            }

            1 -> {
                val algorithmResName: String = bean.algorithmResName
                binder?.pauseDownloadById(algorithmResName)
            }

            2 -> {
                val algorithmResName: String = bean.algorithmResName
                binder?.resumeDownloadById(algorithmResName)
            }

            4 -> binder?.startDownloadBean(bean)

            5 -> binder?.startDownloadBean(bean)

            3 -> {
                LogUtil2.logDebug(
                    tag,
                    "STEP_SUCCESS click, algorithmResName: " + bean?.algorithmResName
                )
                showDeleteConfirm(bean, position)
            }

            else -> LogUtil2.logDebug(tag, "other click")
        }
    }

    /**
     * An open reminder is dismissed first so that only one is shown.
     */
    private fun showTrafficReminder(bean: DownloadInfo) {
        if (isFinishing || isDestroyed) return
        if (trafficDialog != null && trafficDialog!!.isShowing) {
            trafficDialog?.dismiss()
        }

        val fileSize: Long = bean.fileSize
        // The reminder text carries fileSize formatted by formatShortFileSize.
        val content: String = String.format(
            getString(R.string.traffic_reminder_content),
            Formatter.formatShortFileSize(this@OfflinePackageActivity, fileSize)
        )

        // Only the positive button starts the download; any other button does nothing.
        val builder: DialogBuilder = DialogHelper.buildTrafficReminderDialog(
            this@OfflinePackageActivity, content
        ) { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                LogUtil2.logDebug(tag, "BUTTON_POSITIVE")
                binder?.startDownloadBean(bean)
            }
        }
        // The builder's content view must be a VCheckBox or the cast throws; each change saves the
        // checked state to tranffic_remind, so once it is ticked later starts skip this reminder.
        val checkBox: VCheckBox = builder.getContentView() as VCheckBox
        checkBox.isClickable = true
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            LogUtil2.logDebug(tag, "isChecked:$isChecked")
            SpUtils.putPreference(AppTranslator.application, "tranffic_remind", isChecked)
        }
        trafficDialog = builder.create()
        trafficDialog?.show()
    }

    /**
     * position is captured now and used by DeleteCallback after the delete finishes, so the row
     * redrawn is the one at that index when the dialog was shown.
     */
    private fun showDeleteConfirm(bean: DownloadInfo, position: Int) {
        if (isFinishing || isDestroyed) return
        if (deleteDialog != null && deleteDialog!!.isShowing) {
            deleteDialog?.dismiss()
        }

        val offlinePackageName: String = MiscUtil.getOfflinePackageName(
            this@OfflinePackageActivity, bean.algorithmResName
        )
        val confirmStr: String = String.format(
            getResources().getString(R.string.delete_algorithm_confirmation), offlinePackageName
        )

        deleteDialog = DialogHelper.showConfirmDialog(
            this@OfflinePackageActivity, confirmStr
        ) { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    LogUtil2.logDebug(tag, "BUTTON_POSITIVE clickDelete")
                    // The delete runs on a new thread; DeleteCallback posts its result back to the
                    // main thread.
                    Thread {
                        val callback
                                : DeleteResultListener = DeleteCallback(this@OfflinePackageActivity,
                            position)
                        binder?.deleteAlgorithmBean(bean, callback)
                    }.start()
                }

                DialogInterface.BUTTON_NEGATIVE -> LogUtil2.logDebug(
                    tag, "BUTTON_NEGATIVE clickDelete"
                )
            }
        }
    }

    /**
     * Redeclares the service's onDeleteResult so that the callback is typed by this activity's own
     * interface.
     */
    interface DeleteResultListener : OfflinePackageService.DeleteListener {
        override fun onDeleteResult(isSuccess: Boolean, errorCode: Int)
    }

    /**
     * Holds the activity and the row index; on success it clears the adapter's dark fill and
     * redraws that row, and on failure it toasts the delete_fail text with the error code, both
     * posted through mainThreadHandler.
     */
    private class DeleteCallback(activity: OfflinePackageActivity, pos: Int) :
        DeleteResultListener {
        var activity: OfflinePackageActivity = activity
        var position: Int = pos

        override fun onDeleteResult(isSuccess: Boolean, errorCode: Int) {
            val act: OfflinePackageActivity = activity
            LogUtil2.logDebug(act.tag, "delete isSuccess:$isSuccess, errorCode:$errorCode")
            if (isSuccess) {
                act.mainThreadHandler.post(Runnable {
                    act.mAdapter.setHasDarkFill(false)
                    act.mAdapter.refreshItem(position)
                })
            } else {
                act.mainThreadHandler.post {
                    ToastUtil.showToast(
                        AppTranslator.application.getString(R.string.delete_fail) + ": " + errorCode
                    )
                }
            }
        }
    }

    companion object
}
