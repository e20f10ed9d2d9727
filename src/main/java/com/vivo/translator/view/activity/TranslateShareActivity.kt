/*
 * Shows a source text and its translation, takes an image of that content and lets the user share
 * the image to an app picked from a horizontal list. Setup runs in a fixed order: onPreSetup binds
 * the views (a bottom sheet on a pad, the activity layout otherwise), then configures the toolbar,
 * colours and list, and onSetupViews fills the text from the launching intent. After layout, the
 * full scroll content is drawn into a bitmap, saved on a worker thread, and only then is the list
 * of share targets loaded. Clicking a target publishes the saved file to MediaStore and launches
 * that component.
 */
package com.vivo.translator.view.activity

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.StrictMode
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import app.translator.util.ShareAdapter
import app.AppTranslator
import app.base.BaseActivity
import app.translator.util.TaskExecutor
import app.util.ImageUtils2
import app.util.LanguageUtils2
import app.util.LogUtil2
import app.util.MiscUtil
import app.util.NightModeUtil
import app.util.ShareItem
import com.torviria.widget.recyclerview.VRecyclerView
import com.torviria.widget.sheet.VBottomSheetBehavior
import com.torviria.widget.sheet.BottomSheetDialog
import com.torviria.widget.toolbar.VToolbar
import com.vivo.system.translators.ui.custom.VivoTextView
import com.vivo.translator.R
import com.vivo.translator.common.databean.BaseTextTranslateBean
import com.vivo.system.translators.model.bean.NewTranslateBean
import com.vivo.translator.model.bean.TextTranslateSourceBean
import com.vivo.translator.model.bean.TranslateWordBean
import java.io.File
import kotlin.math.max
import com.gyf.immersionbar.ImmersionBar

/**
 * 翻译分享界面
 */
class TranslateShareActivity : BaseActivity() {
    /**
     * Tag passed to every LogUtil2 call in this class.
     */
    private val logTag: String = "TranslateShareActivity"
    /**
     * Set only on a pad, by initBottomSheet; onDestroy dismisses it.
     */
    private var bottomSheet: BottomSheetDialog? = null
    /**
     * The lateinit views below are assigned by exactly one of initViewsLegacy or initViewsPad,
     * chosen by isPad; any use before initContentView2 runs throws.
     */
    private lateinit var scrollView: NestedScrollView
    private lateinit var originalTextView: VivoTextView
    private lateinit var originalLanView: VivoTextView
    private lateinit var originalPhoneticView: VivoTextView
    private lateinit var translationTextView: VivoTextView
    private lateinit var translationLanView: VivoTextView
    private lateinit var translationPhoneticView: VivoTextView
    private lateinit var shareRecyclerView: VRecyclerView
    private lateinit var originalTextBackgroundView: View
    private lateinit var translationBackgroundView: View
    private lateinit var originalTagView: VivoTextView
    private lateinit var translationTagView: VivoTextView
    private lateinit var toolbar: VToolbar

    /**
     * Null until initRecyclerView; it holds no items until the save runnable loads the share list.
     */
    private var mShareAdapter: ShareAdapter? = null

    /**
     * Created on the UI thread by captureScreenshot and recycled by the save runnable once it has
     * been written out.
     */
    private var screenshot: Bitmap? = null
    /**
     * Written on the worker thread by the save runnable and read on the UI thread by shareImageTo;
     * it stays null until the save finishes.
     */
    private var sharePath: String? = null

    companion object {
        @JvmField
        var shareNameKey = "intent_share_name"
    }


    /**
     * Runs on TaskExecutor: it saves and recycles the bitmap, then fetches the share apps. The
     * list appears only after sharePath is set, so a visible target always has a saved image path
     * unless the save returned blank.
     */
    @SuppressLint("NotifyDataSetChanged")
    private val saveScreenshotRunnable = Runnable {
        sharePath = ImageUtils2.saveShareImage(screenshot)
        screenshot?.recycle()
        val shareList: ArrayList<ShareItem> = MiscUtil.getShareAppList()
        // Adapter updates and notification have to happen on the UI thread.
        runOnUiThread {
            mShareAdapter?.setItems(shareList)
            notifyAdapterChanged(this)
        }
    }

    /**
     * 初始化非平板下的视图
     */
    private fun initViewsLegacy() {
        // Phone path: the views come from the activity's own content, so this requires that
        // content to be set before onPreSetup runs.
        scrollView = findViewById(R.id.sv_share)
        originalTextView = findViewById(R.id.tv_original_text)
        originalLanView = findViewById(R.id.tv_original_lan)
        originalPhoneticView = findViewById(R.id.tv_original_phonetic)
        translationTextView = findViewById(R.id.tv_translation_text)
        translationLanView = findViewById(R.id.tv_translation_lan)
        translationPhoneticView = findViewById(R.id.tv_translation_phonetic)
        shareRecyclerView = findViewById(R.id.rv_share)
        originalTextBackgroundView = findViewById(R.id.view_original_text)
        translationBackgroundView = findViewById(R.id.view_translation_text)
        originalTagView = findViewById(R.id.tv_original_tag)
        translationTagView = findViewById(R.id.tv_translation_tag)
        toolbar = findViewById(R.id.toolbar)
        // Both panels get the phone share background; the pad path sets a different colour in
        // initBottomSheet.
        originalTextBackgroundView.setBackgroundColor(getColor(R.color.text_share_bg_color))
        translationBackgroundView.setBackgroundColor(getColor(R.color.text_share_bg_color))
    }

    /**
     * 获取音标文本
     */
    private fun getPhoneticText(phoneticBeans: List<NewTranslateBean.PhoneticBean>?): String? {
        // Builds one line from the beans in list order, e.g. uk "a" then usa "b" gives "<uk
        // label>/a/  |  <us label>/b/"; returns null when the list is null, empty or has no known
        // type.
        var phoneticText: String? = null

        phoneticBeans?.forEach {
            // A uk entry replaces any text built so far instead of appending to it.
            if (it.type == "uk") {
                phoneticText = getString(R.string.text_translate_share_uk) + "/" + it.text + "/"
            }
            if (it.type == "usa") {
                val usPhoneticText =
                    getString(R.string.text_translate_share_us) + "/" + it.text + "/"
                phoneticText = if (TextUtils.isEmpty(phoneticText)) {
                    usPhoneticText
                } else {
                    phoneticText + "  |  " + usPhoneticText
                }
            }
            // zh-CHS has no label and is appended after any earlier text, e.g. "/x/" after "<uk
            // label>/a/" gives "<uk label>/a/  |  /x/".
            if (it.type == "zh-CHS") {
                var defText = "/" + it.text + "/"
                if (!TextUtils.isEmpty(phoneticText)) {
                    defText = "$phoneticText  |  $defText"
                }
                phoneticText = defText
            }
        }

        return phoneticText
    }


    /**
     * Returns "" when no phonetic applies, which bindTextItems treats as nothing to show.
     */
    private fun buildWordPhonetic(translateData: TranslateWordBean): String {
        var phonetic = ""
        // English targets use the uk and us fields, e.g. uk "x" and us "y" give "<uk label>/x/  |
        // <us label>/y/", and only us "y" gives "<us label>/y/"; other targets use the single
        // phonetic field wrapped in slashes.
        if ("en" == translateData.toLanCode) {
            if (!TextUtils.isEmpty(translateData.transBasic?.ukPhonetic)) {
                phonetic = "${getString(R.string.text_translate_share_uk)}/${translateData.transBasic?.ukPhonetic}/"
            }
            if (!TextUtils.isEmpty(translateData.transBasic?.usPhonetic)) {
                val usTxt = "${getString(R.string.text_translate_share_us)}/${translateData.transBasic?.usPhonetic}/"
                if (!TextUtils.isEmpty(phonetic)) {
                    phonetic += "  |  $usTxt"
                } else {
                    phonetic = usTxt
                }
            }
        } else {
            if (!TextUtils.isEmpty(translateData.transBasic?.phonetic)) {
                phonetic = "/${translateData.transBasic?.phonetic}/"
                if (!TextUtils.isEmpty("")) {
                    phonetic = "  |  $phonetic"
                }
            }
        }
        return phonetic
    }

    /**
     * 获取文本内容截图
     */
    private fun captureScreenshot(textTranslateShareActivity: TranslateShareActivity) {
        // Height is the first child's height, not the scroll view's, so the bitmap covers the
        // whole scrolled content; RGB_565 has no alpha. The sizes are only valid after layout, so
        // this is called from a posted runnable.
        textTranslateShareActivity.screenshot = Bitmap.createBitmap(
            textTranslateShareActivity.scrollView.width,
            textTranslateShareActivity.scrollView.getChildAt(0).height,
            Bitmap.Config.RGB_565
        )
        // Drawing stays on the UI thread; only saving the file and loading the list go to the
        // worker.
        textTranslateShareActivity.screenshot?.let {
            val canvas = Canvas(it)
            textTranslateShareActivity.scrollView.draw(canvas)
            // 执行保存文件操作
            TaskExecutor.getInstance().execute(textTranslateShareActivity.saveScreenshotRunnable)
        }
    }

    /**
     * The theme is set before calling super; the pad also gets a dark-font status bar.
     */
    override fun setupSystemUi() {
        if (isPad) {
            setTheme(R.style.Theme_VivoTranslate)
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.time_title_bg_color)
                .init()
        } else {
            setTheme(R.style.Theme_VivoTranslate_Base)
        }
        super.setupSystemUi()
    }

    /**
     * initContentView2 must come first because the later three steps all use the lateinit views it
     * assigns.
     */
    override fun onPreSetup() {
        super.onPreSetup()
        initContentView2()
        initToolbar()
        initTextColors()
        initRecyclerView()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_trans_share
    }

    override fun getPadLayoutId(): Int {
        return R.layout.activity_text_translate_share2
    }

    /**
     * Horizontal row of share targets; each click shares the saved image.
     */
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        shareRecyclerView.setLayoutManager(layoutManager)
        //设置适配器
        mShareAdapter = ShareAdapter(this)
        mShareAdapter!!.setOnItemClickListener { item: ShareItem ->
            shareImageTo(this, item)
        }
        shareRecyclerView.setAdapter(mShareAdapter)
    }

    /**
     * Returns quietly while sharePath is null or blank, for example before the save runnable has
     * finished.
     */
    private fun shareImageTo(
        context: TranslateShareActivity,
        item: ShareItem
    ) {
        LogUtil2.logDebug(
            logTag, "mShareSituationFilePath:" + sharePath
        )
        if (sharePath.isNullOrBlank()) {
            return
        }
        val mSharePathFile = File(sharePath!!)
        // The component is built from the item's title and packageName in that argument order, and
        // the URI grant below goes to its package part.
        val targeted = ComponentName(item.title, item.packageName)
        // Installs a VM policy from a default builder, replacing whatever VM policy was set
        // before.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        try {
            // Display name for the MediaStore entry, e.g. file "a.jpg" at time 123 gives
            // "IMGa.jpg123".
            val name = "IMG" + mSharePathFile.name + System.currentTimeMillis()
            // Copies the saved file into MediaStore and returns the new content URI as a string,
            // or null on failure.
            val uri = MediaStore.Images.Media.insertImage(
                context.contentResolver, sharePath, name, null
            )
            var intent = MiscUtil.createShareIntent(Uri.parse(uri))
            // The read grant is given only when insertImage returned a URI.
            if (uri != null) {
                context.grantUriPermission(
                    targeted.packageName,
                    Uri.parse(uri),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                )
            }
            intent.component = targeted
            // NEW_TASK with CLEAR_TASK starts the target in a fresh task, not on top of this one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            LogUtil2.logDebug(
                logTag, "shareUri:" + uri + ",targeted:" + intent
            )
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtil2.logError(
                logTag,
                "setOnItemClickListener:" + e.message
            )
        }
    }

    private fun initTextColors() {
        // Keeps both text panels out of night-mode recolouring so the saved image looks the same
        // in either mode.
        NightModeUtil.forbidViewNightMode(originalTextBackgroundView, 0)
        NightModeUtil.forbidViewNightMode(translationBackgroundView, 0)
        // The two tag labels get a fixed gray that doesn't follow the theme.
        originalTagView.setTextColor(Color.parseColor("#878787"))
        translationTagView.setTextColor(Color.parseColor("#878787"))
    }

    /**
     * Pad path: the share UI lives in a bottom sheet over this activity, and the sheet's views
     * fill the same fields the phone path uses.
     */
    @SuppressLint("InflateParams")
    private fun initBottomSheet() {
        // 创建一个空的 FrameLayout
        val fakeTitleView = FrameLayout(this).apply {
            // A zero-size empty view is given as the sheet's title, so the sheet shows no title
            // area.
            layoutParams = FrameLayout.LayoutParams(0, 0) // 设置为 0 宽高，使其不占用空间
        }

        // 使用当前Activity的LayoutInflater
        val inflater = LayoutInflater.from(this)

        // 加载布局
        val contentView = inflater.inflate(R.layout.activity_trans_share, null)
        // Binds the fields from the inflated view before the sheet is built and before the colours
        // below are set.
        initViewsPad(contentView)

        // 创建底部弹窗实例
        bottomSheet = BottomSheetDialog(this).apply {
            setCustomTitleView(fakeTitleView)
            setContentView(contentView)
            // Touching outside doesn't close the sheet; the toolbar menu item or a state change to
            // 5 ends the activity.
            setCanceledOnTouchOutside(false)
            applyContent()

        }
        // Overrides the panel colour with the pad colour; this runs after initViewsPad, so the
        // views exist.
        originalTextBackgroundView.setBackgroundColor(getColor(R.color.pad_language_bg_color))
        translationBackgroundView.setBackgroundColor(getColor(R.color.pad_language_bg_color))
        // 配置并显示底部弹窗
        bottomSheet?.apply {
            setFitsSystemBars(true)
            setSheetBackgroundColor(AppTranslator.application.getColor(R.color.pad_root_view_color))
            setBlurEnabled(false)
            setCardStyle(true)
            getBehavior()?.addBottomSheetCallback(object : VBottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Reaching state 5 finishes the activity, so the sheet and activity close
                    // together.
                    if (newState == 5) {
                        // 执行 finish 操作
                        finish()
                    }
                }

                override fun onScrollableChanged(slideOffset: Boolean) {

                }

                override fun onSlide(bottomSheet: View, slideOffset: Float, top: Int, distance: Int) {

                }

                override fun onDraggableChanged(bottomSheet: View, hasPeekHeight: Boolean) {

                }

                override fun onHideStart() {

                }
            })
            show()
        }
    }

    /**
     * Same view ids as initViewsLegacy, looked up in the inflated sheet content instead of the
     * activity.
     */
    private fun initViewsPad(contentView: View) {
        scrollView = contentView.findViewById(R.id.sv_share)
        originalTextView = contentView.findViewById(R.id.tv_original_text)
        originalLanView = contentView.findViewById(R.id.tv_original_lan)
        originalPhoneticView = contentView.findViewById(R.id.tv_original_phonetic)
        translationTextView = contentView.findViewById(R.id.tv_translation_text)
        translationLanView = contentView.findViewById(R.id.tv_translation_lan)
        translationPhoneticView = contentView.findViewById(R.id.tv_translation_phonetic)
        shareRecyclerView = contentView.findViewById(R.id.rv_share)
        originalTextBackgroundView = contentView.findViewById(R.id.view_original_text)
        translationBackgroundView = contentView.findViewById(R.id.view_translation_text)
        originalTagView = contentView.findViewById(R.id.tv_original_tag)
        translationTagView = contentView.findViewById(R.id.tv_translation_tag)
        toolbar = contentView.findViewById(R.id.toolbar)
        toolbar.setVToolbarFitSystemBarHeight(false)
    }

    /**
     * On a pad a sheet-style toolbar gets a menu item that finishes; on a phone a navigation icon
     * does. Both can tap the title to scroll back to the top.
     */
    private fun initToolbar() {
        toolbar.setTitle(getString(R.string.text_translate_share))
        if (isPad) {
            toolbar.setVToolbarFitSystemBarHeight(false)
            toolbar.setSheetStyle(true)
            toolbar.addMenuItem(3913)
            toolbar.setMenuItemClickListener { item: MenuItem ->
                finish()
                true
            }
            toolbar.setHighlightVisibility(false)
            toolbar.setHoverEffect(hoverEffect)
        } else {
            toolbar.setVToolbarFitSystemBarHeight(true)
            toolbar.setNavigationIcon(3859)
            toolbar.setNavigationOnClickListener { view: View? ->
                finish()
            }
        }
        toolbar.setOnTitleClickListener { view: View? ->
            scrollView.smoothScrollTo(0, 0)
        }
    }

    /**
     * Picks one view source per device type; exactly one branch assigns the lateinit fields.
     */
    private fun initContentView2() {
        if (isPad) {
            initBottomSheet()
        } else {
            initViewsLegacy()
        }
    }

    /**
     * 通知适配器数据已更改
     */
    private fun notifyAdapterChanged(textTranslateShareActivity: TranslateShareActivity) {
        // Called through runOnUiThread from the save runnable because the adapter must change on
        // the UI thread.
        textTranslateShareActivity.mShareAdapter?.notifyDataSetChanged()
    }

    /**
     * 绑定文本数据到视图
     */
    private fun bindTextItems(shareTexts: List<BaseTextTranslateBean?>) {
        // Null items and other item types are skipped; each known type is cast to its bean class
        // by itemType.
        for (itemText in shareTexts) {
            when (itemText?.itemType) {
                BaseTextTranslateBean.TRANSLATE_SOURCE_TYPE -> {
                    itemText as TextTranslateSourceBean
                    originalTextView.text = itemText.sourceWord
                    originalLanView.text =
                        LanguageUtils2.getLanguageDisplayText(this, itemText.fromLanCode)
                    // The phonetic row is made visible only when there is text; otherwise its
                    // visibility is left as the layout sets it.
                    getPhoneticText(itemText.phoneticBeans)?.let {
                        if (!TextUtils.isEmpty(it)) {
                            originalPhoneticView.visibility = View.VISIBLE
                            originalPhoneticView.text = it
                        }
                    }
                }
                BaseTextTranslateBean.TRANSLATED_WORD_TYPE -> {
                    itemText as TranslateWordBean
                    translationTextView.text = itemText.translateWord
                    translationLanView.text =
                        LanguageUtils2.getLanguageDisplayText(this, itemText.toLanCode)
                    val phonetic = buildWordPhonetic(itemText)
                    if (!TextUtils.isEmpty(phonetic)) {
                        translationPhoneticView.visibility = View.VISIBLE
                        translationPhoneticView.text = phonetic
                    }
                    // Posted so lineCount is read after the new text has been laid out.
                    translationTextView.post {
                        adjustTextSizeForSingleLine(this)
                    }
                }
                else -> continue
            }
        }
    }

    /**
     * 根据文本行数调整字体大小和对齐方式
     */
    private fun adjustTextSizeForSingleLine(textTranslateShareActivity: TranslateShareActivity) {
        // Uses both views' measured line counts, so it must run after layout.
        LogUtil2.logDebug(
            textTranslateShareActivity.logTag,
            "LineCount:${textTranslateShareActivity.originalTextView.lineCount} ,${textTranslateShareActivity.translationTextView.lineCount}"
        )
        // Shrinks to 20 and centres both texts only when both fit on one line, e.g. counts 1 and 1
        // give max 1 < 2, while 1 and 3 change nothing; a count of 0 also counts as single-line.
        if (max(
                textTranslateShareActivity.originalTextView.lineCount,
                textTranslateShareActivity.translationTextView.lineCount
            ) < 2/*singleLine*/
        ) {
            textTranslateShareActivity.originalTextView.textSize = 20F
            textTranslateShareActivity.originalTextView.gravity = Gravity.CENTER
            textTranslateShareActivity.translationTextView.textSize = 20F
            textTranslateShareActivity.translationTextView.gravity = Gravity.CENTER
        }
    }

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        LogUtil2.logDebug(logTag, "dispatchKeyEvent ${event.keyCode}")
        // This key code on release scrolls back to the top and consumes the event; all other
        // events go to super.
        return if (event.action == KeyEvent.ACTION_UP && event.keyCode == 541) {
            scrollView.smoothScrollTo(0, 0)
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * Does nothing when the intent has no extras or no value under shareNameKey.
     */
    override fun onSetupViews() {
        intent.extras?.let { bundle ->
            bundle.getSerializable(shareNameKey)?.let {
                // Unchecked cast: the extra must be a List of BaseTextTranslateBean, or a
                // ClassCastException is thrown here.
                val shareTexts = it as List<BaseTextTranslateBean>
                LogUtil2.logDebug(logTag, "分享数据：$shareTexts")
                bindTextItems(shareTexts)
                // Binding comes first so the posted capture draws the filled text after layout.
                scrollView.post {
                    captureScreenshot(this)
                }
            }
        }
    }

    override fun onDestroy() {
        // The sheet is dismissed before super.onDestroy.
        bottomSheet?.dismiss()
        super.onDestroy()
        // Cancels a queued save so it doesn't run after the activity is gone.
        TaskExecutor.getInstance().cancel(saveScreenshotRunnable)
    }
}
