/*
 * Shows the list of offline packages and drives their downloads through a foreground service that
 * this screen also binds to. onInitData records where the launch came from, starts and binds the
 * service and shows a loading view. getLayoutId reads the app_init flag, and onInitView then uses
 * that flag either to redirect to the privacy statement or to set up the list. Once connected, the
 * service reports changes through onDataUpdated: index -1 replaces the whole list, and any other
 * index redraws one row. Row clicks go to handleItemClick, which picks a service call from the
 * item's step.
 */
package com.vivo.translator.view.activity

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.text.TextUtils
import android.text.format.Formatter
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import base.BaseActivity
import base.DialogUtils
import com.torviria.widget.blank.VBlankView
import com.torviria.widget.selection.VCheckBox
import com.vivo.translator.R
import com.vivo.translator.common.databean.DownloadInfo
import com.vivo.translator.service.OfflinePackageService
import com.vivo.translator.view.custom.DownloadAdapter
import config.AppConfig
import kotlinx.android.synthetic.main.activity_offline_package.*
import stats.StatsUtils
import track.Tracker
import utils.LogUtils
import utils.NetworkUtils
import utils.SpUtils
import utils.UriUtils

class OfflinePackageActivity : BaseActivity(), OfflinePackageService.StatusListener {

    private var trafficDialog: Dialog? = null
    private var secondaryDialog: Dialog? = null
    /**
     * Set only in getLayoutId, so onInitView depends on that method having been called first.
     */
    private var appInited: Boolean = false

    override fun onInitData() {
        super.onInitData()
        val uri = intent.data
        // Only a deep link whose path is /offline_translate supplies its own source parameter;
        // every other launch records translator as the source.
        if (intent.data != null && TextUtils.equals("/offline_translate", uri.path)) {
            val source = UriUtils.getQueryParameter(uri, "source")
            LogUtils.d(TAG, "source:$source")

            AppConfig.source = source
        } else {
            AppConfig.source = "translator"
        }

        val service_intent = Intent(this, OfflinePackageService::class.java)

        // The service is started before it is bound, so it keeps running after this activity
        // unbinds in onDestroy.
        ContextCompat.startForegroundService(this, service_intent)

        // Holds bindService's return value, which onDestroy checks before unbinding.
        serviceBound = bindService(service_intent, serviceConnection, Context.BIND_AUTO_CREATE)

        findViewById<View>(R.id.detail_loading).visibility = View.VISIBLE

        StatsUtils.reportPageEnter("offline")
    }

    override fun onInitView() {
        super.onInitView()
        title = getString(R.string.language_offline_packet) + getString(2131755808)
        LogUtils.d(TAG, "appRight：$appInited")
        if(!appInited){
            val appInitIntent = Intent(this, PrivacyStatementActivity::class.java)
            appInitIntent.putExtra("privacy_source", "offline")
            startActivity(appInitIntent)
            // finish is called before overridePendingTransition(0, 0), so the switch to the
            // privacy screen happens with no animation.
            finish()
            overridePendingTransition(0, 0)
        } else {
            initToolbar()
            val layoutManager = LinearLayoutManager(this)
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
            recycler_view.layoutManager = layoutManager
            recycler_view.itemAnimator = null
            mAdapter = DownloadAdapter(downloadList, this)
            mAdapter.setItemClickListener(object : DownloadAdapter.ItemClickListener {
                override fun onMixClick(pos: Int, bean: DownloadInfo) {
                    LogUtils.d(TAG, "onMixClick:$pos,$bean")
                    handleItemClick(pos, bean)
                    StatsUtils.reportItemClick(bean.step, bean.algorithmResName)
                }

                override fun onCancelClick(pos: Int, bean: DownloadInfo) {
                    LogUtils.d(TAG, "onCancleClick:$pos,$bean")
                    // Cancel is sent to the service directly, with no network check, and is
                    // reported with step -1.
                    offlineService?.cancelDownload(bean)
                    StatsUtils.reportItemClick(-1, bean.algorithmResName)
                }
            })
            recycler_view.adapter = mAdapter
            (recycler_view.itemAnimator as SimpleItemAnimator?)?.setSupportsChangeAnimations(false)
        }
    }

    override fun getLayoutId(): Int {
        val context: Context = applicationContext
        appInited = SpUtils.getValue(context, "app_init", false) as Boolean
        return R.layout.activity_offline_package
    }

    private fun initToolbar() {
        toolbar.setTitle(getString(R.string.language_offline_packet))
        toolbar.setNavigationIcon(3859)
        toolbar.setNavigationOnClickListener { finish() }
    }

    val TAG: String = "OfflinePackageActivity"
    private var offlineService: OfflinePackageService.OfflineBinder? = null
    private var serviceBound: Boolean = false
    private val downloadList: ArrayList<DownloadInfo> = ArrayList()
    lateinit var mAdapter: DownloadAdapter
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            // Registering this activity as the status listener is what makes the service call
            // onDataUpdated.
            offlineService = binder as OfflinePackageService.OfflineBinder
            offlineService?.setStatusListener(this@OfflinePackageActivity)
            serviceBound = true
        }

        override fun onServiceDisconnected(p0: ComponentName?) {
            // Clearing the binder turns later clicks into no-ops through the safe calls on
            // offlineService.
            offlineService = null
        }
    }
    private var lastIndex: Int = -1

    /**
     * With no connection, a network error dialog is shown and no service call is made, whatever
     * the step.
     */
    private fun handleItemClick(pos: Int, bean: DownloadInfo) {
        if(!NetworkUtils.isConnected()){
            showSecondaryDialog()
            return
        }
        when(bean.step){
            0 -> {
                // Once the reminder checkbox has been ticked, this flag is true and step 0 starts
                // the download at once on any network type.
                val rememberFlag = SpUtils.getValue(AppConfig.appContext, "tranffic_remind", false) as Boolean
                // When the network type equals 1002 and the flag is false, the download waits for
                // the user to confirm in the reminder dialog.
                if (NetworkUtils.getNetworkType() == 1002 && !rememberFlag) {
                    showTrafficReminder(bean)
                } else {
                    offlineService?.startDownload(bean)
                }
            }
            1 -> {
                offlineService?.pauseDownload(bean.algorithmResName)
            }
            2 -> {
                offlineService?.continueDownload(bean.algorithmResName)
            }
            // Steps 4 and 5 restart through startDownload, just as step 0 does without the
            // reminder; any other step only logs.
            4, 5-> {
                offlineService?.startDownload(bean)
            }
            else -> {
                LogUtils.d(TAG, "other click")
            }
        }
    }

    /**
     * The service may call this off the main thread, so every view and list change is posted with
     * runOnUiThread.
     */
    override fun onDataUpdated(index: Int, list: ArrayList<DownloadInfo>) {
        if (isFinishing) return
        runOnUiThread {
            findViewById<View>(R.id.detail_loading).visibility = View.GONE
            // For index -1 the list is copied; for example, an empty list clears the rows and
            // shows the empty tips. For any other index, nothing is copied and only that row is
            // redrawn from the items already held.
            if (index == -1) {
                downloadList.clear()
                downloadList.addAll(list)
                updateEmptyTips(!downloadList.isEmpty())
            }
            notifyAdapterChanged(index)
        }
    }

    private fun updateEmptyTips(isVisible: Boolean) {
        // The argument is true when the list has items, and true hides the blank view.
        if (isVisible) {
            findViewById<VBlankView>(R.id.ll_empty_tips).visibility = View.GONE
        } else {
            findViewById<VBlankView>(R.id.ll_empty_tips).visibility = View.VISIBLE
            findViewById<VBlankView>(R.id.ll_empty_tips).E()
            // The tracker event is sent each time the empty state is shown.
            Tracker.obtain().setSourceId("10064_15").setOpenId("10064_15_200").report()
        }
    }

    private fun showSecondaryDialog(){
        if(isFinishing || isDestroyed){
            return
        }

        // The dialog is created once and shown again on later calls; dismissDialogs clears the
        // reference, so the next call creates a new one.
        if(secondaryDialog == null){
            secondaryDialog = DialogUtils.showNetworkErrorDialog(this, "22")
        } else {
            secondaryDialog?.show()
        }
    }

    private fun showTrafficReminder(bean: DownloadInfo) {
        if (isFinishing || isDestroyed) {
            return
        }

        // Any reminder already showing is closed before a new one is built for the clicked item.
        if(trafficDialog != null && trafficDialog!!.isShowing){
            trafficDialog!!.dismiss()
        }
        // The package size in bytes is formatted with Formatter.formatShortFileSize, so the size
        // text follows the device locale.
        val message = String.format(getString(R.string.traffic_reminder_content), Formatter.formatShortFileSize(this, bean.fileSize))
        trafficDialog = DialogUtils.showTrafficReminderDialog(this, message) { _, which ->
            when(which){
                DialogInterface.BUTTON_POSITIVE -> {
                    LogUtils.d(TAG, "BUTTON_POSITIVE")
                    // Only the positive button starts the download; any other button just closes
                    // the dialog.
                    offlineService?.startDownload(bean)
                }
            }
        }!!.apply {
            (getCheckBox() as VCheckBox).apply {
                isClickable = true
                setOnCheckedChangeListener { _, isChecked ->
                    LogUtils.d(TAG, "isChecked:$isChecked")
                    // The checkbox state is saved each time it changes, so unticking it brings the
                    // reminder back on later clicks.
                    SpUtils.putValue(AppConfig.appContext, "tranffic_remind", isChecked)
                }
            }
        }.getDialog()

        trafficDialog?.show()
    }

    private fun notifyAdapterChanged(index: Int) {
        // Index -1 means the whole list was replaced, so every row is rebound; any other index
        // rebinds only that row.
        if (index == -1) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.notifyItemChanged(index)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        val dialog = trafficDialog
        if (dialog != null) {
            if(dialog.isShowing){
                dialog.dismiss()
            }
        }

        LogUtils.d(TAG, "onDestroy")
        // serviceBound is set when bindService succeeds, so unbinding happens whenever a binding
        // was made.
        if (serviceBound) {
            // The listener is removed before unbinding, so the service stops calling back into
            // this finished activity.
            offlineService?.removeStatusListener()
            unbindService(serviceConnection)
            serviceBound = false
        }

        offlineService = null
    }

    override fun onStop() {
        super.onStop()
        // Dialogs are closed whenever the screen stops.
        dismissDialogs()

    }

    private fun dismissDialogs(){
        // References are cleared only for dialogs that are showing; a dialog that is hidden is
        // kept and shown again on the next call.
        if(trafficDialog != null && trafficDialog!!.isShowing){
            trafficDialog?.dismiss()
            trafficDialog = null
        }

        if(secondaryDialog != null && secondaryDialog!!.isShowing){
            secondaryDialog?.dismiss()
            secondaryDialog = null
        }
    }

    companion object
}
