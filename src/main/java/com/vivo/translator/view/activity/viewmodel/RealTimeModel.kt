/*
 * Runs one real-time speech translation session: it starts RealTimeManager and turns its
 * recognition and translation callbacks into MyRealTimeInfo sentences. A sentence is posted to
 * infoData when it starts and to finalInfoData when it changes, and isNewSentence chooses between
 * the two. appendSegmentText and mergeAsrText keep the joined source and translated text in step
 * with the current sentence. addToDetail stores sentences in batches of five, and loadDetails adds
 * or updates one history row keyed by recordId. The model owns the audio route, the bound
 * foreground service, optional recording to a file and three countdown timers;
 * startRealTimeService should run before startRecognize so that onError has a handler.
 */
package com.vivo.translator.view.activity.viewmodel

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.audiopolicy.AudioMixingRule
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemProperties
import android.text.TextUtils
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.AppTranslator
import com.vivo.translator.R
import com.vivo.translator.model.bean.MyRealTimeInfo
import com.vivo.translator.model.bean.RealTimeAsrInfo
import com.vivo.translator.model.bean.RealTimeBean
import com.vivo.translator.model.bean.RealTimeDetailBean
import com.vivo.translator.model.bean.RealTimeTranslateInfo
import com.vivo.translator.service.RealTimeService
import app.listener2.RealTimeListener
import app.util2.TraceReporter
import app.util2.TranslateLogReporter
import app.report.ErrorReporter
import data.store.DataManager
import app.tts.RealTimeManager
import app.util.FileUtils2
import app.util.LogUtil2
import app.util.NetworkUtil2
import app.util.isInSplitMode
import app.util.ToastUtil
import app.util.WindowUtil

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Holds one session's state. The engine listener, the timers and the storage callbacks all read
 * and write the fields below, and recordId and the counters persist for the model's lifetime.
 */
class RealTimeModel : ViewModel() {
    private val tag: String = "RealTimeModel" // 日志标识

    val infoData = MutableLiveData<MyRealTimeInfo>() // 新增句子的LiveData

    val finalInfoData = MutableLiveData<MyRealTimeInfo>() // 当前句子更新的LiveData

    private var originTexts = ArrayList<String>() // 存储识别结果的原文列表

    private var translateTexts = ArrayList<String>() // 存储翻译结果的译文列表

    /**
     * Counts sentences appended by appendSegmentText. Adding is still allowed at 20, so the
     * history text lists hold at most 21 sentences; after that they stop changing.
     */
    private var segmentCount = 0 // 已添加的句子计数器

    /**
     * Cleared after the first onTranslateUpdate. While it is true, a translation update always
     * takes its start time from bg. Afterwards, a zero start time falls back to ed.
     */
    var isSegmentStart = true // 标记当前是否为第一段识别

    private var currentInfo: MyRealTimeInfo? = null // 当前正在处理的实时信息对象

    /**
     * Set true by startRecognize and by every onTranslateUpdate, and cleared when onAsrInfo or
     * onTranslateInfo posts a new sentence. It selects between creating a new MyRealTimeInfo and
     * updating the current one.
     */
    var isNewSentence = true // 下一个结果是否开始新的句子

    val autoPlayData = MutableLiveData<Boolean>(false) // 自动播放开关：是否自动播放翻译的语音

    val historyData = MutableLiveData<Pair<RealTimeBean?, Boolean>>() // 历史记录LiveData：包含历史记录bean和停止标记

    /**
     * Compared in onTtsResult against autoPlayData, together with lastDeviceSet against
     * isDeviceSet; only a change in either one leads to togglePlayStatus.
     */
    var lastAutoPlay: Boolean = false // 上次TTS结果时的自动播放状态

    val showPromptData = MutableLiveData<Boolean>() // 智能分屏是否可用

    val mirrorData = MutableLiveData<Boolean>() // 分屏状态LiveData

    private var countDownTimer: CountDownTimer? = null // 识别倒计时器

    val recordTimeoutData = MutableLiveData<Boolean>() // 录音超时状态LiveData

    val maxRecordSeconds: Int = 600 // 倒计时秒数（10分钟）

    /**
     * Stops startRecognize from starting overlapping sessions. It is cleared when a session starts
     * and set again by onEnd and by every error path.
     */
    var canStartRecognize: Boolean = true // can start recognize

    val startRecognizeData = MutableLiveData<Boolean>() // 是否开始识别LiveData

    var sessionId: String? = null // 语音识别服务的session ID

    var isRecording: Boolean = false // 是否保存录音

    private var serviceBound: Boolean = false // 服务是否已绑定

    private var recordingTimer: CountDownTimer? = null // 录音计时器，每秒累加时长

    val timeData = MutableLiveData<Long>(0L) // 录音时长LiveData（秒）

    val errorData = MutableLiveData<Boolean>() // 错误状态LiveData（错误发生标记）

    /**
     * Generated once per model. It is used as the history row id, as the parent id of every detail
     * and as the recording file name, so all writes of this model land in the same record.
     */
    private var recordId: String = UUID.randomUUID().toString() // 当前记录唯一ID

    /**
     * Set to recordId only after a bean was built and handed to the insert, so a second addHistory
     * call for the same record returns early.
     */
    private var lastHistoryId: String? = null // 最后添加的历史记录ID，用于防重复添加

    private val detailList = ArrayList<RealTimeDetailBean>() // 待写入的详情

    /**
     * Number of full five-item detail batches that storage has confirmed. addToDetail multiplies
     * it by batchCount to find where the next unsaved slice starts, and it only advances in the
     * insert success callback.
     */
    private val batchCounter = AtomicInteger(0) // 批量写入计数器

    private val batchCount: Int = 5 // Batch insert size

    private var recordDir: String = FileUtils2.getAppFilesDir("realtime") // 录音文件所在目录

    private var recordPath: String? = null // 录音文件保存路径

    private var handler: Handler? = null // 主线程Handler，用于处理延迟任务

    /**
     * Copied from lastEndTime at each startRecognize and added to every bg and ed the engine
     * reports, so a restarted session's timestamps continue after the previous one. For example,
     * lastEndTime 5000 and bg 300 give startTime 5300.
     */
    private var timeOffset: Int = 0 // 时间偏移量，用于调整时间戳对齐

    /**
     * Latest offset-adjusted ed seen in onAsrInfo or onTranslateUpdate; only positive ed values
     * update it.
     */
    private var lastEndTime: Int = 0 // 上一次结束时间戳

    private var historyBean: RealTimeBean? = null // 数据库存储的历史记录实体

    private var asrStartTime: Long = 0 // 语音识别开始时间戳

    private var playStartTime: Long = 0 // TTS播放开始时间戳

    private var lockTimer: CountDownTimer? = null // 锁屏状态倒计时器

    val lockSeconds: Int = 180 // 锁屏超时时间（秒）

    val lockData = MutableLiveData<Boolean>() // 锁屏状态LiveData

    /**
     * Set only after forceAudioMode has changed both the mode and the speaker without an
     * exception; restoreAudioMode does nothing until then.
     */
    private var isForceSetMode: Boolean = false // 是否已强制设置模式

    private var lastToastTime: Long = 0 // 上次显示退出提示的时间戳

    private val toastInterval: Int = 2000 // 双击退出间隔（毫秒）

    private var serviceBinder: RealTimeService.LocalBinder? = null // 服务绑定对象

    /**
     * Captures the service's LocalBinder so that release can call stopService on it. Disconnection
     * only logs and keeps the old binder reference.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            LogUtil2.logInfo(tag, "onServiceConnected--->")
            serviceBinder = binder as RealTimeService.LocalBinder?
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            LogUtil2.logInfo(tag, "onServiceDisconnected--->")
        }
    }

    private var fromLan: String? = null // 源语言代码

    private var toLan: String? = null // 目标语言代码

    private var audioManager: AudioManager? = null // 系统AudioManager对象

    var isDeviceSet: Boolean = false // 是否连接了耳机或蓝牙设备

    var lastDeviceSet: Boolean = false // 上次TTS结果时的设备连接状态

    /**
     * Only applySpeakerphone writes this, and always to false. onTtsResult checks it before
     * re-applying the audio route.
     */
    var speakerReady: Boolean = true // 扬声器就绪状态标志
        private set

    private var recordStream: FileOutputStream? = null // 录音文件的输出流对象

    /**
     * True after closeRecordingStream has succeeded; openRecordingFile clears it again.
     */
    private var recordClosed: Boolean = false // 录音文件是否已关闭的标志

    /**
     * Pieces of the current sentence's original text, built by mergeAsrText. The last element is
     * the piece still being recognized, and createNewInfo empties the list.
     */
    private var asrSegments = ArrayList<String>() // 当前句子的识别分段

    /**
     * Undoes forceAudioMode by turning the speakerphone off and returning to MODE_NORMAL. It runs
     * only on supported platforms and only after a successful force. With a null audioManager it
     * logs, and the null-checked calls then do nothing.
     */
    private fun restoreAudioMode() {
        LogUtil2.logInfo(tag, "recoverSetMode--->")
        if (!isPlatformSupported()) {
            LogUtil2.logWarn(tag, "recoverSetMode isPlatformSupported false")
            return
        }
        if (!isForceSetMode) {
            LogUtil2.logWarn(tag, "recoverSetMode mIsForceSetMode is false")
            return
        }
        if (audioManager == null) {
            LogUtil2.logWarn(tag, "recoverSetMode audioManager is null")
        }
        try {
            audioManager?.isSpeakerphoneOn = false
            audioManager?.mode = AudioManager.MODE_NORMAL
        } catch (e: RuntimeException) {
            LogUtil2.logError(tag, "recoverSetMode RuntimeException: " + e.message)
        } catch (e: Exception) {
            LogUtil2.logError(tag, "recoverSetMode Exception: " + e.message)
        }
    }

    /**
     * Starts a fresh sentence. It empties the ASR piece buffer and gives the new info an id taken
     * from the current time in milliseconds, which buildDetails later stores as the detail id.
     */
    private fun createNewInfo() {
        asrSegments.clear()
        currentInfo = MyRealTimeInfo().apply {
            this.id = System.currentTimeMillis().toString()
        }
        LogUtil2.logDebug(tag, "addNewData true")
    }

    /**
     * Inserts a list of detail rows through DataManager and skips an empty list. A failure is
     * logged and reported, and a partial batch leaves batchCounter unchanged, so the next slice
     * still starts at the same offset.
     */
    private fun addDetails(isBatchFull: Boolean, isStop: Boolean, tempList: ArrayList<RealTimeDetailBean>) {
        if (tempList.isEmpty()) {
            return
        }
        LogUtil2.logDebug(tag, "addDetail tempList:" + tempList.size)
        DataManager.getInstance().insertRealTimeDetails(tempList, isStop, object : DataManager.InsertCallback {
            override fun onDataAddFail() {
                LogUtil2.logError(tag, "onDataAddFail Detail!")
                ErrorReporter.getInstance().setEventId("10064_21").setSubEventId("10064_21_1").report()
            }

            override fun <T> onDataAdded(obj: T) {
                if (isBatchFull) {
                    // Counting only after the store confirms means that a failed full batch is
                    // sent again from the same offset by the next addToDetail call.
                    batchCounter.getAndAdd(1)
                }
                LogUtil2.logDebug(tag, "onDataAdded Detail:$batchCounter")
            }
        })
    }

    /**
     * Creates the history row for recordId from the session's sentences and posts the bean, or
     * null, with isStop to historyData on every path. It returns early with null when the list is
     * empty, when storage space is short, or when this record was already added.
     */
    private fun addHistory(isStop: Boolean, infoList: CopyOnWriteArrayList<MyRealTimeInfo>?) {
        if (infoList == null || infoList.isEmpty()) {
            historyData.postValue(Pair(null, isStop))
            return
        }
        LogUtil2.logDebug(tag, "addHistory:" + infoList.size)
        // 检查存储空间
        if (!FileUtils2.hasEnoughExternalSpace()) {
            LogUtil2.logError(tag, "storage space not Enough")
            ToastUtil.showToast(AppTranslator.application.getString(R.string.storage_space_not_enough_txt))
            historyData.postValue(Pair(null, isStop))
            return
        }
        // historyBean is only assigned in this method, and lastHistoryId is set to recordId right
        // afterwards, so passing this check means no bean exists yet for the record.
        if (lastHistoryId == recordId) {
            LogUtil2.logError(tag, "addHistory is add")
            historyData.postValue(Pair(null, isStop))
            return
        }
        // The first type-0 sentence with real source text (not empty and not the literal string
        // "null") decides whether a bean is built at all. Without one, historyBean stays null and
        // nothing is inserted.
        val firstOpt = infoList.stream()
            .filter { info -> info.type == 0 && !TextUtils.isEmpty(info.intermediateSrc) && !TextUtils.equals("null", info.intermediateSrc) }
            .findFirst()
        if (firstOpt.isPresent) {
            val first = firstOpt.get()
            LogUtil2.logDebug(tag, "firstData:$first")
            historyBean = RealTimeBean().apply {
                this.id = recordId
            }
            historyBean?.setFromLanCode(fromLan)
            historyBean?.setToLanCode(toLan)
            historyBean?.setRecordPath(recordPath)
            historyBean?.setRecorded(isRecording)
            joinTextsToBean()
            historyBean?.setDate(System.currentTimeMillis())
            // The duration starts as the first valid sentence's endTime and is replaced below by
            // the last type-0 sentence with a positive endTime. For example, sentences ending at
            // 1200 and 8400 give 8400.
            historyBean?.setRecordDuration(first.endTime.toLong())
        }
        val lastOpt = infoList.stream()
            .filter { info -> info.type == 0 && info.endTime > 0 }
            .reduce { _, rhs -> rhs }
        if (lastOpt.isPresent) {
            val last = lastOpt.get()
            LogUtil2.logDebug(tag, "lastData:$last")
            historyBean?.setRecordDuration(last.endTime.toLong())
        }

        // The bean is posted before the insert completes, so observers receive it even if storage
        // fails afterwards.
        historyData.postValue(Pair(historyBean, isStop))
        historyBean?.let {
            lastHistoryId = recordId
            LogUtil2.logDebug(tag, "addHistory:$it")
            DataManager.getInstance().insertRealTime(it, object : DataManager.InsertCallback {
                override fun onDataAddFail() {
                    LogUtil2.logError(tag, "onDataAddFail History!")
                    ErrorReporter.getInstance().setEventId("10064_21").setSubEventId("10064_21_1").report()
                }

                override fun <T> onDataAdded(obj: T) {
                    LogUtil2.logDebug(tag, "onDataAdded History!")
                }
            })
        }
    }

    /**
     * Concatenates the stored sentences, without separators, into the bean's original and
     * translated text. An empty list leaves that part of the bean unchanged.
     */
    private fun joinTextsToBean() {
        if (!originTexts.isEmpty()) {
            val originBuilder = StringBuilder()
            for (str in originTexts) {
                originBuilder.append(str)
            }
            historyBean?.setOriginText(originBuilder.toString())
        }
        if (!translateTexts.isEmpty()) {
            val translateBuilder = StringBuilder()
            for (str in translateTexts) {
                translateBuilder.append(str)
            }
            historyBean?.setTranslateText(translateBuilder.toString())
        }
    }

    /**
     * Builds the current sentence's original text from ASR pieces. Each result overwrites the last
     * slot, and a type-0 result closes that slot by appending an empty one for the next piece. For
     * example, partial "Hi" gives [Hi]; type-0 "Hi there" gives [Hi there, ""]; partial "how"
     * gives [Hi there, how] and returns "Hi therehow". Only the first slot is requested with
     * getOriginalText(true).
     */
    private fun mergeAsrText(asrInfo: RealTimeAsrInfo): String {
        if (asrSegments.isEmpty()) {
            val text = asrInfo.getOriginalText(true)
            asrSegments.add(text)
            if (asrInfo.type == 0) {
                asrSegments.add("")
            }
            return text
        }
        val lastIndex = asrSegments.size - 1
        asrSegments[lastIndex] = asrInfo.getOriginalText(lastIndex == 0)
        if (asrInfo.type == 0) {
            asrSegments.add("")
        }
        val buffer = StringBuffer()
        for (segment in asrSegments) {
            buffer.append(segment)
        }
        return buffer.toString()
    }

    /**
     * Turns a slice of sentences into detail rows tied to recordId. It keeps type-0 sentences with
     * real source text and every type-5 entry. The slice size decides the batch kind: a multiple
     * of batchCount counts as a full batch and also adds or updates the history row, and any other
     * size is written as a partial batch.
     */
    private fun buildDetails(infoList: CopyOnWriteArrayList<MyRealTimeInfo>?, isStop: Boolean) {
        if (infoList == null || infoList.isEmpty()) {
            return
        }
        // detailList is shared by every call, so its contents are replaced each time before being
        // handed to addDetails.
        detailList.clear()
        for (i in infoList.indices) {
            val info = infoList[i]
            if ((info.type == 0 && !TextUtils.isEmpty(info.intermediateSrc) && !TextUtils.equals(info.intermediateSrc, "null")) || info.type == 5) {
                val detail = RealTimeDetailBean()
                detail.setParentId(recordId)
                detail.setId(info.id)
                detail.setOriginText(info.intermediateSrc)
                detail.setTranslateText(info.intermediateResult)
                detail.setStartTime(info.startTime.toLong())
                detail.setEndTime(info.endTime.toLong())
                detail.setType(info.type)
                LogUtil2.logDebug(tag, "fromLanCode = ${info.fromLanCode} ,toLanCode = ${info.toLanCode}")
                detail.setFromLanCode(info.fromLanCode)
                detail.setToLanCode(info.toLanCode)
                detailList.add(detail)
            }
        }
        // 一个完整批次写入后同时新增或更新历史记录
        if (infoList.size % batchCount == 0) {
            addDetails(true, isStop, detailList)
            loadDetails(false, infoList)
        } else {
            addDetails(false, isStop, detailList)
        }
    }

    /**
     * Switches to MODE_IN_COMMUNICATION with the speakerphone on, only on platforms that
     * isPlatformSupported accepts. isForceSetMode is set only if both assignments complete, and
     * that flag is what later lets restoreAudioMode run.
     */
    private fun forceAudioMode() {
        LogUtil2.logInfo(tag, "forceSetMode--->")
        if (!isPlatformSupported()) {
            LogUtil2.logWarn(tag, "forceSetMode isPlatformSupported false")
            return
        }
        if (audioManager == null) {
            LogUtil2.logWarn(tag, "forceSetMode audioManager is null")
        }
        try {
            audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager?.isSpeakerphoneOn = true
            isForceSetMode = true
        } catch (e: RuntimeException) {
            LogUtil2.logError(tag, "forceSetMode RuntimeException: " + e.message)
        } catch (e: Exception) {
            LogUtil2.logError(tag, "forceSetMode Exception: " + e.message)
        }
    }

    /**
     * Chooses one of three long toasts: disconnected when no network is connected, unavailable
     * when one is connected but not usable, and no-response otherwise.
     */
    private fun showStateToast() {
        if (!NetworkUtil2.isNetworkConnected()) {
            ToastUtil.showToastFor(
                AppTranslator.application.resources.getString(R.string.network_disconnected_text),
                Toast.LENGTH_LONG
            )
        } else if (!NetworkUtil2.isNetworkAvailable()) {
            ToastUtil.showToastFor(
                AppTranslator.application.resources.getString(R.string.network_unavailable_text),
                Toast.LENGTH_LONG
            )
        } else {
            ToastUtil.showToastFor(
                AppTranslator.application.resources.getString(R.string.vtrans_network_no_response_txt),
                Toast.LENGTH_LONG
            )
        }
    }

    /**
     * Refreshes the row that addHistory created; without a bean or without sentences it does
     * nothing. Texts are rejoined only if a valid type-0 sentence exists, and the duration follows
     * the last type-0 sentence with a positive endTime. The bean is posted to historyData before
     * the asynchronous update is sent.
     */
    private fun updateHistory(isStop: Boolean, infoList: CopyOnWriteArrayList<MyRealTimeInfo>?) {
        if (infoList == null || infoList.isEmpty()) {
            return
        }
        if (historyBean == null) {
            return
        }
        val firstOpt = infoList.stream().filter { info -> info.type == 0 && !TextUtils.isEmpty(info.intermediateSrc) && !TextUtils.equals("null", info.intermediateSrc) }.findFirst()
        val lastOpt = infoList.stream().filter { info -> info.type == 0 && info.endTime > 0 }.reduce { _, rhs -> rhs }
        if (firstOpt.isPresent) {
            joinTextsToBean()
        }
        if (lastOpt.isPresent) {
            val last = lastOpt.get()
            historyBean?.setRecordDuration(last.endTime.toLong())
        }
        historyData.postValue(Pair(historyBean, isStop))
        LogUtil2.logDebug(tag, "updateHistory:$historyBean")
        DataManager.getInstance().updateRealTime(historyBean, object : DataManager.UpdateCallback {
            override fun onDataUpdateFail(code: Int) {
                LogUtil2.logError(tag, "onDataUpdateFail History:$code")
            }

            override fun <T> onDataUpdated(obj: T) {
                LogUtil2.logDebug(tag, "onDataUpdated History!")
            }
        })
    }

    /**
     * infoData signals a newly started sentence, and finalInfoData below signals a change to the
     * same currentInfo object. Both use setValue, so they have to be called on the main thread.
     */
    private fun postCurrentInfo() {
        infoData.setValue(currentInfo)
    }

    private fun postFinalInfo() {
        finalInfoData.setValue(currentInfo)
    }

    /**
     * Flushes and closes the file stream, then marks it as closed. If flush or close throws, the
     * field and the flag keep their previous values and only a log line is written.
     */
    private fun closeRecordingStream() {
        try {
            recordStream?.flush()
            recordStream?.close()
            recordStream = null
            recordClosed = true
        } catch (e: java.io.IOException) {
            LogUtil2.logError(tag, "writeRecodingEnd IOException:" + e.message)
        }
    }

    /**
     * Fetches the system AudioManager once. Every audio helper calls this first, so the field is
     * filled before use.
     */
    private fun initAudioManager() {
        LogUtil2.logInfo(tag, "initAudioManager--->")
        if (audioManager == null) {
            audioManager = AppTranslator.application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        } else {
            LogUtil2.logWarn(tag, "audioManager not null")
        }
    }

    /**
     * Reports whether the current communication device is the built-in earpiece.
     * getCommunicationDevice exists only from API 31; on older platforms the NoSuchMethodError is
     * swallowed and the method returns false.
     */
    private fun isCommunicationDeviceEarpiece(): Boolean {
        initAudioManager()
        if (audioManager != null) {
            try {
                val audioDevice = audioManager?.communicationDevice
                if (audioDevice != null && audioDevice.type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) {
                    return true
                }
            } catch (error: NoSuchMethodError) {
            }
        }
        return false
    }

    /**
     * Reads two system properties. It accepts only the solution value "QCOM", or "MTK" together
     * with one specific platform value. A missing property reads as "def", and any exception
     * yields false.
     */
    private fun isPlatformSupported(): Boolean {
        LogUtil2.logInfo(tag, "isPlatformSupported--->")
        try {
            val solution: String = SystemProperties.get("ro.vivo.product.solution", "def")
            LogUtil2.logInfo(tag, "solution: $solution")
            if (solution == "QCOM") {
                return true
            }
            if (solution == "MTK") {
                val platform: String = SystemProperties.get("ro.vivo.product.platform", "def")
                LogUtil2.logInfo(tag, "platform: $platform")
                return platform == "MTK6993"
            }
            return false
        } catch (e: RuntimeException) {
            LogUtil2.logError(tag, "isPlatformSupportedAudioManager RuntimeException: " + e.message)
        } catch (e: Exception) {
            LogUtil2.logError(tag, "isPlatformSupportedAudioManager Exception: " + e.message)
        }
        return false
    }

    /**
     * With a headset or Bluetooth device set, it starts Bluetooth SCO; otherwise it only checks
     * whether the earpiece is the communication device and logs the result. Both branches clear
     * speakerReady.
     */
    private fun applySpeakerphone() {
        LogUtil2.logInfo(tag, "setSpeakerphoneOn --->")
        initAudioManager()
        if (isDeviceSet) {
            audioManager?.startBluetoothSco()
            LogUtil2.logInfo(tag, "audioManager?.isSpeakerphoneOn false" + " startBluetoothSco")
        } else {
            if (!isCommunicationDeviceEarpiece()) {
                LogUtil2.logInfo(tag, "audioManager?.isSpeakerphoneOn true")
            } else {
                LogUtil2.logInfo(tag, "audioManager?.isSpeakerphoneOn false")
            }
        }
        speakerReady = false
    }

    fun isWiredHeadsetOn(): Boolean {
        initAudioManager()
        return audioManager?.isWiredHeadsetOn == true
    }

    /**
     * Tears the session down in order. It stops the engine and cancels all three timers, then
     * unbinds only if bindService succeeded, because unbinding an unregistered connection throws.
     * It then stops Bluetooth SCO and the service, drops pending handler work so that a delayed
     * handleRecognizeError cannot restart recognition, closes the recording file and restores the
     * audio mode.
     */
    fun release(context: Context) {
        LogUtil2.logInfo(tag, "onDestroy--->")
        cancelRecognizeAndDestroy()
        cancelCountDownTimer()
        cancelLockTimer()
        cancelRecordingTimer()
        if (serviceBound) {
            context.unbindService(serviceConnection)
        }
        audioManager?.stopBluetoothSco()
        serviceBinder?.stopService()
        serviceBinder = null
        handler?.removeCallbacksAndMessages(null)
        handler = null
        closeRecordingStream()
        restoreAudioMode()
    }

    fun cancelRecognizeAndDestroy() {
        RealTimeManager.getInstance().cancelRecognize()
        RealTimeManager.getInstance().destroyEngine()
    }

    /**
     * Asks the engine to stop and freezes the recording-time counter. canStartRecognize is reset
     * later by onEnd, not here.
     */
    fun stopRecognize() {
        RealTimeManager.getInstance().stopRecognize()
        cancelRecordingTimer()
    }

    /**
     * Applies the current autoPlayData. False pauses TTS. True or an unset value re-applies the
     * audio route, resumes TTS and stamps playStartTime, from which onAsrInfo reports the playback
     * delay.
     */
    fun togglePlayStatus() {
        if (autoPlayData.value == false) {
            RealTimeManager.getInstance().pauseTts()
            LogUtil2.logInfo(tag, "setPlayStatus stopPlayTts")
        } else {
            applySpeakerphone()
            RealTimeManager.getInstance().resumeTts()
            playStartTime = System.currentTimeMillis()
            LogUtil2.logInfo(tag, "setPlayStatus startPlayTts")
        }
    }

    /**
     * Mirrors currentInfo into the history text lists. With isNew, its source and result are
     * appended as a new sentence; otherwise the last entries are replaced by the current values. A
     * null source or result is not added, and once segmentCount exceeds 20 both lists stay as they
     * are.
     */
    fun appendSegmentText(isNew: Boolean = true) {
        // 同步当前句子的原文与译文
        if (segmentCount <= 20) {
            if (isNew) {
                currentInfo?.intermediateSrc?.let { originTexts.add(it) }
                currentInfo?.intermediateResult?.let { translateTexts.add(it) }
                segmentCount++
            } else {
                if (segmentCount > 0) {
                    if (originTexts.isNotEmpty()) {
                        originTexts.removeAt(originTexts.size - 1)
                    }
                    if (translateTexts.isNotEmpty()) {
                        translateTexts.removeAt(translateTexts.size - 1)
                    }
                }
                currentInfo?.intermediateSrc?.let { originTexts.add(it) }
                currentInfo?.intermediateResult?.let { translateTexts.add(it) }
            }
        }
    }

    /**
     * Sends the next unsaved slice to buildDetails, starting at batchCounter full batches of five.
     * While running, it waits until a whole batch exists: counter 1 and size 10 send items 5 to 9.
     * On stop it sends whatever remains: counter 2 and size 12 send items 10 and 11, while size 10
     * gives an empty slice that buildDetails ignores.
     */
    fun addToDetail(isStop: Boolean, infoList: ArrayList<MyRealTimeInfo>?) {
        if (infoList == null || infoList.isEmpty()) {
            return
        }
        if (!FileUtils2.hasEnoughExternalSpace()) {
            LogUtil2.logError(tag, "storage space not Enough")
            ToastUtil.showToast(AppTranslator.application.getString(R.string.storage_space_not_enough_txt))
            return
        }
        val size = infoList.size
        if (isStop) {
            if (batchCounter.get() * batchCount <= size) {
                buildDetails(
                    CopyOnWriteArrayList(
                        infoList.subList(
                            batchCounter.get() * batchCount,
                            size
                        )
                    ), isStop
                )
            }
        } else if (size >= (batchCounter.get() + 1) * batchCount) {
            buildDetails(
                CopyOnWriteArrayList(
                    infoList.subList(
                        batchCounter.get() * batchCount,
                        (batchCounter.get() + 1) * batchCount
                    )
                ), isStop
            )
        }
        LogUtil2.logDebug(
            tag,
            "addToDetail isStop:$isStop,BATCH_COUNT:$batchCounter,size:$size"
        )
    }

    /**
     * Chooses between creating and updating the history row by looking up recordId. A loaded
     * result leads to updateHistory and none leads to addHistory; each receives isStop and the
     * same list.
     */
    fun loadDetails(isStop: Boolean, infoList: CopyOnWriteArrayList<MyRealTimeInfo>?) {
        DataManager.getInstance().loadRealTimeByText(recordId, object : DataManager.LoadCallback {
            override fun <T> onDataLoaded(loadedData: T) {
                LogUtil2.logDebug(tag, "onDataLoaded:$loadedData")
                if (null != loadedData) {
                    updateHistory(isStop, infoList)
                } else {
                    addHistory(isStop, infoList)
                }
            }
        })
    }

    /**
     * Arms the recording timeout. The timer runs (600 + 1) * 1000 = 601000 ms and then posts true
     * to recordTimeoutData. onAsrInfo calls this after every ASR result, so the timeout fires only
     * after 601 seconds without one. Cancelling leaves the field set, so after the first call the
     * same timer object is restarted from its full length.
     */
    fun startCountDownTimer() {
        cancelCountDownTimer()
        if (countDownTimer == null) {
            var remaining = maxRecordSeconds
            countDownTimer = object : CountDownTimer((remaining + 1) * 1000L, 1000L) {
                override fun onFinish() {
                    LogUtil2.logDebug(tag, "startCountDownTimer onfinish")
                    recordTimeoutData.setValue(true)
                }

                override fun onTick(millisUntilFinished: Long) {
                    if (remaining == 0) {
                        remaining = maxRecordSeconds
                    } else {
                        remaining--
                    }
                }
            }
        }
        countDownTimer?.start()
    }

    /**
     * Same pattern with lockSeconds: 181000 ms after start, lockData becomes true and the timer
     * cancels itself. A new call restarts the same timer from its full length.
     */
    fun startLockTimer() {
        cancelLockTimer()
        if (lockTimer == null) {
            var remaining = lockSeconds
            lockTimer = object : CountDownTimer((remaining + 1) * 1000L, 1000L) {
                override fun onFinish() {
                    LogUtil2.logDebug(tag, "startLockTimer onfinish")
                    lockData.setValue(true)
                    cancelLockTimer()
                }

                override fun onTick(millisUntilFinished: Long) {
                    if (remaining == 0) {
                        remaining = lockSeconds
                    } else {
                        remaining--
                    }
                }
            }
        }
        lockTimer?.start()
    }

    /**
     * Creates the main-thread handler that onError needs for its delayed handling, then starts
     * RealTimeService in the foreground and binds to it. serviceBound keeps the bind result so
     * that release unbinds only a live binding. Any exception is only logged.
     */
    fun startRealTimeService(context: Context) {
        try {
            handler = Handler(Looper.getMainLooper())
            val intent = Intent(context, RealTimeService::class.java)
            ContextCompat.startForegroundService(context, intent)
            serviceBound = context.bindService(
                intent,
                serviceConnection,
                Context.BIND_AUTO_CREATE
            )
        } catch (e: Exception) {
            LogUtil2.logError(tag, "startRealTimeService error $e")
        }
    }

    fun cancelCountDownTimer() {
        countDownTimer?.cancel()
    }

    /**
     * Counts recording time in seconds: each one-second tick adds 1 to timeData. The total length
     * is the current epoch time in milliseconds, so the timer effectively runs until it is
     * cancelled. timeData is not reset here, so a restart continues from the previous count.
     */
    fun startRecordingTimer() {
        cancelRecordingTimer()
        if (recordingTimer == null) {
            val tempTime = System.currentTimeMillis()
            recordingTimer = object : CountDownTimer(tempTime, 1000) {
                override fun onFinish() {
                    LogUtil2.logDebug(tag, "startRecodingTimer onfinish")
                }

                override fun onTick(millisUntilFinished: Long) {
                    val time = timeData.value
                    timeData.setValue((time?.plus(1L)))
                }
            }
        }
        recordingTimer?.start()
    }

    /**
     * Starts a recognition session unless one is running; in that case it only posts true to
     * startRecognizeData. Otherwise it records the languages, resets the sentence state, carries
     * lastEndTime over as timeOffset and forces the communication audio mode. It then registers
     * the listener that drives all sentence, timing, recording and error handling.
     */
    fun startRecognize(fromLan: String, toLan: String) {
        if (!canStartRecognize) {
            startRecognizeData.postValue(true)
            LogUtil2.logDebug(tag, "canStartRecognize$canStartRecognize")
            return
        }
        this.fromLan = fromLan
        this.toLan = toLan
        asrStartTime = System.currentTimeMillis()
        startRecognizeData.postValue(false)
        canStartRecognize = false
        isNewSentence = true
        createNewInfo()
        timeOffset = lastEndTime
        // The engine receives "cn" in place of "zh-CHS", while sentences and history keep the
        // language codes passed in.
        val from: String = if (fromLan == "zh-CHS") "cn" else fromLan
        val to: String = if (toLan == "zh-CHS") "cn" else toLan

        initAudioManager()
        forceAudioMode()

        RealTimeManager.getInstance().startRecognize(from, to, object : RealTimeListener {
            // A translation result that may start a sentence. When isNewSentence is set, it
            // creates and posts a new sentence with the offset start time, the source (if
            // non-empty) and the result. Otherwise it only replaces the current result and posts
            // an update.
            override fun onTranslateInfo(translateInfo: RealTimeTranslateInfo?) {
                if (translateInfo != null) {
                    if (isNewSentence) {
                        createNewInfo()
                        // bg is shifted in place, so startTime and endTime both receive the
                        // adjusted value.
                        translateInfo.bg += timeOffset
                        currentInfo?.startTime = translateInfo.bg
                        currentInfo?.endTime = translateInfo.bg
                        val src: String = translateInfo.src
                        if (src.length > 0) {
                            currentInfo?.intermediateSrc = src
                        }
                        currentInfo?.intermediateResult = translateInfo.result
                        LogUtil2.logDebug(tag, " onTranslateResult add update")
                        LogUtil2.logDebug(tag, "mFromLan = $fromLan ,mToLan = $toLan")
                        currentInfo?.fromLanCode = fromLan
                        currentInfo?.toLanCode = toLan
                        postCurrentInfo()
                        appendSegmentText()
                        isNewSentence = false
                    } else {
                        currentInfo?.intermediateResult = translateInfo.result
                        postFinalInfo()
                        appendSegmentText(false)
                    }
                }
            }

            fun onNetworkError() {
                LogUtil2.logError(tag, " onNetworkError")
                showStateToast()
                canStartRecognize = true
                LogUtil2.logInfo(tag, " onNetworkError")
                errorData.postValue(true)
            }

            fun onServerDisconnected(reason: String?) {
                if (reason != null) {
                    ToastUtil.showToast(reason)
                }
                canStartRecognize = true
                LogUtil2.logInfo(tag, " onServerDisconnected")
                errorData.postValue(true)
            }

            fun onInitFailed(error: String?) {
                LogUtil2.logError(tag, "startRecognize onInitFailed--->$error")
                ToastUtil.showToast(error)
                canStartRecognize = true
                LogUtil2.logInfo(tag, "onInitFailed $error")
                errorData.postValue(true)
            }

            // Stores the session id delivered by this callback, even when it is null.
            override fun onPartialText(sessionId: String?) {
                this@RealTimeModel.sessionId = sessionId
                if (sessionId != null) {
                    LogUtil2.logInfo(tag, "sid：$sessionId")
                }
            }

            // Recognized source text. For a new sentence, it posts a new info only when the text
            // is non-empty; only then does it clear isNewSentence and report the latency since
            // asrStartTime. Otherwise it merges the text into the current sentence, extends
            // endTime when ed is positive and posts an update. Every call, even with null,
            // restarts the timeout timer.
            override fun onAsrInfo(asrInfo: RealTimeAsrInfo?) {
                LogUtil2.logInfo(tag, "startRecognize onAsrResult--->")
                asrStartTime = System.currentTimeMillis()
                if (asrInfo != null) {
                    if (isNewSentence) {
                        createNewInfo()
                        currentInfo?.intermediateSrc = asrInfo.getOriginalText(true)
                        currentInfo?.intermediateResult = ""
                        asrInfo.bg += timeOffset
                        currentInfo?.startTime = asrInfo.bg
                        currentInfo?.endTime = asrInfo.bg
                        LogUtil2.logDebug(tag, "mFromLan = $fromLan ,mToLan = $toLan")
                        currentInfo?.fromLanCode = fromLan
                        currentInfo?.toLanCode = toLan
                        val src = currentInfo?.intermediateSrc
                        // An empty first result leaves isNewSentence true, so the next ASR result
                        // creates a new info again instead of updating one that was never posted.
                        if (src != null && src.length > 0) {
                            postCurrentInfo()
                            appendSegmentText()
                            isNewSentence = false
                            // The trace domain is "2" while mirrorData is true and "1" otherwise.
                            val domain = if (mirrorData.value == true) "2" else "1"
                            TraceReporter.traceTransResult(
                                "10",
                                from,
                                to,
                                200,
                                1,
                                "0",
                                "0",
                                "0",
                                (System.currentTimeMillis() - asrStartTime).toString(),
                                domain
                            )
                            // The playback trace is sent only while auto-play is on. Its delay is
                            // measured from the last playStartTime set by togglePlayStatus or
                            // toggleAutoPlay.
                            if (autoPlayData.value == true) {
                                val playDelay = System.currentTimeMillis() - playStartTime
                                val playDomain = if (mirrorData.value == true) "2" else "1"
                                val resultLength: Int? = currentInfo?.intermediateResult?.length
                                TraceReporter.traceTransBroadcast2(
                                    "10",
                                    "2",
                                    to,
                                    playDelay.toString(),
                                    200,
                                    1,
                                    resultLength.toString(),
                                    (System.currentTimeMillis() - asrStartTime).toString(),
                                    playDomain
                                )
                            }
                            LogUtil2.logDebug(tag, "onAsrResult add")
                        } else {
                            LogUtil2.logDebug(tag, "onAsrResult src is null no add")
                        }
                    } else {
                        // mergeAsrText returns the whole sentence rebuilt from asrSegments, so the
                        // source text is replaced rather than appended to.
                        currentInfo?.intermediateSrc = mergeAsrText(asrInfo)
                        // Only a positive ed moves endTime and lastEndTime, so a result without an
                        // end keeps the previous end.
                        if (asrInfo.ed > 0) {
                            asrInfo.ed += timeOffset
                            currentInfo?.endTime = asrInfo.ed
                            lastEndTime = asrInfo.ed
                        }
                        postFinalInfo()
                        appendSegmentText(false)
                    }
                    LogUtil2.logDebug(tag, "mFromLan = $fromLan ,mToLan = $toLan")
                    currentInfo?.fromLanCode = fromLan
                    currentInfo?.toLanCode = toLan
                }
                startCountDownTimer()
            }

            // A translation result that always closes the sentence: both branches set
            // isNewSentence back to true, so the next callback starts a new info. When no sentence
            // is open, one is created and posted. Otherwise the open sentence gets the result, the
            // timing and the isOver flag, and is posted as an update.
            override fun onTranslateUpdate(translateInfo: RealTimeTranslateInfo?) {
                if (translateInfo != null) {
                    val src: String = translateInfo.src
                    if (isNewSentence) {
                        createNewInfo()
                        currentInfo?.intermediateResult = translateInfo.result
                        if (src.length > 0) {
                            currentInfo?.intermediateSrc = src
                        }
                        translateInfo.bg += timeOffset
                        currentInfo?.startTime = translateInfo.bg
                        currentInfo?.endTime = translateInfo.bg
                        if (translateInfo.ed > 0) {
                            translateInfo.ed += timeOffset
                            currentInfo?.endTime = translateInfo.ed
                            lastEndTime = translateInfo.ed
                        }
                        // After the first segment, a start time of 0 falls back to the end time.
                        // For example, bg 0 with offset 0 and ed 900 gives startTime 900.
                        if (currentInfo?.startTime == 0 && !isSegmentStart) {
                            currentInfo?.startTime = translateInfo.ed
                        }
                        isNewSentence = true
                        LogUtil2.logDebug(tag, " onTranslateResultOver add update")
                        LogUtil2.logDebug(tag, "mFromLan = $fromLan ,mToLan = $toLan")
                        currentInfo?.fromLanCode = fromLan
                        currentInfo?.toLanCode = toLan
                        postCurrentInfo()
                        appendSegmentText()
                    } else {
                        currentInfo?.intermediateResult = translateInfo.result
                        if (src.length > 0) {
                            currentInfo?.intermediateSrc = src
                        }
                        // For the first segment, bg is always applied, even when it is 0. Later
                        // segments take bg only when it is positive and otherwise keep the earlier
                        // start.
                        if (isSegmentStart) {
                            translateInfo.bg += timeOffset
                            currentInfo?.startTime = translateInfo.bg
                        } else {
                            if (translateInfo.bg > 0) {
                                translateInfo.bg += timeOffset
                                currentInfo?.startTime = translateInfo.bg
                            }
                        }
                        // endTime is first set to bg, shifted above or left raw when it was not
                        // positive, and is then replaced by ed when ed is positive.
                        currentInfo?.endTime = translateInfo.bg
                        if (translateInfo.ed > 0) {
                            translateInfo.ed += timeOffset
                            currentInfo?.endTime = translateInfo.ed
                            lastEndTime = translateInfo.ed
                        }
                        if (currentInfo?.startTime == 0 && !isSegmentStart) {
                            currentInfo?.startTime = translateInfo.ed
                        }
                        isNewSentence = true
                        currentInfo?.setIsOver(translateInfo.isOver)
                        LogUtil2.logDebug(tag, " onTranslateResultOver update")
                        postFinalInfo()
                        appendSegmentText(false)
                    }
                    // From here on isSegmentStart stays false; startRecognize does not set it
                    // back.
                    isSegmentStart = false
                    LogUtil2.logDebug(tag, "mFromLan = $fromLan ,mToLan = $toLan")
                    currentInfo?.fromLanCode = fromLan
                    currentInfo?.toLanCode = toLan
                }
            }

            // Audio is kept only while isRecording is on. Each chunk goes both into the current
            // sentence's opus buffer and into the record file.
            override fun onAudioData(data: ByteArray?) {
                if (isRecording && data != null) {
                    currentInfo?.opusBuffer?.write(data)
                    writeRecording(data)
                }
            }

            // Ends the session: it allows a new startRecognize and undoes the forced audio mode.
            override fun onEnd() {
                canStartRecognize = true
                LogUtil2.logInfo(tag, " onEnd")
                restoreAudioMode()
            }

            // Reports the error code in the trace, then defers handling by 1200 ms on the handler.
            // With no handler, because the service was not started or the model was released, the
            // deferred handling does not run.
            override fun onError(errorCode: Int, errorMessage: String?) {
                val domain = if (mirrorData.value == true) "2" else "1"
                TraceReporter.traceTransResult(
                    "10",
                    from,
                    to,
                    errorCode,
                    1,
                    "0",
                    "0",
                    "0",
                    (System.currentTimeMillis() - asrStartTime).toString(),
                    domain
                )
                LogUtil2.logDebug(tag, " onError errorCode:$errorCode errorMessage:$errorMessage")
                handler?.postDelayed(
                    { handleRecognizeError(fromLan, toLan, errorCode) },
                    1200
                )
            }

            // Once the engine is ready, the audio route is applied and TTS is paused or resumed to
            // match autoPlayData.
            override fun onInitSuccess() {
                LogUtil2.logInfo(tag, "startRecognize onInitSuccess--->")
                applySpeakerphone()
                togglePlayStatus()
            }

            override fun onRecordEnd() {
                LogUtil2.logInfo(tag, " onRecordEnd")
            }

            // When recording is enabled, it opens the record file, or reopens it in append mode,
            // as recording starts.
            override fun onRecordStart() {
                LogUtil2.logInfo(tag, " onRecordStart")
                if (isRecording) {
                    openRecordingFile()
                }
            }

            override fun onSpeechEnd() {
                LogUtil2.logInfo(tag, " onSpeechEnd--->")
            }

            override fun onSpeechStart() {
                LogUtil2.logInfo(tag, " onSpeechStart--->")
            }

            // Re-applies playback only when auto-play or the device state has changed since the
            // last TTS result, then remembers the new state. With no change, it acts only while
            // speakerReady is true: it re-routes audio for auto-play and pauses TTS otherwise. An
            // unset autoPlayData never equals lastAutoPlay, so that case takes the toggle path.
            override fun onTtsResult(ttsInfo: ByteArray) {
                // 自动播放与设备状态未变化时不重新设置播放状态
                if (lastAutoPlay == autoPlayData.value && lastDeviceSet == isDeviceSet) {
                    if (speakerReady) {
                        if (lastAutoPlay) {
                            applySpeakerphone()
                        } else {
                            RealTimeManager.getInstance().pauseTts()
                            LogUtil2.logInfo(tag, "onTtsResult stopPlayTts")
                        }
                    }
                    return
                }
                togglePlayStatus()
                // Stored as a plain Boolean, so an unset value counts as false at the next
                // comparison.
                lastAutoPlay = autoPlayData.value == true
                lastDeviceSet = isDeviceSet
            }

            override fun onVolumeChanged(volume: Int) {
                LogUtil2.logInfo(tag, " onVolumeChanged volume:$volume")
            }

            override fun onRecordingStop() {
            }

            override fun onSourceText(text: String?) {
            }

            override fun onTargetText(text: String?) {
            }
        })
    }

    /**
     * Runs 1200 ms after onError. When the network is available and its type equals 1002, it shows
     * a tip, clears the guard and starts recognition again with the same languages, skipping
     * everything else. Otherwise it logs no-speech and network errors, reports all other errors
     * and shows a toast that matches the error class.
     */
    private fun handleRecognizeError(from: String, to: String, errorCode: Int) {
        if (NetworkUtil2.isNetworkAvailable() && NetworkUtil2.getNetworkType() == 1002) {
            ToastUtil.showToastFor(AppTranslator.application.resources.getString(R.string.use_mobile_data_network_tips), Toast.LENGTH_LONG)
            canStartRecognize = true
            startRecognize(from, to)
            return
        }
        if (ErrorCodeUtil.isNoSpeechError(errorCode)) {
            LogUtil2.logError(tag, "用户没有说话！")
        } else if (ErrorCodeUtil.isNetworkError(errorCode)) {
            LogUtil2.logError(tag, "网络异常！")
        } else {
            ErrorReporter.getInstance().setEventId("10064_19").setSubEventId("10064_19_1").report()
        }
        if (ErrorCodeUtil.isDisconnectError(errorCode)) {
            ToastUtil.showToastFor(
                AppTranslator.application.resources.getString(R.string.network_disconnected_text),
                Toast.LENGTH_LONG
            )
        } else if (ErrorCodeUtil.isConnectError(errorCode)) {
            if (errorCode == ErrorCodeUtil.CODE_NETWORK_UNAVAILABLE) {
                ToastUtil.showToastFor(
                    AppTranslator.application.resources.getString(R.string.network_unavailable_text),
                    Toast.LENGTH_LONG
                )
            } else {
                ToastUtil.showToastFor(
                    AppTranslator.application.resources.getString(R.string.vtrans_network_no_response_txt),
                    Toast.LENGTH_LONG
                )
            }
        } else {
            showStateToast()
        }
        // Every path except the restart ends here: it re-enables startRecognize and flags the
        // error to observers.
        canStartRecognize = true
        errorData.postValue(true)
    }

    /**
     * Flips autoPlayData. The !! relies on the initial false value, so the field must never be set
     * to null. Turning it on stamps playStartTime for delay tracing. It ends by refreshing
     * isDeviceSet, which onTtsResult compares on the next TTS result.
     */
    fun toggleAutoPlay() {
        autoPlayData.setValue(!autoPlayData.value!!)
        LogUtil2.logInfo(tag, "changeAutoPlay set " + autoPlayData.value.toString())
        if (autoPlayData.value == true) {
            playStartTime = System.currentTimeMillis()
            ToastUtil.showShortToast(AppTranslator.application.getString(R.string.real_time_translate_play_hint_text_true))
        } else {
            ToastUtil.showShortToast(AppTranslator.application.getString(R.string.real_time_translate_play_hint_text_false))
        }
        updateBluetoothState()
    }

    /**
     * Asks the smart multi-window service to show this app's real-time activity. The intent
     * carries this package name, the activity's component and mirror type 0, and it targets the
     * service by action and package. A failure to start is logged and reported, and the
     * interpretation log is sent with dialogFrom in both cases.
     */
    fun startSmartMultiWindow(context: Context, dialogFrom: Int) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putString(
            "source_package_name",
            AppTranslator.application.packageName
        )
        val componentName = ComponentName(
            AppTranslator.application.packageName,
            "com.vivo.translator.view.activity.RealTimeTranslateActivity"
        )
        bundle.putParcelable("component_name", componentName)
        bundle.putInt("mirror_type", 0)
        intent.putExtras(bundle)
        intent.action = "com.vivo.smartmultiwindow.manager_smartmultiwindow_state"
        intent.setPackage("com.vivo.smartmultiwindow")
        try {
            context.startService(
                intent
            )
        } catch (e: Exception) {
            LogUtil2.logError(tag, "Start SmartMultiWindow Service error :" + e.message)
            ErrorReporter.getInstance().setEventId("10064_20").report()
        }
        TranslateLogReporter.reportInterpretation("client", dialogFrom)
    }

    /**
     * Refreshes and returns isDeviceSet, which is true when a wired headset, Bluetooth SCO or A2DP
     * is on.
     */
    fun updateBluetoothState(): Boolean {
        isDeviceSet = (isWiredHeadsetOn() || isBluetoothAudioOn())
        return isDeviceSet
    }

    fun cancelLockTimer() {
        lockTimer?.cancel()
    }

    /**
     * Opens recordDir/<recordId>.dat in append mode, creating the directory if needed. Any open
     * stream is closed first, and recordPath is stored for the history bean. Because recordId
     * never changes, reopening continues the same file.
     */
    fun openRecordingFile() {
        val dir = File(recordDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, recordId + ".dat")
        recordPath = file.absolutePath
        closeRecordingStream()
        recordStream = FileOutputStream(file, true)
        recordClosed = false
    }

    fun stopRecognizeAndCancel() {
        RealTimeManager.getInstance().stopRecognize()
        cancelRecordingTimer()
    }

    /**
     * Updates mirrorData from the activity's split mode only when the smart multi-window prompt is
     * available; otherwise mirrorData keeps its value.
     */
    fun notifyMirrorState(context: Activity) {
        if (showPromptData.value == true) {
            mirrorData.setValue(context.isInSplitMode())
        }
    }

    fun cancelRecordingTimer() {
        recordingTimer?.cancel()
    }

    /**
     * Double-press exit. The first press, or a press more than 2000 ms after the last hint, only
     * shows the hint and restarts the window. A second press within 2000 ms saves when there are
     * sentences: it starts the history add or update and writes the remaining details, both with
     * isStop true. It finishes the activity directly only when there is nothing to save.
     */
    fun checkExitAndSave(infos: ArrayList<MyRealTimeInfo>?, context: Activity) {
        // For example, with lastToastTime 10000 and a press at 11500, 1500 ms is not more than
        // 2000, so this press saves or finishes instead of showing the hint.
        if (lastToastTime == 0.toLong() || System.currentTimeMillis() - lastToastTime > toastInterval) {
            lastToastTime = System.currentTimeMillis()
            ToastUtil.showToast(AppTranslator.application.getString(R.string.double_click_exit_text))
        } else {
            if (infos != null && !infos.isEmpty()) {
                loadDetails(true, CopyOnWriteArrayList(infos))
                addToDetail(true, infos)
            } else {
                context.finish()
            }
        }
    }

    /**
     * Publishes whether the smart multi-window feature is enabled; notifyMirrorState reads this
     * value.
     */
    fun postDeviceState() {
        showPromptData.setValue(WindowUtil.isSmartMultiWindowEnabled())
    }

    /**
     * Opens the file lazily when no stream exists, then appends the chunk unless the stream is
     * marked closed. A write error is logged and that chunk is dropped.
     */
    fun writeRecording(opus: ByteArray) {
        if (recordStream == null) {
            openRecordingFile()
        }
        if (!recordClosed) {
            try {
                recordStream?.write(opus)
            } catch (e: java.lang.Exception) {
                LogUtil2.logError(tag, "writeRecoding error:$e")
            }
        } else {
            LogUtil2.logError(tag, "writeRecoding ioClosed:$recordClosed")
        }
    }

    /**
     * Looks up this app's own uid and adds it as an exclusion rule on an AudioMixingRule builder.
     * If the package lookup fails, only a log line is written.
     */
    fun excludeSelfFromCapture() {
        val builder = AudioMixingRule.Builder()
        val packageManager = AppTranslator.application.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(
                AppTranslator.application.packageName,
                PackageManager.GET_META_DATA
            )
            LogUtil2.logDebug(
                tag,
                "initCaptureRecord 自身黑名单 " + applicationInfo.uid
            )
            builder.excludeMixRule(4, applicationInfo.uid)
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtil2.logDebug(tag, "initCaptureRecord error")
        }
    }

    /**
     * True when either Bluetooth SCO or A2DP audio routing is on.
     */
    fun isBluetoothAudioOn(): Boolean {
        initAudioManager()
        return audioManager?.isBluetoothScoOn == true || audioManager?.isBluetoothA2dpOn == true
    }
}
