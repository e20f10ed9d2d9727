/*
 * Keeps the reporting state for text recognition in one shared object: lazily built reporting
 * point objects, character tables for language checks, word-count statistics and the choice of
 * analytics SDK. init() fills the character tables from the bundled font.txt asset on an IO
 * coroutine, so isKorean, isJapanese and isLatin only see real tables once that load has finished.
 * The activity and package getters read LiveTextConfig.source_id to decide whose names go into a
 * report. getReportSdkAndInit picks and initialises one of two analytics SDKs on its first call
 * and returns the same cached code on every later call.
 */
package com.vivo.livetextsdk.point

import android.app.Application
import android.os.SystemClock
import com.vivo.analytics.Callback
import com.vivo.analytics.VivoDataReport
import com.vivo.analytics.VivoSDKTracker
import com.vivo.analytics.config.AppIdConfig
import com.vivo.analytics.core.event.Event
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.point.impl.Dynamic_Point_002_001_02_244Impl
import com.vivo.livetextsdk.point.impl.PointInfo
import com.vivo.livetextsdk.point.impl.Point_00001_244Impl
import com.vivo.livetextsdk.point.impl.Point_00002_244Impl
import com.vivo.livetextsdk.point.impl.Point_001_001_01_244Impl
import com.vivo.livetextsdk.point.impl.Point_001_001_02_244Impl
import com.vivo.livetextsdk.point.impl.Point_002_001_02_244Impl
import com.vivo.livetextsdk.point.impl.Point_002_001_13_244Impl
import com.vivo.livetextsdk.point.impl.Point_002_001_30_244Impl
import com.vivo.livetextsdk.point.impl.Point_002_002_01_244Impl
import com.vivo.livetextsdk.point.impl.Point_002_003_01_244Impl
import com.vivo.livetextsdk.point.impl.Point_002_004_210_244Impl
import com.vivo.livetextsdk.point.impl.Point_003_001_01_244Impl
import com.vivo.livetextsdk.point.impl.Point_004_001_02_244Impl
import com.vivo.livetextsdk.point.impl.Point_004_002_01_244Impl
import com.vivo.livetextsdk.point.impl.Point_005_001_02_244Impl
import com.vivo.livetextsdk.point.impl.Point_005_002_01_244Impl
import com.vivo.livetextsdk.point.impl.Point_006_000_02_244Impl
import com.vivo.livetextsdk.point.impl.Point_007_001_01_244Impl
import com.vivo.livetextsdk.point.impl.Point_007_001_02_244Impl
import com.vivo.livetextsdk.point.impl.Point_007_002_01_244Impl
import com.vivo.livetextsdk.threadpool.VWorkerManager
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.PointUtils
import com.vivo.vcode.TrackerConfig
import com.vivo.vcode.bean.ModuleInfo
import com.vivo.vcode.bean.SingleEvent
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The scope comes from MainScope(), so a launch without a dispatcher runs on the main thread;
 * init() passes Dispatchers.IO explicitly to keep asset reading off it.
 */
class TraceManager : CoroutineScope by MainScope() {

    var isClickLiveTextButton = false
    var mIsVerticalRow = false
    var mIsClickCutoutShare = false
    /**
     * Each of these nullable fields stays null until its matching getter below is first called,
     * then holds that one object for the life of this TraceManager.
     */
    private var pointAisdkUse: Point_00001_244Impl? = null
    private var pointCutoutEnter: Point_007_001_02_244Impl? = null
    private var pointCutoutListener: Point_002_001_13_244Impl? = null
    private var pointCutoutMagicMove: Point_002_004_210_244Impl? = null
    private var pointCutoutPopClick: Point_007_001_01_244Impl? = null
    private var pointCutoutShareClick: Point_007_002_01_244Impl? = null
    private var pointCutoutValueState: Point_00002_244Impl? = null
    private var pointFullScreenResult: Point_006_000_02_244Impl? = null
    private var pointStaticResultShowImpl: Point_004_001_02_244Impl? = null
    private var pointStaticResultClickImpl: Point_004_002_01_244Impl? = null
    private var pointCloseIml: Point_002_001_30_244Impl? = null
    private var pointShowCardImpl: Point_002_001_02_244Impl? = null
    private var pointShareButtonImpl: Point_002_003_01_244Impl? = null
    private var pointliveButtonShowImpl: Point_001_001_02_244Impl? = null
    private var pointLiveTextClickImpl: Point_002_002_01_244Impl? = null
    private var pointliveButtonClickImpl: Point_001_001_01_244Impl? = null
    private var qrcodePointImpl: Point_003_001_01_244Impl? = null
    private var dynamicResultClick: Point_005_002_01_244Impl? = null
    private var dynamicStartPreview: Dynamic_Point_002_001_02_244Impl? = null
    private var dynamicResultShow: Point_005_001_02_244Impl? = null

    /**
     * Holds an uptime value from SystemClock.uptimeMillis(); the private setter means only
     * setStartCutoutTime() can change it, so durations measured from it exclude deep sleep.
     */
    var startCutoutTime = 0L
        private set
    var mCtime = "";
    var mCPicPath = "";

    companion object{
        /**
         * Built eagerly when the companion loads; the name getters read instance.pointInfo rather
         * than this.pointInfo, so they report the shared object's data whichever TraceManager they
         * are called on.
         */
        var instance = TraceManager()
        private const val TAG = "TraceManager"
        /**
         * Marks that switchReportSdk() has not run yet; real results are only 0, 1 or 2.
         */
        const val REPORT_SDK_NOT_INIT = -1
    }

    var pointInfo: PointInfo = PointInfo()
    /**
     * This and the next three strings stay empty until the coroutine in init() has assigned them.
     */
    var unnormalText: String = "" // 生僻字
    var japenText: String = ""
    var latinText: String = ""
    var koreanText: String = ""

    /**
     * Filled by the setWordNumberInfo overloads; the wrapper-bean overload writes them from a
     * worker thread.
     */
    var totalWord: String = ""
    var totalWordNum = 0
    var totalRareWordNum = 0 // 生僻字
    var minorLangNumberJson: String = ""
    var mVerticalRow: String = ""

    /**
     * matches() needs the whole string to be ASCII letters, with at least one: "abc" gives true,
     * "ab1" or "" give false.
     */
    fun isEnglish(text: String): Boolean {
        val pattern = "[a-zA-Z]+".toRegex()
        return pattern.matches(text)
    }

    /**
     * A substring test, so text with several characters passes only if the same sequence appears
     * contiguously in the loaded Korean table.
     */
    fun isKorean(text: String): Boolean {
        return koreanText.contains(text)
    }

    fun isJapanese(text: String): Boolean {
        return japenText.contains(text)
    }

    /**
     * Checks characters one by one and returns at the first one found in the Latin table; text
     * with no characters returns false.
     */
    fun isLatin(text: String): Boolean {
        for(i in text.indices){
            if(latinText.contains(text[i])){
                return true
            }
        }
        return false
    }
    /**
     * 从本地font.txt文件读取生僻字及日语、拉丁、韩语字符
     */
    fun init() {
        // Runs in the background and does not report when it finishes; on any exception the
        // message is logged and the fields not yet assigned keep their previous values.
        launch(Dispatchers.IO) {
            try {
                val inputStream =
                    LiveTextManager.instance.context.assets.open("font.txt")
                // use() closes the asset stream after the single read into a buffer sized by
                // available().
                val bytes = inputStream.use { ByteArray(it.available()).also { buf -> it.read(buf) } }
                val text = String(bytes, Charset.forName("utf8"))
                // The sections must appear in the order rare, Japanese, Latin, Korean: each
                // substring runs from just past one marker to the start of the next. The offsets 4
                // and 3 are the marker lengths, for example "日语：" is three characters.
                val startUnnormal = text.indexOf("生僻字：")
                val startJapan = text.indexOf("日语：")
                val startLatin = text.indexOf("拉丁：")
                val startKorean = text.indexOf("韩语：")
                // Only this section keeps its line breaks; the other three have "\n" removed
                // before they are stored.
                unnormalText = text.substring(startUnnormal + 4, startJapan)
                japenText = text.substring(startJapan+3, startLatin).replace("\n","")
                latinText = text.substring(startLatin+3, startKorean).replace("\n","")
                koreanText = text.substring(startKorean+3, text.length).replace("\n","")
            } catch (e: Exception) {
                Log.d(TAG, "exception = $e")
            }
        }
    }

    /**
     * Browser, picture and translator sources report pointInfo.activityName; a sidebar source with
     * no single background component joins every component in the multi list; any other source
     * uses the background component's class name, falling back to pointInfo.activityName.
     */
    fun getActivityName(): String{
        val config = LiveTextConfig
        return if(config.source_id == "browser" ||
            config.source_id == "picture"
            || config.source_id == "translator") {
            instance.pointInfo.activityName
        } else if (config.source_id == "sidebar" && config.backgroundComponent == null) {
            getMultiActivityName()
        } else {
            config.backgroundComponent?.className ?: instance.pointInfo.activityName
        }
    }
    /**
     * Joins class names with "-": components with class names A and B give "A-B", and an empty
     * list gives "".
     */
    fun getMultiActivityName(): String{
        val sb = StringBuilder()
        for(component in LiveTextConfig.multiBackgroundComponentList){
            val activityName = component.className
            if(sb.isNotEmpty()){
                sb.append("-")
            }
            sb.append(activityName)
        }
        return sb.toString()
    }


    /**
     * Follows the same source_id branches as getActivityName, but the first branch reports this
     * app's own package and the last falls back to a fixed package string.
     */
    fun getPackageName(): String{
        val config = LiveTextConfig
        return if(config.source_id == "browser" ||
            config.source_id == "picture"
            || config.source_id == "translator") {
            LiveTextManager.instance.context.packageName
        } else if (config.source_id == "sidebar" && config.backgroundComponent == null) {
            getMultiPackageName()
        } else {
            config.backgroundComponent?.packageName ?: "com.vivo.vtouch"
        }
    }

    /**
     * Joins package names with "-" in list order; an empty list gives "".
     */
    fun getMultiPackageName(): String{
        val sb = StringBuilder()
        for(component in LiveTextConfig.multiBackgroundComponentList){
            val packageName = component.packageName
            if(sb.isNotEmpty()){
                sb.append("-")
            }
            sb.append(packageName)
        }
        return sb.toString()
    }

    /**
     * Each getter follows the same pattern: build the point object on the first call and return
     * that same object on every later call, so anything stored inside it carries over between
     * reports.
     */
    fun getPointAisdkUseImpl() : Point_00001_244Impl{
        if(pointAisdkUse == null){
            pointAisdkUse = Point_00001_244Impl()
        }
        return pointAisdkUse!!
    }

    fun getLiveButtonClickImpl() : Point_001_001_01_244Impl{
        if(pointliveButtonClickImpl == null){
            pointliveButtonClickImpl = Point_001_001_01_244Impl()
        }
        return pointliveButtonClickImpl!!
    }

    fun getLiveButtonShowImpl() : Point_001_001_02_244Impl{
        if(pointliveButtonShowImpl == null){
            pointliveButtonShowImpl = Point_001_001_02_244Impl()
        }
        return pointliveButtonShowImpl!!
    }

    fun getLiveTextButtonClickImpl() : Point_002_002_01_244Impl{
        if(pointLiveTextClickImpl == null){
            pointLiveTextClickImpl = Point_002_002_01_244Impl()
        }
        return pointLiveTextClickImpl!!
    }

    fun getPointCloseImpl() : Point_002_001_30_244Impl{
        if(pointCloseIml == null){
            pointCloseIml = Point_002_001_30_244Impl()
        }
        return pointCloseIml!!
    }

    fun getShowCardReportImpl() : Point_002_001_02_244Impl{
        if(pointShowCardImpl == null){
            pointShowCardImpl = Point_002_001_02_244Impl()
        }
        return pointShowCardImpl!!
    }

    fun getShareButtonImpl() : Point_002_003_01_244Impl{
        if(pointShareButtonImpl == null){
            pointShareButtonImpl = Point_002_003_01_244Impl()
        }
        return pointShareButtonImpl!!
    }

    fun getQrcodeClickReportImpl() : Point_003_001_01_244Impl{
        if(qrcodePointImpl == null){
            qrcodePointImpl = Point_003_001_01_244Impl()
        }
        return qrcodePointImpl!!
    }

    fun getStaticResultShowImpl(): Point_004_001_02_244Impl {
        if(pointStaticResultShowImpl == null){
            pointStaticResultShowImpl = Point_004_001_02_244Impl()
        }
        return pointStaticResultShowImpl!!
    }

    fun getStaticResultClickImpl(): Point_004_002_01_244Impl {
        if(pointStaticResultClickImpl == null){
            pointStaticResultClickImpl = Point_004_002_01_244Impl()
        }
        return pointStaticResultClickImpl!!
    }

    fun getDynamicResultShowImpl(): Point_005_001_02_244Impl {
        if(dynamicResultShow == null){
            dynamicResultShow = Point_005_001_02_244Impl()
        }
        return dynamicResultShow!!
    }

    fun getDynamicResultClickImpl(): Point_005_002_01_244Impl {
        if(dynamicResultClick == null){
            dynamicResultClick = Point_005_002_01_244Impl()
        }
        return dynamicResultClick!!
    }

    fun getDynamicStartPreviewImpl(): Dynamic_Point_002_001_02_244Impl {
        if(dynamicStartPreview == null){
            dynamicStartPreview = Dynamic_Point_002_001_02_244Impl()
        }
        return dynamicStartPreview!!
    }

    fun getFullScreenResultImpl(): Point_006_000_02_244Impl {
        if(pointFullScreenResult == null){
            pointFullScreenResult = Point_006_000_02_244Impl()
        }
        return pointFullScreenResult!!
    }

    /**
     * Unlike the other cutout getters, this one returns a 002-prefixed point type, so cutout
     * listening is reported through that object.
     */
    fun getCutoutListenerImpl(): Point_002_001_13_244Impl {
        if (pointCutoutListener == null) {
            pointCutoutListener = Point_002_001_13_244Impl()
        }
        return pointCutoutListener!!
    }

    fun getCutoutEnterImpl(): Point_007_001_02_244Impl {
        if(pointCutoutEnter == null){
            pointCutoutEnter = Point_007_001_02_244Impl()
        }
        return pointCutoutEnter!!
    }

    fun getCutoutMagicMoveImpl():Point_002_004_210_244Impl {
        if (pointCutoutMagicMove == null) {
            pointCutoutMagicMove = Point_002_004_210_244Impl()
        }
        return pointCutoutMagicMove!!
    }

    fun getCutoutPopClickImpl(): Point_007_001_01_244Impl {
        if (pointCutoutPopClick == null) {
            pointCutoutPopClick = Point_007_001_01_244Impl()
        }
        return pointCutoutPopClick!!
    }

    fun getCutoutShareClickImpl(): Point_007_002_01_244Impl {
        if (pointCutoutShareClick == null) {
            pointCutoutShareClick = Point_007_002_01_244Impl()
        }
        return pointCutoutShareClick!!
    }

    fun getCutoutValueStateImpl(): Point_00002_244Impl {
        if (pointCutoutValueState == null) {
            pointCutoutValueState = Point_00002_244Impl()
        }
        return pointCutoutValueState!!
    }

    /**
     * Caches the SDK choice: 0 means no SDK, 1 the TrackerConfig path, 2 the VivoSDKTracker path.
     */
    private var reportSdk = REPORT_SDK_NOT_INIT
    /**
     * Only the first call runs switchReportSdk and its initialisation side effects; a result of 0
     * is cached too, so later calls return 0 even if network access is enabled afterwards.
     */
    fun getReportSdkAndInit(): Int {
        if (reportSdk == REPORT_SDK_NOT_INIT) {
            reportSdk = switchReportSdk()
        }
        return reportSdk
    }

    private fun switchReportSdk(): Int {
        val config = LiveTextConfig
        // With network access off, neither SDK is touched and 0 is returned at once.
        if (!config.isNetworkAccess) {
            return 0
        }
        try {
            // Referring to the class is what makes it load; if the library is absent, the
            // resulting error is a Throwable but not an Exception, which is why the catch below
            // takes Throwable.
            val checkClass = TrackerConfig::class.java.simpleName
            if ("" != checkClass) {
                Log.i(TAG,"vcode report class find")
                val eventClass = SingleEvent::class.java.simpleName
                if ("" != eventClass) {
                    Log.i(TAG, "vcode report event class find")
                    // The identifier is set before initByComponent; the cast to Application throws
                    // if the context is some other type, and the catch then lets the second SDK be
                    // tried.
                    TrackerConfig.setIdentifier("YOUR_APP_ID", config.identifier)
                    val moduleInfo =
                        ModuleInfo("YOUR_APP_ID", "4300", "4.3.0.0", "null", 1)
                    TrackerConfig.initByComponent(
                        LiveTextManager.instance.context as Application,
                        false, moduleInfo
                    )
                    // Returning here means the second SDK is never initialised once this path
                    // succeeds.
                    return 1
                }
            }
        } catch (e: Throwable) {
            Log.e(TAG, "vcode class not find or version old", e)
        }
        // Reached only when the first path threw or its checks failed.
        try {
            val checkClass = VivoDataReport::class.java.simpleName
            if ("" != checkClass) {
                Log.i(TAG,"STARSDK report class find")
                val eventClass = com.vivo.analytics.single.SingleEvent::class.java.simpleName
                if ("" != eventClass) {
                    Log.i(TAG, "STARSDK report event class find")
                    // The callback is registered before init() and only logs: dropped events are
                    // logged by their event type, then the response code, action and message are
                    // logged.
                    VivoSDKTracker.registerCallback("YOUR_APP_ID", object : Callback {
                        override fun onRespond(
                                code: Int,
                                action: String,
                                events: List<Event>,
                                msg: String
                            ) {
                                for (event in events) {
                                    if (event.eventType == 101) {
                                        Log.i(TAG, "onDroppedTraceEvent: " + event.eventId)

                                    } else if (event.eventType == 102) {
                                        Log.i(TAG, "onDroppedSingleEvent: " + event.eventId)
                                    } else if (event.eventType == 103) {
                                        Log.i(TAG, "onDroppedMonitorEvent: " + event.eventId)
                                    }
                                }
                                Log.e(
                                    TAG,
                                    "appId YOUR_APP_ID onRespond: $code , action: $action , msg: $msg")
                            }
                        }
                    )
                    // init() runs before setAppIdConfig, and the config it sets turns off the
                    // default identifiers.
                    VivoSDKTracker.init(LiveTextManager.instance.context, "YOUR_APP_ID", "4.3.0.0")
                    val appConfig = AppIdConfig.Builder()
                        .setIdentifiers(32)
                        .setDefaultIdentifiersEnable(false).build()
                    VivoSDKTracker.setAppIdConfig("YOUR_APP_ID", appConfig)
                    return 2
                }
            }
        } catch (e: Throwable) {
            Log.e(TAG, "STARSDK report class not find", e)
        }

        // Neither SDK could be set up, so reporting is marked as unavailable.
        return 0
    }

    /**
     * Call this when cutout starts; later reports measure elapsed time against startCutoutTime.
     */
    fun setStartCutoutTime() {
        startCutoutTime = SystemClock.uptimeMillis()
    }

    /**
     * The counts are computed on a worker thread through VWorkerManager.singleExecute, so code
     * that reads the fields right after this call may still see the old values. totalWordNum is
     * the length of the joined text, counted in UTF-16 characters.
     */
    fun setWordNumberInfo(wrapbean: OfflineOcrResultWrapBean) {
        VWorkerManager.singleExecute {
            totalWord = PointUtils.getTotalWords(wrapbean)
            totalWordNum = totalWord.length
            totalRareWordNum = PointUtils.getRareNumber(wrapbean)
            minorLangNumberJson = PointUtils.getMinorLangNumJson(wrapbean.textContent)
        }
    }

    /**
     * Sets the counts at once on the calling thread and leaves totalWord unchanged, so it still
     * holds the text from the last wrapper-bean call.
     */
    fun setWordNumberInfo(totalWordNum: Int, totalRareWordNum: Int, minorLangNumberJsonTmp: String ){
        this.totalWordNum = totalWordNum
        this.totalRareWordNum = totalRareWordNum
        minorLangNumberJson = minorLangNumberJsonTmp
    }
}
