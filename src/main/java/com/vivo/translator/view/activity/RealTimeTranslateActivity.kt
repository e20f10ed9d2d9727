package com.vivo.translator.view.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.permission.PermissionsHelper
import app.util.LanguageUtils2
import app.util.LogUtil2
import app.util.SpUtils
import com.vivo.translator.R
import com.vivo.translator.model.bean.MyRealTimeInfo
import com.vivo.translator.view.activity.viewmodel.RealTimeModel

/**
 * The real-time interpretation session: what the microphone hears is recognised, translated and
 * listed sentence by sentence (RealTimeModel over the foreground RealTimeService). Stopping saves
 * the session as a record; the screen then finishes with RESULT_OK and FromLanCode, TolanCode and
 * real_time_data (the saved RealTimeBean), which the records list (request code 500) adds at its
 * top. The broadcast com.vivo.translator.action.stop_real_time_translate (the close deep link)
 * stops and saves the running session.
 */
class RealTimeTranslateActivity : BaseActivity() {

    val tag: String = "RealTimeTranslateActivity"

    private var model: RealTimeModel? = null
    private var fromLanCode: String = "en"
    private var toLanCode: String = "zh-CHS"
    private var source: String = "client"
    private var recording = false
    private val infoList = ArrayList<MyRealTimeInfo>()
    private val adapter = SentenceAdapter()

    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            LogUtil2.logInfo(tag, "stop_real_time_translate received")
            stopAndSave()
        }
    }

    override fun getContentLayoutId(): Int = R.layout.realtime_activity_translate

    override fun onPreSetup() {
        super.onPreSetup()
        fromLanCode = intent.getStringExtra(EXTRA_FROM)
            ?: SpUtils.getString(this, "real_time_left_language", "en")
        toLanCode = intent.getStringExtra(EXTRA_TO)
            ?: SpUtils.getString(this, "real_time_right_language", "zh-CHS")
        source = intent.getStringExtra("source") ?: "client"
    }

    override fun onSetupViews() {
        super.onSetupViews()
        if (shouldRedirectToPrivacy(this)) {
            return
        }
        findViewById<TextView>(R.id.tv_from_language).text = LanguageUtils2.getFullLanguageName(this, fromLanCode)
        findViewById<TextView>(R.id.tv_to_language).text = LanguageUtils2.getFullLanguageName(this, toLanCode)
        val list = findViewById<RecyclerView>(R.id.rv_sentences)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        val realTimeModel = ViewModelProvider(this).get(RealTimeModel::class.java)
        model = realTimeModel
        realTimeModel.isRecording = intent.getBooleanExtra(EXTRA_RECORD,
            SpUtils.getPreference(this, "realtime_record", false) as Boolean)
        realTimeModel.startRealTimeService(this)
        realTimeModel.postDeviceState()
        realTimeModel.infoData.observe(this) { info -> onNewSentence(info) }
        realTimeModel.finalInfoData.observe(this) { info -> onSentenceUpdated(info) }
        realTimeModel.timeData.observe(this) { seconds ->
            val time = seconds ?: 0L
            findViewById<TextView>(R.id.tv_time).text = String.format("%02d:%02d", time / 60, time % 60)
        }
        realTimeModel.errorData.observe(this) { error -> if (error == true) setRecording(false) }
        realTimeModel.recordTimeoutData.observe(this) { timeout -> if (timeout == true) stopAndSave() }
        realTimeModel.historyData.observe(this) { pair -> onHistorySaved(pair.first, pair.second) }

        val filter = IntentFilter(ACTION_STOP)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(stopReceiver, filter)
        }
    }

    override fun onSetupListeners() {
        super.onSetupListeners()
        if (model == null) {
            return
        }
        findViewById<View>(R.id.btn_record).setOnClickListener {
            if (recording) {
                stopAndSave()
            } else {
                PermissionsHelper.getInstance().requestRecordAudio(this, TranslateActionCallback(infoList.isEmpty(), this))
            }
        }
        findViewById<View>(R.id.btn_auto_play).setOnClickListener { model?.toggleAutoPlay() }
    }

    fun getModel(): RealTimeModel? = model

    fun getFromLanCode(): String = fromLanCode

    fun getToLanCode(): String = toLanCode

    fun getSource(): String = source

    fun isRecording(): Boolean = recording

    /** Clears the sentences of an earlier session before a new one starts. */
    fun clearSession() {
        infoList.clear()
        adapter.notifyDataSetChanged()
        model?.isSegmentStart = true
    }

    fun setRecording(isRecording: Boolean) {
        recording = isRecording
        findViewById<TextView>(R.id.btn_record).setText(
            if (isRecording) R.string.real_time_translate_stop else R.string.real_time_translate_start)
    }

    /** Recognition has started: the duration counts and the 10-minute limit runs. */
    fun onRecognitionStarted() {
        model?.startRecordingTimer()
        model?.startCountDownTimer()
    }

    private fun onNewSentence(info: MyRealTimeInfo?) {
        if (info == null) return
        if (!infoList.contains(info)) {
            infoList.add(info)
            adapter.notifyItemInserted(infoList.size - 1)
        } else {
            adapter.notifyItemChanged(infoList.indexOf(info))
        }
        findViewById<RecyclerView>(R.id.rv_sentences).scrollToPosition(infoList.size - 1)
        model?.addToDetail(false, infoList)
    }

    private fun onSentenceUpdated(info: MyRealTimeInfo?) {
        if (info == null) return
        val index = infoList.indexOf(info)
        if (index >= 0) adapter.notifyItemChanged(index) else onNewSentence(info)
    }

    /** Stops recognition and saves the session (record and details); the screen then finishes. */
    fun stopAndSave() {
        val realTimeModel = model ?: return
        realTimeModel.stopRecognize()
        realTimeModel.cancelCountDownTimer()
        setRecording(false)
        if (infoList.isEmpty()) {
            finish()
            return
        }
        realTimeModel.loadDetails(true, java.util.concurrent.CopyOnWriteArrayList(infoList))
        realTimeModel.addToDetail(true, infoList)
    }

    private fun onHistorySaved(bean: com.vivo.translator.model.bean.RealTimeBean?, isStop: Boolean) {
        if (!isStop) return
        val data = Intent()
        data.putExtra("FromLanCode", fromLanCode)
        data.putExtra("TolanCode", toLanCode)
        if (bean != null) {
            data.putExtra("real_time_data", bean)
        }
        setResult(RESULT_OK, data)
        finish()
    }

    override fun onBackPressed() {
        if (recording) {
            model?.checkExitAndSave(infoList, this)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        if (model != null) {
            try {
                unregisterReceiver(stopReceiver)
            } catch (e: IllegalArgumentException) {
                LogUtil2.logError(tag, "unregisterReceiver:" + e.message)
            }
            model?.release(this)
        }
        super.onDestroy()
    }

    /** One row per sentence: what was heard and its translation. */
    private inner class SentenceAdapter : RecyclerView.Adapter<SentenceAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val origin: TextView = view.findViewById(R.id.tv_origin)
            val translation: TextView = view.findViewById(R.id.tv_translation)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.realtime_item_sentence, parent, false))

        override fun getItemCount(): Int = infoList.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = infoList[position]
            holder.origin.text = info.intermediateSrc
            holder.translation.text = info.intermediateResult
        }
    }

    companion object {
        const val ACTION_STOP = "com.vivo.translator.action.stop_real_time_translate"
        private const val EXTRA_FROM = "FromLanCode"
        private const val EXTRA_TO = "TolanCode"
        private const val EXTRA_RECORD = "is_record"

        /** Opens a session for the language pair; the result comes back under requestCode. */
        @JvmStatic
        fun start(activity: Activity, fromLanCode: String?, toLanCode: String?, source: String?, isRecord: Boolean, requestCode: Int) {
            val intent = Intent(activity, RealTimeTranslateActivity::class.java)
            intent.putExtra(EXTRA_FROM, fromLanCode)
            intent.putExtra(EXTRA_TO, toLanCode)
            intent.putExtra("source", source)
            intent.putExtra(EXTRA_RECORD, isRecord)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
