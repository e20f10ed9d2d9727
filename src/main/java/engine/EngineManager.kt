/*
 * Records, for each engine type, the params of its last successful init and the trace id of its
 * last finished task. Every method is synchronized on the object, so callers on different threads
 * see one state.
 */
package engine

import com.vivo.ai.gpt.kit.core.utils.KitLogUtils

/**
 * Which GPT kit engines were started with which params, and the last task each one finished.
 */
object EngineManager {
    private const val TAG = "EngineManager"
    private val engines = HashMap<String, HashMap<String, String>>()
    private val lastTask = HashMap<String, String>()

    @Synchronized
    fun onEngineInit(type: String, params: HashMap<String, String>, success: Boolean) {
        KitLogUtils.i(TAG, "engine $type init success=$success")
        if (success) {
            // The params are copied, so later changes to the caller's map leave the record alone.
            // A failed init drops the type, so isEngineInit is true only after a success.
            engines[type] = HashMap(params)
        } else {
            engines.remove(type)
        }
    }

    @Synchronized
    fun onTaskEnd(type: String, sid: String, traceId: String, requestId: String, success: Boolean) {
        KitLogUtils.i(TAG, "engine $type task end sid=$sid traceId=$traceId requestId=$requestId success=$success")
        // Written whether or not the task succeeded; each new task overwrites the last one for its
        // type.
        lastTask[type] = traceId
    }

    @Synchronized
    fun isEngineInit(type: String): Boolean = engines.containsKey(type)
}
