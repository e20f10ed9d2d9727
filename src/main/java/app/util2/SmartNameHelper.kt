package app.util2

import app.caltatix.BriefCallback
import app.caltatix.CaltaTixManager
import com.vivo.aibrief.service.AIBriefResult
import com.vivo.aibrief.service.BriefRequest
import com.vivo.translator.model.bean.RealTimeBean

/**
 * Automatic naming of real-time records through the AI brief service. Tasks run one at a time in
 * the order they were added; the head of the queue is the one running. The listener (the records
 * screen) hears each task's result; a finished task leaves the queue and the next one starts.
 * Written from RealTimeTransitionActivity, its only user.
 */
object SmartNameHelper {

    /** Results of naming tasks, one call per finished task. */
    interface SmartNameListener {
        fun onSuccess(bean: RealTimeBean?, result: AIBriefResult?)
        fun onError(bean: RealTimeBean?, topic: String?, code: Int, message: String?)
    }

    /** taskType of a record named automatically after recording. */
    private const val TYPE_ONE = 1

    /** taskType of a record named on the user's request from the item menu. */
    private const val TYPE_TWO = 2

    private val queue = ArrayList<SmartNameTask>()
    private var listener: SmartNameListener? = null

    @JvmStatic
    fun getTypeOne(): Int = TYPE_ONE

    @JvmStatic
    fun getTypeTwo(): Int = TYPE_TWO

    @JvmStatic
    fun setListener(l: SmartNameListener?) {
        listener = l
    }

    @JvmStatic
    fun removeListener() {
        listener = null
    }

    /** Tasks waiting or running. */
    @JvmStatic
    fun getQueueSize(): Int = synchronized(this) { queue.size }

    /** Queues a task for the record; start() sends it when it is at the head of the queue. */
    @JvmStatic
    fun addTask(bean: RealTimeBean?): SmartNameTask {
        val task = SmartNameTask(bean)
        synchronized(this) {
            queue.add(task)
        }
        return task
    }

    /** The record of the task that runs next (the head of the queue), or null when none is left. */
    @JvmStatic
    fun getNextData(): RealTimeBean? = synchronized(this) { queue.firstOrNull()?.bean }

    /** Drops the record's task; a running one is also cancelled at the brief service. */
    @JvmStatic
    fun cancelSmartName(bean: RealTimeBean?, callback: BriefCallback?) {
        val task: SmartNameTask?
        val wasRunning: Boolean
        synchronized(this) {
            task = queue.firstOrNull { it.bean === bean }
            wasRunning = task != null && task.running
            if (task != null) {
                queue.remove(task)
            }
        }
        if (task != null && wasRunning) {
            CaltaTixManager.getInstance().cancelRequest(task.request, callback ?: task)
            startNext()
        }
    }

    @JvmStatic
    fun clearTasks() {
        synchronized(this) {
            queue.clear()
        }
    }

    private fun startNext() {
        val next = synchronized(this) { queue.firstOrNull() }
        next?.start()
    }

    private fun finish(task: SmartNameTask): Boolean {
        synchronized(this) {
            if (!queue.remove(task)) {
                // cancelled or cleared meanwhile: its result is not reported
                return false
            }
        }
        return true
    }

    /** One naming request: the record's texts go to the brief service. */
    class SmartNameTask(val bean: RealTimeBean?) : BriefCallback {
        val request = BriefRequest()

        @Volatile
        var running = false
            private set

        init {
            request.text = buildText(bean)
            // a text request: PreCheckManager accepts text only under this type (others are files)
            request.mimeType = "string/plain"
        }

        /** Sends the request if this task is at the head of the queue; otherwise it waits its turn. */
        fun start(): SmartNameTask {
            synchronized(SmartNameHelper) {
                if (running || queue.firstOrNull() !== this) {
                    return this
                }
                running = true
            }
            CaltaTixManager.getInstance().sendQuery(request, this)
            return this
        }

        override fun onResult(result: AIBriefResult?) {
            if (finish(this)) {
                listener?.onSuccess(bean, result)
                startNext()
            }
        }

        override fun onError(requestId: String?, errorCode: Int, errorMsg: String?) {
            if (finish(this)) {
                listener?.onError(bean, requestId, errorCode, errorMsg)
                startNext()
            }
        }

        private fun buildText(bean: RealTimeBean?): String {
            if (bean == null) {
                return ""
            }
            val sb = StringBuilder()
            bean.datas?.forEach { d ->
                if (!d.originText.isNullOrEmpty()) {
                    sb.append(d.originText).append('\n')
                }
            }
            if (sb.isEmpty() && bean.originText != null) {
                sb.append(bean.originText)
            }
            return sb.toString()
        }
    }
}
