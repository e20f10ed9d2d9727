/*
 * Shows the saved real-time translation records as a list and lets the user pick a language pair,
 * start a new recording session, and open, delete, rename, auto-name, share or export records.
 * onSetupViews builds the title bar, toolbar, delete menu and list. onSetupData restores the
 * language pair and loads a page of records from DataManager into recordList and the adapter.
 * recordList and the adapter are kept in the same order: each insert or removal is applied to
 * both, then updatePageDisplay switches between the list and the blank view. Auto-naming goes
 * through SmartNameHelper, whose results come back to onSuccess and onError; each bean's
 * titleState drives the loading display in its row. A login started for auto-naming resumes
 * through accountsListener, using pendingBean and pendingPosition.
 */
package com.vivo.translator.view.activity

import account.AccountSdk
import account.StringResultListener
import app.chat.list.RealTimeHistoryAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.animation.PathInterpolator
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.AppTranslator
import app.base.BaseActivity
import app.base.DialogHelper
import app.caltatix.BriefCallback
import com.torviria.core.utils.ResUtils
import com.torviria.core.utils.ViewCompat
import com.torviria.core.utils.ViewUtils
import com.torviria.widget.blank.VBlankView
import com.torviria.widget.button.VButton
import com.torviria.widget.components.progress.VProgressBar
import com.torviria.widget.dialog.VDialog
import com.torviria.widget.edittext.VEditText
import com.torviria.widget.selection.VCheckBox
import com.torviria.widget.sideslip.ListAnimatorManager
import com.torviria.widget.sideslip.ListItemAnimator
import com.torviria.widget.sideslip.SlipRecyclerView
import com.torviria.widget.toolbar.VToolbar
import com.torviria.widget.vlinearmenu.VLinearMenuItem
import com.torviria.widget.vlinearmenu.VLinearMenuView
import com.vivo.aibrief.service.AIBriefResult
import com.vivo.translator.ui.custom.lancontroller.LanOptions
import com.vivo.translator.R
import com.vivo.translator.TranslateApplication
import com.vivo.translator.common.utils.ScreenUtils
import com.vivo.translator.model.bean.RealTimeBean
import com.vivo.translator.ui.custom.lancontroller.LanSelectController
import com.vivo.translator.ui.custom.lancontroller.LanSelector
import com.vivo.translator.view.activity.viewmodel.RealTimeTransitionModel
import com.vivo.translator.view.custom.LanguageTitleView
import com.vivo.widget.hover.HoverEffect
import data.store.DataManager
import responsive.grid.DeviceChecker
import dialog2.DialogFactory
import app.resources.DrawableLoader
import popup.GuidePopupWindow
import app.util2.ShareHelper
import app.util2.SmartNameHelper
import app.util2.TranslateLogReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.permission.PermissionCallback
import app.permission.PermissionsHelper
import popup.ListItemInfo
import popup.VListPopupWindow
import com.torviria.widget.snackbar.VBaseSnackbarBuilder
import app.theme.SymbolsUtils
import app.util.AccessibilityUtil
import app.util.ColorUtil
import com.torviria.core.utils.FontSizeLimitUtils2
import com.vivo.translator.common.utils.LanguageUtils
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil
import app.util.MiscUtil
import app.util.MultiWindowUtil
import app.util.SpUtils
import app.util.ToastUtil
import app.util.TransDataHelper
import app.util.VersionUtils
import app.util.WindowUtil

/**
 * Implements SmartNameListener so that SmartNameHelper delivers naming results to onSuccess and
 * onError. The activity registers itself in onSetupListeners and again in handleRecordResult, and
 * removes the listener in onDestroy.
 */
class RealTimeTransitionActivity : BaseActivity(), SmartNameHelper.SmartNameListener {
    companion object {
        @JvmStatic
        fun start(activity: Activity, from: String) {
            val intent = Intent(activity, RealTimeTransitionActivity::class.java)
            val bundle = Bundle()
            bundle.putString("source", from)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    val tag = "RealTimeTransitionActivity"
    private var adapter: RealTimeHistoryAdapter? = null
    private var pendingDialog: GuidePopupWindow? = null
    /**
     * Source language code. onSetupData reads it from the "real_time_left_language" preference,
     * with "en" as the default. Afterwards it changes only through setLanguagePair, which also
     * saves it, so other classes can read it but cannot write it.
     */
    var mFromLanCode: String? = null
        private set
    /**
     * Target language code, handled like mFromLanCode but under the "real_time_right_language"
     * preference, with "zh-CHS" as the default.
     */
    var mToLanCode: String? = null
        private set
    /**
     * Holds the dialog returned by showPermissionDialog. onStop dismisses it and sets the field
     * back to null.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Built on the first long press and reused after that. While it is showing, a plain item click
     * is ignored.
     */
    private var popupMenu: VListPopupWindow? = null
    /**
     * Each of these dialog fields keeps the last dialog of its kind. Its show method returns early
     * while that dialog is still showing, so the same dialog cannot be stacked twice.
     */
    private var deleteDialog: Dialog? = null
    private var editDialog: Dialog? = null
    private var shareDialog: Dialog? = null
    private var exportDialog: Dialog? = null
    private var deleteAllDialog: Dialog? = null
    private var rootLayout: ConstraintLayout? = null
    /**
     * True while the list is in multi-select mode. Only setTitleEditMode sets it. While it is
     * true, item clicks and long presses are ignored and Back leaves the mode instead of finishing
     * the activity.
     */
    private var isEditMode: Boolean = false
    /**
     * Page number for loadRecords, which asks for offset pageIndex * pageSize. With 0 and a
     * pageSize of 20, that is offset 0 and count 20.
     */
    private var pageIndex = 0
    /**
     * Number of checked rows in multi-select mode. refreshToolbarTitle reads it to choose the
     * toolbar title and the text of the select-all button.
     */
    private var selectedCount = 0
    /**
     * Id that the toolbar returned from addMenuItem. The toolbar's click listener compares against
     * it to recognise the manage item.
     */
    private var menuItemId = 0
    private var listLoaded = false
    /**
     * pendingBean and pendingPosition hold the record and row index chosen for auto-naming while
     * the user logs in. onAccountsChanged uses them once the login succeeds.
     */
    private var pendingBean: RealTimeBean? = null
    private var pendingPosition: Int? = null
    private var sideslipHelper: ListAnimatorManager? = null
    private var lanController: LanSelector? = null
    /**
     * Set again in onSetupViews, so it holds the time the page was set up, not the time the object
     * was built.
     */
    var startTime = System.currentTimeMillis()
        private set
    /**
     * In-memory copy of the records shown, in the same order as the adapter. A new recording is
     * inserted at index 0. Deletes and smart-name callbacks use indexes into this list as adapter
     * positions, so the two must change together.
     */
    private val recordList = ArrayList<RealTimeBean>()
    /**
     * Starts as "client". onSetupViews replaces it with the deep link's "source" query value, or
     * with the "source" extra.
     */
    var source = "client"
        private set
    /**
     * Runs on the main thread. Export work is moved to Dispatchers.IO with withContext and comes
     * back to the main thread to update the UI. onDestroy cancels the scope.
     */
    val coroutineScope = MainScope()
    /**
     * Length limit passed to the adapter and to getDisplayTitle. onSetupData sets it to 18 when
     * WindowUtil.getScreenOrientation() returns 0 and to 32 otherwise.
     */
    private var maxTextLength = 18
    /**
     * Easing curve shared by the delete menu and record button animations in setTitleEditMode.
     */
    private val interpolator = PathInterpolator(0.25f, 0.56f, 0.2f, 1f)
    private var clickedPosition = -1
    private val pageSize = 20
    private var animDuration: Long = 200
    private var animStartDelay: Long = 100
    /**
     * Last fold mode received in applyGridWidth. It is forwarded to the language selector only
     * while the selector is showing.
     */
    private var screenType = 1
    // the window's pointer hover feedback (the title view's buttons register on it)
    private val mHoverEffect by lazy { HoverEffect(window.decorView) }

    /**
     * Created lazily on first use. If ViewModelProvider throws, the error is logged and the value
     * stays null. Callers check for null or use safe calls, so export, rename, delete and naming
     * steps do nothing when it is null.
     */
    val viewModel: RealTimeTransitionModel? by lazy {
        try {
            ViewModelProvider(this)[RealTimeTransitionModel::class.java]
        } catch (e: Exception) {
            LogUtil.e(tag, e.message)
            null
        }
    }

    /**
     * Registered while the object is being built, because AndroidX requires launchers to be
     * registered before the activity is started. RealTimeDetailActivity.start uses it. Only a
     * RESULT_OK result that carries data reaches handleRecordResult.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                LogUtil.d(tag, "ForActivityResult:$data")
                if (data != null) {
                    handleRecordResult(data)
                }
            }
        }

    /**
     * A single listener instance, so startLogin and unregisterAccountsListener add and remove the
     * same object.
     */
    private val accountsListener = StringResultListener { response ->
        onAccountsChanged(response)
    }

    /**
     * Works out source in priority order: a deep link with path "/real_time_transition" and its
     * "source" query value, then the string extra, then the extras bundle. If the app is not
     * initialised yet, it opens the privacy statement and returns before the title bar, toolbar or
     * list are built.
     */
    override fun onSetupViews() {
        super.onSetupViews()
        LogUtil.d(tag, "initView appRight：" + if (viewModel != null) viewModel!!.getIsAppInit() else null)
        rootLayout = findViewById(R.id.root_real_time_transition)
        startTime = System.currentTimeMillis()
        val uri: Uri? = intent.data
        val path: String

        // Example: a deep link to /real_time_transition?source=widget sets source to "widget". If
        // the link has no query value, source keeps its current value.
        if (uri != null && TextUtils.equals("/real_time_transition", uri.path)) {
            path = MiscUtil.getQueryParam(uri, "source") ?: source
            source = path
        } else if (intent.getStringExtra("source") != null) {
            source = intent.getStringExtra("source")!!
        } else if (intent.extras != null && intent.extras!!.getString("source") != null) {
            source = intent.extras!!.getString("source")!!
        }
        if (viewModel != null && !viewModel!!.getIsAppInit()) {
            viewModel?.openPrivacyStatement(this, source)
            return
        }
        if (intent != null) {
            val flag = intent.getStringExtra("privacy")
            LogUtil.d(tag, "initSdk : flag = $flag")
            // The "privacy" extra set to "privacy" triggers SDK initialisation.
            if ("privacy" == flag) {
                TranslateApplication.getInstance().initSdk()
            }
        }
        initTitleView()
        initToolbar()
        initDeleteMenu()
        adapter = RealTimeHistoryAdapter()
        // The recycler view and the adapter share one ListAnimatorManager. This keeps the slide,
        // edit-mode and multi-select animations working across both.
        findViewById<SlipRecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(this)
        findViewById<SlipRecyclerView>(R.id.recycler_view).adapter = adapter
        sideslipHelper = ListAnimatorManager(this)
        findViewById<SlipRecyclerView>(R.id.recycler_view).setListAnimatorManager(sideslipHelper)
        adapter!!.setListAnimatorManager(sideslipHelper!!)
        sideslipHelper?.setSlipEnabled(true)
        // Sizes the record button for the current window. onConfigurationChanged calls it again.
        adjustRecordButtonLayout()
        // At font levels above 4, the record checkbox text is set to a fixed dimension so it does
        // not keep growing with the system font size.
        if (FontSizeLimitUtils2.getFontLevel(this@RealTimeTransitionActivity) > 4) {
            findViewById<VCheckBox>(R.id.cb_record).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.translate_language_text_size).toFloat()
            )
        }
    }

    override fun getContentLayoutId(): Int {
        // Sets the window background as a side effect, before returning the layout id.
        window.setBackgroundDrawable(DrawableLoader.getDrawable(AppTranslator.application, R.drawable.custom_background))
        return R.layout.activity_real_time_transition
    }

    override fun isImmersive(): Boolean {
        return true
    }

    /**
     * Loads the first page of records (asynchronously through DataManager). It also restores the
     * language pair and the recording checkbox from preferences and reports the page view together
     * with the model code for the pair.
     */
    override fun onSetupData() {
        super.onSetupData()
        maxTextLength = if (WindowUtil.getScreenOrientation() == 0) 18 else 32
        loadRecords(false)
        mFromLanCode = SpUtils.getString(this, "real_time_left_language", "en")
        mToLanCode = SpUtils.getString(this, "real_time_right_language", "zh-CHS")
        findViewById<LanguageTitleView>(R.id.title_view)
            .setOriginLanguage(LanguageUtils.getLanguageTextFromCode(this, mFromLanCode))
        findViewById<LanguageTitleView>(R.id.title_view)
            .setToLanguage(LanguageUtils.getLanguageTextFromCode(this, mToLanCode))
        val isChecked = SpUtils.getPreference(this, "realtime_record", false) as Boolean
        findViewById<VCheckBox>(R.id.cb_record).isChecked = isChecked
        TranslateLogReporter.reportPageShow(source, isChecked, TransDataHelper.getInstance().getTransModelCode(mFromLanCode, mToLanCode))
    }

    /**
     * Wires the record button, the recording switch, the delete menu, the list animation and
     * multi-select callbacks, and the item click and long-press listeners.
     */
    override fun onSetupListeners() {
        super.onSetupListeners()
        SmartNameHelper.setListener(this)
        // Asks for the audio permission. Once granted, it opens RealTimeTranslateActivity with
        // request code 500; onActivityResult handles that result. The code is computed before the
        // request, so the first-use toast uses the pair in effect when the button was tapped.
        findViewById<VButton>(R.id.btn_record).setOnClickListener { v: View? ->
            val code = TransDataHelper.getInstance().getTransModelCode(mFromLanCode, mToLanCode)
            TranslateLogReporter.reportClick(source, "microphone", code)
            PermissionsHelper.getInstance().requestRecordAudio(this, object : PermissionCallback {
                override fun onGranted() {
                    showFirstAiTranslationToast(code)
                    val intent = Intent(this@RealTimeTransitionActivity, RealTimeTranslateActivity::class.java)
                    intent.putExtra("source", source)
                    startActivityForResult(intent, 500)
                }

                override fun onShowRationale() {
                    showPermissionDialog(7)
                }
            })
        }
        // Saves the switch state under "realtime_record", the same key onSetupData reads.
        findViewById<VCheckBox>(R.id.cb_record).setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            LogUtil.d(tag, "isChecked:$isChecked")
            val code = TransDataHelper.getInstance().getTransModelCode(mFromLanCode, mToLanCode)
            TranslateLogReporter.reportClick(source, "recording_switch", code)
            SpUtils.putPreference(this, "realtime_record", isChecked)
        }
        // The report uses the record at the clicked menu position if that index is in recordList,
        // and only logs otherwise. Either way, the menu's selected state is cleared and the bulk
        // delete confirmation opens.
        findViewById<VLinearMenuView>(R.id.delete_item).setMenuItemClickListener(object : VLinearMenuView.MenuListener {
            override fun onItemClick(position: Int) {
                if (position in recordList.indices) {
                    TranslateLogReporter.reportEvent(
                        "check_delete",
                        TransDataHelper.getInstance().getTransModelCode(recordList[position].fromLanCode, recordList[position].toLanCode)
                    )
                } else {
                    LogUtil.d(tag, "error : i > mTempList.size")
                }
                findViewById<VLinearMenuView>(R.id.delete_item).setSeletedState(false)
                showDeleteAllDialog()
            }
        })
        sideslipHelper?.setListAnimatorListener(object : ListAnimatorManager.ListAnimatorListener {
            // After a mode change finishes, the whole list is rebound so every row redraws for the
            // new mode.
            override fun onAnimationEnd(toEditMode: Boolean) {
                adapter?.notifyDataSetChanged()
            }

            override fun onAnimationUpdate(progress: Float, toEditMode: Boolean) {
            }

            // Each row's state_icon is added as an animated view and shifted by 24 dp as it slides
            // in.
            override fun onInitItem(itemAnimator: ListItemAnimator?, view: View?) {
                itemAnimator?.addAnimateView(view?.findViewById(R.id.state_icon))
                itemAnimator?.setOffset(WindowUtil.dpToPx(24f))
            }

            override fun onAnimationStart(toEditMode: Boolean) {
            }

        })
        sideslipHelper?.setMultiSelectionEnabled(true)
        // Passes the checked indexes and the select-all flag to the adapter. selectedCount is then
        // recounted from the adapter's chosen items, not from the indexes, and the toolbar is
        // refreshed.
        sideslipHelper?.setOnMultiSelectionListener { isChecked: MutableList<Int?>?, selectAll: Boolean ->
            LogUtil.d(tag, "MultiSelection isChecked : $selectAll selected : $isChecked")
            adapter?.setItemsChecked(isChecked, selectAll)
            val chosenItems = adapter?.getChosenItems()
            selectedCount = chosenItems?.size ?: 0
            refreshToolbarTitle()
        }
        adapter?.setListener(object : RealTimeHistoryAdapter.ItemEventListener {
            // Outside edit mode, and only if no long-press popup is showing, it records the
            // position and opens the detail screen through activityLauncher. Its result comes back
            // to handleRecordResult.
            override fun onItemClick(view: View?, position: Int, item: RealTimeBean?) {
                if (!isEditMode) {
                    if (popupMenu != null && popupMenu!!.isShowing) {
                        LogUtil.i(tag, "onItemClick:mVListPopupWindow is showing")
                        return
                    }
                    if (item != null) {
                        setClickedPosition(position)
                        RealTimeDetailActivity.start(activityLauncher, this@RealTimeTransitionActivity, item)
                    }
                }
            }

            override fun onItemLongClick(view: View?, pos: Int, item: RealTimeBean?, itemTouchEventXY: FloatArray) {
                if (!isEditMode) {
                    showItemPopupMenuFrom(view, pos, item, itemTouchEventXY)
                }
            }

        })
    }

    /**
     * Handles request 500 from the record button. It applies and saves the returned language pair,
     * inserts the new record at index 0 of recordList and hands the whole list to the adapter.
     * Auto-naming is posted to run after layout, and it targets position 0, which matches that
     * insertion.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(tag, "onActivityResult requestCode = $requestCode, resultCode = $resultCode")
        if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    LogUtil.d(tag, "data is null")
                } else {
                    val fromLanCode = data.getStringExtra("FromLanCode")
                    // Reads the target code from the "TolanCode" extra, so the key must match the
                    // one the recording screen writes.
                    val toLanCode = data.getStringExtra("TolanCode")
                    val realTimeBean = data.getSerializableExtra("real_time_data")
                    LogUtil.d(tag, "fromLanCode= $fromLanCode --- toLanCode = $toLanCode")
                    setLanguagePair(fromLanCode!!, toLanCode!!)
                    if (realTimeBean is RealTimeBean) {
                        recordList.add(0, realTimeBean)
                        adapter?.setData(false, recordList, maxTextLength)
                        adapter?.let { updatePageDisplay(it.itemCount) }
                        findViewById<SlipRecyclerView>(R.id.recycler_view).post {
                            if (TranslateApplication.getInstance().isSupportCaltaTix()) {
                                autoSmartName(realTimeBean)
                            } else {
                                LogUtil.i(tag, "isSupportCaltaTix is false")
                            }
                        }
                    } else {
                        LogUtil.d(tag, "realTimeBean is not RealTimeBean")
                    }
                }
            } else {
                LogUtil.d(tag, "resultCode!=RESULT_OK")
            }
        }
    }

    /**
     * Hides the progress bar that showLoading made visible, then shows a snackbar whose Open
     * action passes the exported recording path to ShareHelper. When url is null, the action does
     * nothing.
     */
    fun showExportRecordSnackbar(url: String?) {
        findViewById<VProgressBar>(R.id.pb_loading).visibility = View.GONE
        LogUtil.d(tag, "refreshExportRecordView:$url")
        val parentForSnackbar = window.findViewById<View>(Window.ID_ANDROID_CONTENT)
        VBaseSnackbarBuilder(
            this,
            parentForSnackbar,
            getString(R.string.generated),
            -1
        ).create()
            .setAction(getString(R.string.open)) { v -> openRecordFile(url, v) }
            .show()
    }

    private fun openRecordFile(url: String?, v: View?) {
        if (url != null) {
            ShareHelper.openRecord(url)
        }
    }

    /**
     * Same as showExportRecordSnackbar but for an exported text file, opened with
     * ShareHelper.openText.
     */
    fun showExportTextSnackbar(url: String?) {
        findViewById<VProgressBar>(R.id.pb_loading).visibility = View.GONE
        LogUtil.d(tag, "refreshExportTextView:$url")
        val parentForSnackbar = window.findViewById<View>(Window.ID_ANDROID_CONTENT)
        VBaseSnackbarBuilder(
            this,
            parentForSnackbar,
            getString(R.string.generated),
            -1
        ).create()
            .setAction(getString(R.string.open)) { view -> openTextFile(url, view) }
            .show()
    }

    private fun openTextFile(url: String?, view: View?) {
        if (url != null) {
            ShareHelper.openText(url)
        }
    }

    private fun setClickedPosition(clickedPosition: Int) {
        this.clickedPosition = clickedPosition
    }

    /**
     * Example: with 5 rows, 5 selected gives the left button the cancel-all text. With 0 selected,
     * the center title shows the plain multi-select text and menu item 0 is marked unselected.
     * With 3 selected, the title shows the count 3 and item 0 is marked selected.
     */
    private fun refreshToolbarTitle() {
        if (adapter != null && selectedCount == adapter!!.itemCount) {
            findViewById<VToolbar>(R.id.toolbar).setLeftButtonText(
                getString(
                    R.string.cancel_all_select
                )
            )
        } else {
            findViewById<VToolbar>(R.id.toolbar).setLeftButtonText(getString(R.string.select_all))
        }
        if (selectedCount == 0) {
            findViewById<VToolbar>(R.id.toolbar).setCenterTitleText(
                getString(
                    R.string.multi_select_title
                )
            )
            findViewById<VLinearMenuView>(R.id.delete_item).setMenuItemSelected(0, false)
        } else {
            findViewById<VToolbar>(R.id.toolbar).setCenterTitleText(
                getString(R.string.selected_count,
                selectedCount)
            )
            findViewById<VLinearMenuView>(R.id.delete_item).setMenuItemSelected(0, true)
        }
    }

    /**
     * Asks DataManager for one page and applies the result on the callback. Results that arrive
     * after the activity starts finishing are dropped. After the list is applied, the view model
     * resets the title states of the loaded records.
     */
    fun loadRecords(isAppend: Boolean) {
        DataManager.getInstance().loadRealTimePage(pageIndex * pageSize, pageSize, object : DataManager.LoadCallback {
            override fun <T> onDataLoaded(data: T) {
                if (isFinishing) {
                    return
                }
                LogUtil.d(tag, "getSqliteData:$isAppend")
                applyRecordList(isAppend, data)
                viewModel?.resetTitleState(recordList)
            }

        })
    }

    /**
     * Clears recordList and refills it from data, so recordList holds only this result; isAppend
     * is passed only to the adapter. data must be null or an ArrayList of RealTimeBean, because
     * the cast throws for anything else. An empty or null result reaches updatePageDisplay(0),
     * which shows the blank view.
     */
    private fun applyRecordList(isAppend: Boolean, data: Any?) {
        recordList.clear()
        val subData: ArrayList<RealTimeBean>
        if (data == null || (data as ArrayList<RealTimeBean>).isEmpty()) {
            listLoaded = false
        } else {
            subData = data
            LogUtil.d(tag, "RealTimeArrayList:" + subData.size)
            recordList.addAll(subData)
            listLoaded = false
        }
        adapter?.setData(isAppend, recordList, maxTextLength)
        adapter?.let { updatePageDisplay(it.itemCount) }
    }

    /**
     * Keeps the new fold mode, and passes it to the language selector only while the selector is
     * on screen.
     */
    override fun applyGridWidth(reason: Int, foldMode: Int) {
        super.applyGridWidth(reason, foldMode)
        screenType = foldMode
        if (lanController != null && lanController!!.isShowing()) {
            lanController?.setScreenType(screenType)
        }
    }

    /**
     * The first part adds a one-shot layout listener, which removes itself after it sizes the
     * button once the root has a width. Example: a root 500 px wide on a 1080 px screen is under
     * 540, so on a phone the button becomes 500 minus twice the padding wide. Otherwise it gets
     * the fixed width. The bottom margin is set right away. Each call adds a new listener.
     */
    private fun adjustRecordButtonLayout() {
        val rootView = rootLayout
        if (rootView != null) {
            val viewTreeObserver = rootView.viewTreeObserver
            if (viewTreeObserver != null) {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (rootLayout != null) {
                            val isMultiWindow = rootLayout!!.width < ScreenUtils.getScreenWidth() / 2.0
                            val layoutParams = findViewById<VButton>(R.id.btn_record).layoutParams
                            if (isMultiWindow && !WindowUtil.isFoldableDevice() && !DeviceChecker.isTablet(
                                    this@RealTimeTransitionActivity
                                )
                            ) {
                                layoutParams.width = rootLayout!!.width - resources
                                    .getDimensionPixelSize(R.dimen.record_button_padding) * 2
                                findViewById<VButton>(R.id.btn_record).layoutParams = layoutParams
                            } else {
                                layoutParams.width = resources
                                    .getDimensionPixelSize(R.dimen.record_button_width)
                            }
                            findViewById<VButton>(R.id.btn_record).layoutParams = layoutParams
                            rootLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                })
            }
        }
        val recordButton = findViewById<VButton>(R.id.btn_record)
        val layoutParams = recordButton.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin =
            if (WindowUtil.isSplitBreakMode(this)) {
                ResUtils.getDimensionPixelSizeRes(this, R.dimen.record_button_bottom_margin)
            } else WindowUtil.getNavigationBarHeight(this)
        recordButton.layoutParams = layoutParams
    }

    /**
     * Pushes the blank view's text down by a different top margin in multi-window mode than in
     * full screen.
     */
    private fun adjustBlankTextMargin() {
        val blank = findViewById<VBlankView>(R.id.vbv_empty).blankTextView
        val layoutParams = blank.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin =
            if (this.isInMultiWindowMode) ResUtils.getDimensionPixelSizeRes(
                this,
                R.dimen.blank_text_margin_top_special
            ) else
                ResUtils.getDimensionPixelSizeRes(this, R.dimen.blank_text_margin_top)
        blank.layoutParams = layoutParams
    }

    /**
     * Sizes the record button again, rebinds every row and recomputes the title margins. The blank
     * text margin is posted so it runs after layout, and only if the blank view is actually
     * showing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adjustRecordButtonLayout()
        adapter?.notifyDataSetChanged()
        findViewById<LanguageTitleView>(R.id.title_view).setTitleMargin(this)
        findViewById<VBlankView>(R.id.vbv_empty).post {
            if (findViewById<VBlankView>(R.id.vbv_empty).isShown) {
                adjustBlankTextMargin()
            }
        }
    }

    /**
     * Item positions depend on auto-naming support. With it: 0 delete, 1 rename, 2 auto-name, 3
     * share, 4 export. Without it: 0 delete, 1 rename, 2 share, 3 export. The click listener is
     * set again on every press, so it captures this press's row and record.
     */
    private fun showItemPopupMenuFrom(v: View?, listPosition: Int, item: RealTimeBean?, itemTouchEventXY: FloatArray) {
        val isSupportCaltaTix = TranslateApplication.getInstance().isSupportCaltaTix()
        // The popup and its item list are built only once, on the first long press. Later presses
        // reuse it, so the item set, and the position mapping below, follow the isSupportCaltaTix
        // value seen at that first build. On reuse the open popup is only dismissed.
        if (popupMenu == null) {
            popupMenu = VListPopupWindow(this)
            val listData = ArrayList<ListItemInfo>()
            val deleteItem = ListItemInfo(getString(R.string.delete_item))
            val renameItem = ListItemInfo(getString(R.string.menu_rename))
            val autoItem = ListItemInfo(getString(R.string.auto_item))
            val shareItem = ListItemInfo(getString(R.string.menu_share))
            val exportItem = ListItemInfo(getString(R.string.export_button))
            listData.add(deleteItem)
            listData.add(renameItem)
            if (isSupportCaltaTix) {
                listData.add(autoItem)
            }
            listData.add(shareItem)
            listData.add(exportItem)
            popupMenu?.setItems(listData)
            popupMenu?.setAnimationDirection(0)
        } else {
            popupMenu?.dismiss()
        }
        // The report code comes from the page's current language pair, not from the record's own
        // pair.
        val code = TransDataHelper.getInstance().getTransModelCode(mFromLanCode, mToLanCode)
        popupMenu?.anchorView = v
        popupMenu?.setOnItemClickListener { adapterView: AdapterView<*>?, view: View?, position: Int, id: Long ->
            LogUtil.d(
                tag,
                "listPosition:$listPosition,position:$listPosition,$item"
            )
            run {
                if (position == 0) {
                    TranslateLogReporter.reportEvent("hold_delete", code)
                    showHoldDialog(listPosition, item)
                }
                if (position == 1) {
                    TranslateLogReporter.reportEvent("rename", code)
                    // Resets the record to IDLE and cancels its naming before the rename dialog
                    // opens. onSuccess writes the naming result into the title, so a result that
                    // arrived later would replace the typed name.
                    stopSmartName(listPosition, item)
                    showRenameDialog(listPosition, item)
                }
                if (isSupportCaltaTix && position == 2) {
                    // When logged in, it starts a type-two naming task at once. Otherwise
                    // startLogin stores the record and row, and onAccountsChanged continues after
                    // a successful login.
                    if (AccountSdk.getInstance().isLoggedIn()) {
                        item?.taskType = SmartNameHelper.getTypeTwo()
                        startSmartName(item, listPosition, "2")
                    } else {
                        startLogin(item, listPosition)
                    }
                }
                if (isSupportCaltaTix && position == 3 || !isSupportCaltaTix && position == 2) {
                    TranslateLogReporter.reportEvent("share", code)
                    showItemPopupMenu(listPosition, item)
                }
                if (isSupportCaltaTix && position == 4 || !isSupportCaltaTix && position == 3) {
                    TranslateLogReporter.reportEvent("export", code)
                    showExportDialog(listPosition, item)
                }
            }
            popupMenu?.dismiss()
        }
        // The popup is shown only when the touch point lies inside the pressed row. Its position
        // follows the finger, rounded to whole pixels.
        if (!ViewCompat.isPointInside(v, itemTouchEventXY)) {
            return
        }
        val newX = Math.round(itemTouchEventXY[0])
        val newY = Math.round(itemTouchEventXY[1])
        popupMenu?.setFollowFingerPosition(newX, newY)
        popupMenu?.show()
        popupMenu?.setBlurEnabled(true)
    }

    /**
     * Removes the listener first, so each login attempt is handled at most once. A "stat" of -1
     * resumes the pending type-two naming task. A "stat" of 0 shows the login error toast. Other
     * values are ignored. Parse failures and a missing pendingPosition end in the catch block and
     * are only logged.
     */
    private fun onAccountsChanged(accountsInfo: String?) {
        LogUtil.d(tag, "OnAccountsChangeListener")
        try {
            unregisterAccountsListener()
            val accountsInfoStatus = JSONObject(accountsInfo).optInt("stat")
            when (accountsInfoStatus) {
                -1 -> {
                    LogUtil.i(tag, "OnAccountsChangeListener 登录成功")
                    pendingBean?.taskType = SmartNameHelper.getTypeTwo()
                    startSmartName(pendingBean, pendingPosition!!, "2")
                }
                0 -> {
                    LogUtil.e(tag, "OnAccountsChangeListener 登录取消 ")
                    ToastUtil.showToast(getString(R.string.text_login_error))
                }
                else -> {

                }
            }
        } catch (e: Exception) {
            LogUtil.e(tag, "onAccountsChanged :$e")
        }
    }

    private fun unregisterAccountsListener() {
        LogUtil.d(tag, "unregisterBBKAccountsListener")
        AccountSdk.getInstance().removeAccountChangeListener(accountsListener)
    }

    /**
     * Handles the detail screen's result. The extras must contain a RealTimeBean under
     * "RealTimeData", or the cast throws. The activity registers itself with SmartNameHelper again
     * and reloads the records from DataManager, so changes made on the detail screen show up in
     * the list.
     */
    private fun handleRecordResult(data: Intent) {
        val bundle = data.extras
        val recordBean = bundle!!.getSerializable("RealTimeData") as RealTimeBean
        val mType = bundle.getInt("type")
        LogUtil.d(
            tag,
            "doActivityResult: mType = " + mType + " , titleType = " + recordBean.titleState + " , title = " + recordBean.title
        )
        SmartNameHelper.setListener(this)
        loadRecords(false)
    }

    /**
     * Registers the account listener before login starts, so a quick response is not missed. The
     * title description is supplied only under the "zh_CN" key. The same retain bundle, with
     * privacy and retain popups turned off, is passed both directly and inside libDescRes.
     */
    private fun startLogin(bean: RealTimeBean?, itemPosition: Int) {
        AccountSdk.getInstance().addAccountChangeListener(accountsListener)
        pendingBean = bean
        pendingPosition = itemPosition
        val libDescRes = Bundle()
        val bundle = Bundle()
        bundle.putString("zh_CN", getString(R.string.login_language_description))
        libDescRes.putBundle("login_title", bundle)
        val activeRs = Bundle()
        activeRs.putBoolean("show_privacy", false)
        activeRs.putBoolean("show_retain_popup", false)
        libDescRes.putBundle("retain_content", activeRs)
        AccountSdk.getInstance().startLogin(this, this.packageName, "", 1, activeRs, libDescRes)
    }

    /**
     * On confirmation, deleteRecord removes the single record at itemPosition. Its callback also
     * dismisses this dialog.
     */
    private fun showHoldDialog(itemPosition: Int, bean: RealTimeBean?) {
        if (isFinishing || isDestroyed) return
        if (deleteDialog != null && deleteDialog!!.isShowing) {
            return
        }
        deleteDialog = DialogFactory.showConfirmDialog(this@RealTimeTransitionActivity, getString(R.string.clear_message), getString(R.string.delete_item)
        ) { _, _ -> deleteRecord(itemPosition, bean) }
    }

    /**
     * Text export is always offered; recording export is offered only when the record has a
     * recording. Choice 0 exports the text through the view model and falls back to the record's
     * stored exportTextPath if the callback path is null. Choice 1 exports on the IO dispatcher
     * and shows the snackbar back on the main thread. The list dialog closes at once while the
     * progress bar stays up.
     */
    private fun showExportDialog(itemPosition: Int, bean: RealTimeBean?) {
        if (isFinishing || isDestroyed) return
        if (exportDialog != null && exportDialog!!.isShowing) {
            return
        }
        var items: Array<String> = arrayOf(this.getString(R.string.export_text))
        if (bean != null && bean.isRecorded) {
            items = arrayOf(this.getString(R.string.export_text), this.getString(R.string.export_recording))
        }
        val code = TransDataHelper.getInstance().getTransModelCode(mFromLanCode, mToLanCode)
        exportDialog = DialogFactory.showListDialog(this, items) { dialog, which ->
            when (which) {
                0 -> {
                    TranslateLogReporter.reportEvent("export_tex", code)
                    showLoading()
                    var exportPath: String? = bean?.exportTextPath
                    viewModel?.exportText(bean?.id) { path: String? ->
                        if (path != null) {
                            exportPath = path
                        }
                        showExportTextSnackbar(exportPath)
                    }
                }
                1 -> {
                    TranslateLogReporter.reportEvent("export_recording", code)
                    showLoading()
                    coroutineScope.launch {
                        val recordPath = withContext(Dispatchers.IO) {
                            viewModel?.exportRecord(bean)
                        }
                        showExportRecordSnackbar(recordPath)
                    }
                }
                else -> {
                }
            }
            dialog.dismiss()
        }
    }

    /**
     * Share menu, built like showExportDialog. Choice 0 shares the exported text path, or the
     * stored exportTextPath if the export returns null. Choice 1 exports the recording on the IO
     * dispatcher and passes the path, which may be null, to ShareHelper.shareRecord. This version
     * does not show the progress bar.
     */
    private fun showItemPopupMenu(itemPosition: Int, bean: RealTimeBean?) {
        if (this@RealTimeTransitionActivity.isFinishing || this@RealTimeTransitionActivity.isDestroyed) return
        if (this@RealTimeTransitionActivity.shareDialog != null && this@RealTimeTransitionActivity.shareDialog!!.isShowing) {
            return
        }
        var items: Array<String> = arrayOf(this@RealTimeTransitionActivity.getString(R.string.shareText))
        if (bean != null && bean.isRecorded) {
            items = arrayOf(
                this@RealTimeTransitionActivity.getString(R.string.shareText),
                this@RealTimeTransitionActivity.getString(R.string.shareSound)
            )
        }
        val code = TransDataHelper.getInstance().getTransModelCode(this@RealTimeTransitionActivity.mFromLanCode, this@RealTimeTransitionActivity.mToLanCode)
        this@RealTimeTransitionActivity.shareDialog = DialogFactory.showListDialog(this, items) { dialog, which ->
            val src: String
            when (which) {
                0 -> {
                    src = "share_text"
                    TranslateLogReporter.reportEvent(src, code)
                    var exportPath: String? = bean?.exportTextPath
                    viewModel?.exportText(bean?.id) { path: String? ->
                        if (path != null) {
                            exportPath = path
                        }
                        ShareHelper.shareText(exportPath)
                    }
                }

                1 -> {
                    src = "share_recording"
                    TranslateLogReporter.reportEvent(src, code)
                    var recordPath: String? = null
                    coroutineScope.launch {
                        recordPath = withContext(Dispatchers.IO) {
                            viewModel?.exportRecord(bean)
                        }
                        ShareHelper.shareRecord(recordPath)
                    }
                }
            }
            dialog.dismiss()
        }
    }

    /**
     * Works with both dialog kinds that showViewDialog may return. An AlertDialog's button is also
     * faded to 0.3 alpha when disabled; a VDialog's is only disabled. The button with id -1 is the
     * one whose click the rename dialog's handler checks with which == -1.
     */
    fun setConfirmButtonEnabled(enable: Boolean) {
        if (this.editDialog is AlertDialog) {
            LogUtil.d(tag, "AlertDialog:$enable")
            (this.editDialog as AlertDialog).getButton(-1).isEnabled = enable
            if (enable) {
                (this.editDialog as AlertDialog).getButton(-1).alpha = 1.0f
            } else {
                (this.editDialog as AlertDialog).getButton(-1).alpha = 0.3f
            }
        }
        if (this.editDialog is VDialog) {
            LogUtil.d(tag, "VDialog:$enable")
            (this.editDialog as VDialog).getButton(-1).isEnabled = enable
        }
    }

    /**
     * In multi-select mode, Back only leaves the mode. Otherwise it finishes the activity.
     */
    override fun onBackPressed() {
        if (isEditMode) {
            setTitleEditMode(false)
        } else {
            finish()
        }
    }

    /**
     * Entering edit mode hides the recording switch and title bar and shows the toolbar. It slides
     * the delete menu in and the record button out by the delete_vieww offset, and sends an
     * accessibility event to the toolbar after 100 ms. Leaving reverses the animations, sets
     * selectedCount to 0 and unchecks every row. Both paths end by switching the toolbar mode and
     * updating the list padding.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setTitleEditMode(enable: Boolean) {
        LogUtil.d(tag, "changeTitleEdit:$enable")
        isEditMode = enable
        if (isEditMode) {
            findViewById<VCheckBox>(R.id.cb_record).visibility = View.GONE
            findViewById<LanguageTitleView>(R.id.title_view).visibility = View.GONE
            findViewById<VToolbar>(R.id.toolbar).visibility = View.VISIBLE
            TranslateLogReporter.reportEvent("check", -1)
            // The running slide animation is ended before switching modes, so the new mode starts
            // from a settled state.
            sideslipHelper?.endCurrentAnimate()
            sideslipHelper?.switchToEditModel()
            findViewById<VLinearMenuView>(R.id.delete_item).animation?.cancel()
            findViewById<VLinearMenuView>(R.id.delete_item).animate()
                .translationY(0f)
                .setInterpolator(interpolator)
                .setDuration(animDuration)
                .setStartDelay(animStartDelay)
                .start()
            findViewById<VButton>(R.id.btn_record).animate()
                .translationY(resources.getDimensionPixelOffset(R.dimen.delete_vieww).toFloat())
                .setDuration(animDuration)
                .setInterpolator(interpolator)
                .start()
            val activity = this
            findViewById<VToolbar>(R.id.toolbar).postDelayed({
                activity.findViewById<VToolbar>(R.id.toolbar).sendAccessibilityEvent(128)
            }, 100)
            if (VersionUtils.isAtLeastR()) {
                findViewById<VToolbar>(R.id.toolbar).setStateDescription(getString(R.string.select_mode_open))
            }
        } else {
            findViewById<VCheckBox>(R.id.cb_record).visibility = View.VISIBLE
            findViewById<LanguageTitleView>(R.id.title_view).visibility = View.VISIBLE
            findViewById<VToolbar>(R.id.toolbar).visibility = View.GONE
            sideslipHelper?.endCurrentAnimate()
            sideslipHelper?.switchToNormalModel()
            findViewById<VLinearMenuView>(R.id.delete_item).animation?.cancel()
            findViewById<VLinearMenuView>(R.id.delete_item).animate()
                .translationY(resources.getDimensionPixelOffset(R.dimen.delete_vieww).toFloat())
                .setDuration(animDuration)
                .setInterpolator(interpolator)
                .start()
            findViewById<VButton>(R.id.btn_record).animate()
                .translationY(0f)
                .setInterpolator(interpolator)
                .setDuration(animDuration)
                .setStartDelay(animStartDelay)
                .start()
            selectedCount = 0
            adapter?.setItemsChecked(null, false)
            if (VersionUtils.isAtLeastR()) {
                findViewById<VToolbar>(R.id.toolbar).setStateDescription("")
            }
        }
        findViewById<VToolbar>(R.id.toolbar).setEditMode(enable)
        updateListPadding(enable)
    }

    /**
     * Posted so the delete menu has been measured. Example: in edit mode, a 56 px menu plus a 16
     * px extra gives 72 px of bottom padding, so the last row stays above the menu. In normal mode
     * the bottom padding is 0. Top padding is always set to 0.
     */
    private fun updateListPadding(isEdit: Boolean) {
        val activity = this
        findViewById<VLinearMenuView>(R.id.delete_item)
            .post(Runnable {
                val toolBarHeight = activity.findViewById<VToolbar>(R.id.toolbar).vToolbarMeasureHeight
                var bottomPadding = 0
                if (isEdit) {
                    bottomPadding =
                        activity.findViewById<VLinearMenuView>(R.id.delete_item).getMeasuredHeight() + activity.resources.getDimensionPixelOffset(
                            R.dimen.multi_select_extra_bottom_padding
                        )
                }
                val recyclerView = activity.findViewById<SlipRecyclerView>(R.id.recycler_view)
                ViewUtils.setPaddingRelative(
                    recyclerView,
                    recyclerView.paddingStart,
                    0,
                    recyclerView.paddingEnd,
                    bottomPadding
                )
            })
    }

    /**
     * The chosen rows are captured when the dialog is built. One row uses the single-record
     * message; two or more use the plural message with the count. Confirming calls deleteRecord
     * with position -1 for each chosen record, which selects the bulk branch there.
     */
    private fun showDeleteAllDialog() {
        if (isFinishing || isDestroyed) return
        if (deleteAllDialog != null && deleteAllDialog!!.isShowing) {
            return
        }
        val chosenItems = adapter?.getChosenItems()
        var message: String = getString(R.string.clear_message)
        if (chosenItems != null && chosenItems.size > 1) {
            message = String.format(getString(R.string.real_history_detele_msg_more),
                chosenItems.size
            )
        }
        deleteAllDialog = DialogFactory.showConfirmDialog(this@RealTimeTransitionActivity,
            message, getString(R.string.delete_item)
        ) { _, _ ->
            if (chosenItems != null) {
                for (item in chosenItems) {
                    deleteRecord(-1, item)
                }
            }
        }
    }

    /**
     * Shows the permission explanation dialog unless the activity is finishing or destroyed, and
     * keeps it in loadingDialog so onStop can close it.
     */
    fun showPermissionDialog(type: Int) {
        if (!isFinishing && !isDestroyed) {
            loadingDialog = DialogHelper.showPermissionDialog(this, type)
        }
    }

    /**
     * Prefills the field with the view model's display title and opens the dialog. Confirming
     * stores the text as the new title, saves the record through the view model and refreshes its
     * row.
     */
    @SuppressLint("InflateParams")
    private fun showRenameDialog(itemPosition: Int, bean: RealTimeBean?) {
        if (isFinishing || isDestroyed) return
        if (editDialog != null && editDialog!!.isShowing) {
            return
        }
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_rename, null)
        val editText = view.findViewById<VEditText>(R.id.et_rename)
        val title = viewModel?.getDisplayTitle(bean, maxTextLength)
        val maxTitleLength = 32
        // Cuts the title to the maximum length and only allows confirming a changed, non-blank title
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Example: pasting 40 characters deletes characters 32 to 39, which leaves the
                // first 32.
                if (s != null && s.length > maxTitleLength) {
                    s.delete(maxTitleLength, s.length)
                }
                val newTitle = s?.toString()
                setConfirmButtonEnabled(!newTitle.isNullOrBlank() && newTitle != title)
            }
        })
        editText.highlightColor = ColorUtil.getThemePrimaryColor()
        // setText fires the watcher before editDialog points at this dialog. That is why the
        // button is disabled explicitly once the dialog has been stored.
        editText.setText(title)
        editText.requestFocus()
        val dialog = DialogFactory.showViewDialog(this, getString(R.string.menu_rename), view) { dialogInterface, which ->
            if (which == -1) {
                bean?.title = editText.text.toString()
                viewModel?.updateRecord(bean)
                if (bean != null) {
                    adapter?.updateItemData(itemPosition, bean)
                }
                dialogInterface.dismiss()
            }
        }
        editDialog = dialog
        dialog?.window?.setSoftInputMode(245)
        // Starts disabled, because the field still holds the unchanged title.
        setConfirmButtonEnabled(false)
    }

    private fun showLoading() {
        if (!isFinishing && !isDestroyed) {
            findViewById<VProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
        }
    }

    /**
     * position -1 means bulk delete: the adapter's chosen records are removed from recordList and
     * the adapter, and the bulk dialog is closed. Any other position removes that single row from
     * both and closes the single-delete dialog. Either way the list leaves edit mode and the blank
     * state is updated. A failed delete is only logged and leaves the list unchanged.
     */
    private fun deleteRecord(position: Int, bean: RealTimeBean?) {
        viewModel?.deleteRecord(bean, object : DataManager.DeleteCallback {
            override fun onDataDeleteFail() {
                LogUtil.e(tag, "onDataDeleteFail History!")
            }

            override fun <T> onDataDeleted(data: T) {
                LogUtil.d(tag, "onDataDeleted History!")
                if (position == -1) {
                    val items = adapter?.getChosenItems()
                    if (items != null) {
                        recordList.removeAll(items)
                    }
                    adapter?.deleteChosenItems()
                    if (deleteAllDialog != null) {
                        deleteAllDialog!!.dismiss()
                    }
                } else {
                    adapter?.removeItem(position)
                    if (deleteDialog != null) {
                        deleteDialog!!.dismiss()
                    }
                    recordList.removeAt(position)
                }
                setTitleEditMode(false)
                if (adapter != null) {
                    updatePageDisplay(adapter!!.itemCount)
                }
            }

        })
    }

    /**
     * With no rows, the manage button is disabled and dimmed (when symbols are supported) and the
     * blank view is shown with its animation; its text margin is posted to run after layout. With
     * rows, the button is enabled and the blank view is hidden.
     */
    private fun updatePageDisplay(totalItems: Int) {
        LogUtil.d(tag, "updatePageDisplay size :$totalItems")
        if (totalItems <= 0) {
            findViewById<LanguageTitleView>(R.id.title_view).getRightButton().isEnabled = false
            findViewById<VBlankView>(R.id.vbv_empty).visibility = View.VISIBLE
            findViewById<VBlankView>(R.id.vbv_empty).post { adjustBlankTextMargin() }
            if (SymbolsUtils.isSupported(this@RealTimeTransitionActivity)) {
                findViewById<LanguageTitleView>(R.id.title_view).getRightButton().alpha = 0.3f
            }
            val imgList = listOf("highlight_path")
            findViewById<VBlankView>(R.id.vbv_empty).setSvgPaths(imgList)
            findViewById<VBlankView>(R.id.vbv_empty).startBlankAnimation()
        } else {
            findViewById<LanguageTitleView>(R.id.title_view).getRightButton().isEnabled = true
            findViewById<VBlankView>(R.id.vbv_empty).visibility = View.GONE
            if (SymbolsUtils.isSupported(this@RealTimeTransitionActivity)) {
                findViewById<LanguageTitleView>(R.id.title_view).getRightButton().alpha = 1f
            }
            LogUtil.d(tag, "mTempList size :" + recordList.size)
        }
    }

    /**
     * Shows the notice only once: when the model code is 2 and the "first_ai_translation"
     * preference is still true. It then stores false, so later taps skip the toast.
     */
    fun showFirstAiTranslationToast(model: Int) {
        LogUtil.d(tag, "showFirstAiTranslationToast model=$model")
        val isFirstOpen = SpUtils.getPreference(
            this,
            "first_ai_translation",
            true
        ) as Boolean
        if (isFirstOpen && 2 == model) {
            LogUtil.d(tag, "showFirstAiTranslationToast is show toast")
            ToastUtil.showToast(getString(R.string.ai_translation_modify))
            SpUtils.putPreference(
                this,
                "first_ai_translation",
                false
            )
        }
    }

    /**
     * Used after a new recording has been inserted at index 0, so it names position 0. It starts a
     * type-one task only when the user is logged in and "key_realtime_smart_name" is on (the
     * default is true). When not logged in, it shows the login error toast and does not start a
     * login.
     */
    private fun autoSmartName(realTimeBean: RealTimeBean?) {
        if (realTimeBean == null) {
            LogUtil.e(tag, "autoSmartName realTimeBean is null")
            return
        }
        val isOpenSmartName = SpUtils.getPreference(
            this,
            "key_realtime_smart_name",
            true
        ) as Boolean
        if (AccountSdk.getInstance().isLoggedIn()) {
            if (isOpenSmartName) {
                realTimeBean.taskType = SmartNameHelper.getTypeOne()
                startSmartName(realTimeBean, 0, "1")
            } else {
                LogUtil.i(tag, "not open smart name")
            }
        } else {
            LogUtil.d(tag, "not login or not open smart name")
            ToastUtil.showToast(getString(R.string.text_login_error))
        }
    }

    /**
     * Refuses a record that is already PROCESSING or QUEUED, and refuses when the queue already
     * holds more than 2 tasks: a size of 3 is refused, 2 is accepted. Both refusals close the
     * popup. The task becomes PROCESSING when the queue is empty and QUEUED otherwise, its row
     * shows the loading state, and then the task is added and started. s is passed only to the
     * report.
     */
    private fun startSmartName(item: RealTimeBean?, position: Int, s: String) {
        LogUtil.i(tag, "startSmartName")
        if (item != null && item.titleState == RealTimeBean.PROCESSING || item != null && item.titleState == RealTimeBean.QUEUED) {
            LogUtil.i(tag, "current item is smart naming")
            ToastUtil.showToast(getString(R.string.current_item_smartname))
            popupMenu?.dismiss()
            return
        }
        LogUtil.d(tag, "Queue size = " + SmartNameHelper.getQueueSize())
        if (SmartNameHelper.getQueueSize() > 2) {
            LogUtil.i(tag, "smart name task > 2")
            ToastUtil.showToast(getString(R.string.app_auto_name_task))
            popupMenu?.dismiss()
            return
        }
        TranslateLogReporter.reportSmartName(s)
        if (SmartNameHelper.getQueueSize() == 0) {
            item?.titleState = RealTimeBean.PROCESSING
        } else {
            item?.titleState = RealTimeBean.QUEUED
        }
        adapter?.updateTextLoading(position, item)
        SmartNameHelper.addTask(item).start()
    }

    /**
     * Sets the record to IDLE and refreshes its row before asking SmartNameHelper to cancel, so
     * the row stops loading whether or not the cancel succeeds. Both cancel outcomes are only
     * logged.
     */
    private fun stopSmartName(listPosition: Int, item: RealTimeBean?) {
        LogUtil.i(tag, "stopSmartName itemPosition=$listPosition")
        item?.titleState = RealTimeBean.IDLE
        adapter?.updateTextLoading(listPosition, item)
        SmartNameHelper.cancelSmartName(item, object : BriefCallback {
            override fun onResult(result: AIBriefResult?) {
                LogUtil.d(tag, "cancelSmartName onSuccess")
            }

            override fun onError(topic: String?, code: Int, message: String?) {
                LogUtil.d(tag, "cancelSmartName onError")
            }
        })
    }

    /**
     * Finds the row by looking the record up in recordList, which relies on recordList matching
     * the adapter's order. It marks the record COMPLETED and writes the result as the title. Then
     * it marks the next task that SmartNameHelper returns as PROCESSING and refreshes its row.
     */
    override fun onSuccess(bean: RealTimeBean?, result: AIBriefResult?) {
        LogUtil.d(tag, "onSuccess result = ${result?.result}")
        val listPosition = viewModel?.indexOfRecord(recordList, bean)
        bean?.titleState = RealTimeBean.COMPLETED
        bean?.title = result?.result
        // the name is stored as a rename is, so the record keeps it when the list is loaded again
        viewModel?.updateRecord(bean)
        adapter?.updateTextLoading(listPosition!!, bean)
        val nextData = SmartNameHelper.getNextData()
        if (nextData != null) {
            LogUtil.d(tag, "onSuccess nextData processing")
            val nextIndex = viewModel?.indexOfRecord(recordList, nextData)
            nextData.titleState = RealTimeBean.PROCESSING
            adapter?.updateTextLoading(nextIndex!!, nextData)
        }
    }

    /**
     * Marks the record FAIL and refreshes its row. The queue is not advanced here.
     */
    override fun onError(bean: RealTimeBean?, topic: String?, code: Int, message: String?) {
        val listPosition = viewModel?.indexOfRecord(recordList, bean)
        LogUtil.e(tag, "onError : $topic $code $message")
        bean?.titleState = RealTimeBean.FAIL
        adapter?.updateTextLoading(listPosition!!, bean)
    }

    /**
     * Builds a menu with a single delete item, limited to one item. When symbol icons are
     * supported, it swaps in a tinted symbol icon.
     */
    private fun initDeleteMenu() {
        val deleteMenuItem = VLinearMenuItem(
            ContextCompat.getDrawable(this, R.drawable.ic_delete),
            getString(R.string.delete_item),
            0
        )
        if (SymbolsUtils.isSupported(this)) {
            deleteMenuItem.setIcon(
                SymbolsUtils.getTintedDrawable(this, 1073244, getColor(R.color.delete_icon_color), R.drawable.ic_delete)
            )
        }
        findViewById<VLinearMenuView>(R.id.delete_item).addMenuItem(deleteMenuItem)
        findViewById<VLinearMenuView>(R.id.delete_item).setItemLayoutUIMode(3)
        findViewById<VLinearMenuView>(R.id.delete_item).refreshMenu()
        findViewById<VLinearMenuView>(R.id.delete_item).setMaxItems(1)
        findViewById<VLinearMenuView>(R.id.delete_item).setShowPopItemIcon(false)
    }

    /**
     * The title bar's height is matched to the toolbar after layout. The right button enters edit
     * mode and the left button finishes the activity. A tap on a language opens the selector with
     * direction 0 for the source and 1 for the target. A swap converts the display names back to
     * codes before saving them.
     */
    private fun initTitleView() {
        val activity = this
        activity.findViewById<VToolbar>(R.id.toolbar).post { activity.adjustTitleViewHeight() }
        findViewById<LanguageTitleView>(R.id.title_view).showRightButton()
        findViewById<LanguageTitleView>(R.id.title_view).setRightButtonIcon(R.drawable.game_ic_new_manage)
        findViewById<LanguageTitleView>(R.id.title_view).setRightButtonClickListener { v ->
            run {
                LogUtil.d(
                    tag,
                    "title_view.setRightButtonClickListener"
                )
                setTitleEditMode(true)
                refreshToolbarTitle()
            }
        }
        findViewById<LanguageTitleView>(R.id.title_view).showLeftButton()
        findViewById<LanguageTitleView>(R.id.title_view)
            .setLeftButtonClickListener { activity.finish() }
        findViewById<LanguageTitleView>(R.id.title_view)
            .setOnOriginLanguageClick { view ->
                activity.showLanguageSelector(view, 0)
            }
        findViewById<LanguageTitleView>(R.id.title_view)
            .setOnToLanguageClick { view ->
                run {
                    activity.showLanguageSelector(view, 1)
                }
            }
        findViewById<LanguageTitleView>(R.id.title_view)
            .setOnLanguageSwitchListener { leftLan: String?, rightLan: String? ->run {
                val fromCode = LanguageUtils.convertLanguage(activity, leftLan)
                val toCode = LanguageUtils.convertLanguage(activity, rightLan)
                activity.setLanguagePair(fromCode, toCode)
                val code = TransDataHelper.getInstance().getTransModelCode(
                    activity.mFromLanCode, activity.mToLanCode)
                TranslateLogReporter.reportClick(activity.source, "language_selection", code)
            } }
        findViewById<LanguageTitleView>(R.id.title_view).setHoverEffect(mHoverEffect)
        // On tablets the title bar gets a fixed height, and the content is pushed down by that
        // height plus a margin. On other devices the status bar height is added to the title bar's
        // top padding, because the page is immersive.
        if (DeviceChecker.isTablet(activity)) {
            findViewById<LanguageTitleView>(R.id.title_view).layoutParams.height =
                activity.resources.getDimensionPixelOffset(R.dimen.title_view_tablet_height)
            val contentLayout = findViewById<LinearLayout>(R.id.ll_content)
            if (contentLayout != null) {
                val contentLayoutParams = contentLayout.layoutParams as ViewGroup.MarginLayoutParams
                contentLayoutParams.topMargin =
                    activity.resources.getDimensionPixelSize(R.dimen.title_view_tablet_height) +
                        activity.resources.getDimensionPixelSize(R.dimen.realtime_recycler_view_top_margin_tablet)
                contentLayout.layoutParams = contentLayoutParams
            }
        } else {
            findViewById<LanguageTitleView>(R.id.title_view).setPadding(
                findViewById<LanguageTitleView>(R.id.title_view).paddingStart,
                findViewById<LanguageTitleView>(R.id.title_view).paddingTop + WindowUtil.getStatusBarHeight(),
                findViewById<LanguageTitleView>(R.id.title_view).paddingEnd,
                findViewById<LanguageTitleView>(R.id.title_view).paddingBottom
            )
        }
        findViewById<LanguageTitleView>(R.id.title_view).setTitleMargin(activity)
    }

    /**
     * Copies the toolbar's measured height to the title bar, so switching between them in edit
     * mode does not shift the list.
     */
    private fun adjustTitleViewHeight() {
        val lp = findViewById<LanguageTitleView>(R.id.title_view).layoutParams
        lp.height = findViewById<VToolbar>(R.id.toolbar).height
        findViewById<LanguageTitleView>(R.id.title_view).layoutParams = lp

    }

    /**
     * Sets up the edit-mode toolbar. The manage menu item enters edit mode, Cancel leaves it, and
     * tapping the title scrolls the list to the top.
     */
    private fun initToolbar() {
        val activity = this
        val toolbar = findViewById<VToolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(3859)
        toolbar.setNavigationOnClickListener { v -> activity.finish() }
        activity.menuItemId = findViewById<VToolbar>(R.id.toolbar).addMenuItem(
            R.drawable.game_ic_new_manage
        )
        activity.findViewById<VToolbar>(R.id.toolbar).setMenuItemContentDescription(
            activity.menuItemId,
            activity.getString(R.string.game_welfare_entrance_description)
        )
        activity.findViewById<VToolbar>(R.id.toolbar).setMenuItemClickListener { menuItem ->
            if (menuItem.itemId == activity.menuItemId) {
                activity.setTitleEditMode(true)
                activity.refreshToolbarTitle()
            }
            true
        }
        activity.findViewById<VToolbar>(R.id.toolbar).setLeftButtonText(
            activity.getString(R.string.select_all))
        activity.findViewById<VToolbar>(R.id.toolbar).setRightButtonText(
            activity.getString(R.string.switch_cancel))
        activity.findViewById<VToolbar>(R.id.toolbar).setCenterTitleText(
            activity.getString(R.string.multi_select_title)
        )
        // The left button toggles by its current text. If it reads select-all, every row is
        // checked and selectedCount becomes the item count. Otherwise every row is unchecked and
        // the count becomes 0. refreshToolbarTitle then flips the text.
        activity.findViewById<VToolbar>(R.id.toolbar)
            .setLeftButtonClickListener { v -> if (TextUtils.equals(
                activity.getString(R.string.select_all),
                activity.findViewById<VToolbar>(R.id.toolbar).leftButton.text)) {
            activity.selectedCount = activity.adapter?.itemCount!!
            activity.adapter?.setItemsChecked(null, true)
        } else {
            activity.selectedCount = 0
            activity.adapter?.setItemsChecked(null, false)
        }
            activity.refreshToolbarTitle()
        }
        activity.findViewById<VToolbar>(R.id.toolbar).setRightButtonClickListener { v ->
            activity.setTitleEditMode(false)
        }
        activity.findViewById<VToolbar>(R.id.toolbar).setOnTitleClickListener {
            activity.findViewById<SlipRecyclerView>(R.id.recycler_view)?.smoothScrollToPosition(0)
        }
        activity.findViewById<VToolbar>(R.id.toolbar).setCenterTitleClickListener {
            activity.findViewById<SlipRecyclerView>(R.id.recycler_view)?.smoothScrollToPosition(0)
        }
    }

    /**
     * Updates the codes and the title bar, and saves both codes under the keys that onSetupData
     * reads.
     */
    private fun setLanguagePair(fromCode: String, toCode: String) {
        mFromLanCode = fromCode
        mToLanCode = toCode
        findViewById<LanguageTitleView>(R.id.title_view)
            .setOriginLanguage(LanguageUtils.getLanguageTextFromCode(this, mFromLanCode))
        findViewById<LanguageTitleView>(R.id.title_view)
            .setToLanguage(LanguageUtils.getLanguageTextFromCode(this, mToLanCode))
        SpUtils.putString(this, "real_time_left_language", fromCode)
        SpUtils.putString(this, "real_time_right_language", toCode)
    }

    /**
     * Builds a new selector on each call and keeps it in lanController so applyGridWidth can reach
     * it. A selection sets and saves the pair and reports it. When the selector hides, the status
     * bar goes back to white and focus returns to the language that opened it.
     */
    private fun showLanguageSelector(anchor: View, direction: Int) {
        val activity = this
        lanController = LanSelectController.createBuilder(this).setFromLanguage(mFromLanCode).setToLanguage(
            mToLanCode
        )
            .setOptions(LanOptions.REAL_TIME)
            .setResultListener { fromLanCode: String, toLanCode: String ->
                LogUtil.d(
                    tag,
                    "SelectLan : fromLan $fromLanCode  toLan $toLanCode"
                )
                activity.setLanguagePair(
                    fromLanCode,
                    toLanCode
                )
                val code = TransDataHelper.getInstance().getTransModelCode(
                    activity.mFromLanCode, activity.mToLanCode)
                TranslateLogReporter.reportClick(activity.source, "language_selection", code)
            }
            .setDismissListener(object : LanSelector.LanSelectorVisibilityListener {
                override fun onShown() {}
                override fun onHidden() {
                    window.setStatusBarColor(
                        ContextCompat.getColor(this@RealTimeTransitionActivity, R.color.white)
                    )
                    AccessibilityUtil.requestFocusDelayed(anchor)
                }
            })
            .build()
        lanController?.setDirection(direction)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Closes the permission dialog, if one is showing, and stops the adapter's animations while
     * the page is not visible.
     */
    override fun onStop() {
        super.onStop()
        if (loadingDialog != null && loadingDialog!!.isShowing()) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
        adapter?.stopAnimators()
    }

    /**
     * One second after the window gains focus, and only while "real_time_history" is false, it
     * counts the records through DataManager and logs the count.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LogUtil.d(tag, "onWindowFocusChanged:$hasFocus")
        if (hasFocus) {
            val rootView = window.decorView
            rootView.postDelayed({
                val temp = SpUtils.getPreference(
                    this@RealTimeTransitionActivity,
                    "real_time_history",
                    false
                )
                val isFirst = temp as Boolean
                LogUtil.d(tag, "isFirst:$isFirst")
                if (!isFirst) {
                    val logNum =
                        DataManager.getInstance().countRealTime(true)
                    LogUtil.d(tag, "logNum:$logNum")
                }
            }, 1000)
        }
    }

    override fun onPause() {
        super.onPause()
        if (pendingDialog != null) {
            pendingDialog!!.dismiss()
        }
    }

    /**
     * Removes the naming listener and clears queued tasks, so naming callbacks no longer reach
     * this activity. It also removes the account listener and cancels the coroutine scope, which
     * stops pending exports before they show a snackbar or share.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.i(tag, "onDestroy")
        SmartNameHelper.removeListener()
        SmartNameHelper.clearTasks()
        unregisterAccountsListener()
        coroutineScope.cancel()
    }
}
