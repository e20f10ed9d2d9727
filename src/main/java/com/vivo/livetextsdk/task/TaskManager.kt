/*
 * Queues image recognition tasks and runs them through the OCR/NER, code-detection and cutout
 * processors, reporting outcomes through ITaskCallBack.onTaskResut. Callers add work with
 * submitTask and start it with checkAndPop. requestData takes the newest queued task, makes it
 * current and hands it to the processor for its type. Each processor handler reports its result
 * and calls next, which posts clearing of the current task followed by another requestData, so the
 * queue drains through the single mCurTask slot. Queued tasks that wait too long or overflow the
 * five-task cap are dropped with a fail result from sendDeleteTaskMeg.
 */
package com.vivo.livetextsdk.task

import android.os.SystemClock
import android.text.TextUtils

import com.vivo.livetextsdk.bean.CodeResultBean
import com.vivo.livetextsdk.bean.CutoutBean
import com.vivo.livetextsdk.bean.LTTask
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.process.CodeProcessor
import com.vivo.livetextsdk.process.CutoutProcessor
import com.vivo.livetextsdk.process.ICodeResultHandler
import com.vivo.livetextsdk.process.ICutoutResultHandler
import com.vivo.livetextsdk.process.IOcrResultHandler
import com.vivo.livetextsdk.process.OfflineOcrProcessor
import com.vivo.livetextsdk.process.ScanCodeManager
import com.vivo.livetextsdk.threadpool.VWorkerManager
import com.vivo.livetextsdk.utils.Constants.RequestType
import com.vivo.livetextsdk.utils.Constants.ResultCode
import com.vivo.livetextsdk.utils.ImageTool2
import com.vivo.livetextsdk.utils.JudgeRequestUtils
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.UniqueId

/*
 * 任务管理类
 */
internal class TaskManager {
    /**
     * class name.
     */
    private val TAG = "TaskManager"

    /**
     * 栈，新来的任务放在尾部
     */
    private var mTaskStack: MutableList<LTTask> = ArrayList()

    /**
     * 当前正在执行的任务
     */
    private var mCurTask: LTTask? = null

    /**
     * 跳转桌面情况下最大等待时间
     */
    private val sBackMaxWaitTime = 5000

    /**
     * 当前在应用内情况下最大等待时间
     */
    private val sFrontMaxWaitTime = 15000

    /**
     * 算法层回调类
     */
    private var mITaskCallBack: ITaskCallBack? = null

    /**
     * Created and given its handler in init; handles both REQUEST_OCR_NER tasks (OCR then NER) and
     * NER-only tasks.
     */
    private var mOcrProcessor: OfflineOcrProcessor? = null
    /**
     * Created and given its handler in init; runs REQUEST_CUTOUT tasks.
     */
    private var mCutoutProcessor: CutoutProcessor? = null
    /**
     * Created and given its handler in init; runs REQUEST_CODE tasks.
     */
    private var mCodeProcessor: CodeProcessor? = null

    /**
     * 添加任务
     */
    private fun addTask(task: LTTask) {
        // The newest task goes to the tail, where requestData picks it, so the queue runs last-in
        // first-out.
        mTaskStack.add(task)
        // Expired tasks are removed before the cap check, so a task that timed out frees room
        // instead of forcing out the oldest one.
        updateTimeout()
        // 超过5个任务时丢弃最早的任务
        if (mTaskStack.size > 5) {
            // With six tasks after adding, the one at index 0 (the oldest) gets a fail result and
            // is removed, leaving five.
            sendDeleteTaskMeg(mTaskStack[0])
            mTaskStack.removeAt(0)
        }
    }

    /**
     * 清除当前正在执行的任务
     */
    private fun clearCurrentTask() {
        // Only bitmaps flagged isNeedRecycled are recycled; requestData sets that flag for bitmaps
        // it decoded itself from filePath.
        try {
            if (mCurTask != null && mCurTask!!.isNeedRecycled) {
                val bitmap = mCurTask!!.bitmap
                if (bitmap != null && !bitmap.isRecycled) {
                    Log.d(
                        TAG,
                        "clearCurrentTask recycle:$bitmap bitmapid:" +
                                mCurTask!!.bitmapId
                    )
                    bitmap.recycle()
                }
                mCurTask!!.bitmap = null
            }
        } catch (e: Exception) {
            // A failure while recycling is only logged, so the slot is still cleared below.
            Log.e(TAG, "clearCurrentTask  recycle=$e")
        }
        // Cleared in every case, which lets checkAndPop start a new task.
        mCurTask = null
    }

    /**
     * 完成当前任务，激活下一个任务
     */
    private fun next() {
        // Clearing must come before requestData, because requestData makes the next task current;
        // in the other order the new task would be cleared at once.
        VWorkerManager.singleExecute(Runnable {
            clearCurrentTask()
            requestData()
        })
    }

    /**
     * 执行数据请求
     */
    private fun requestData() {
        // With an empty queue nothing starts and mCurTask keeps its value.
        if (mTaskStack.size <= 0) {
            return
        }
        // Takes the newest task, not the oldest.
        val task: LTTask = mTaskStack.last()
        var bitmapId: String = task.bitmapId
        // A task without an id gets a fresh request id here, and that id is what the processors
        // and the reported results carry.
        if (TextUtils.isEmpty(bitmapId)) {
            bitmapId = UniqueId.createRequestId()
            task.bitmapId = (bitmapId)
        }
        if (task.bitmap == null) {
            // Decoded from filePath only when the caller gave no bitmap.
            task.bitmap = ImageTool2.decodeSampledBitmapFromFile(task.filePath)
            Log.d(TAG, "requestData task.bitmap:" + task.bitmap)
            task.isNeedRecycled = (true)
        }
        try {
            // cancelRunningTask acts only on a current task with isRunning set.
            task.isRunning = true
            when (task.type) {
                RequestType.REQUEST_OCR_NER -> {
                    Log.d(TAG, "REQUEST_OCR_NER requestData bitmapId=$bitmapId")
                    if (mOcrProcessor != null) {
                        // On success the OCR handler from init chains into startOfflineNER, so
                        // this one task yields a single combined OCR/NER result.
                        mOcrProcessor!!.process(
                            task.bitmap,
                            "photo",
                            bitmapId,
                            null,
                            task.isBackGround,
                            null
                        )
                    }
                }
                RequestType.REQUEST_CODE -> {
                    Log.d(TAG, "REQUEST_CODE  requestData bitmapId=$bitmapId")
                    if (mCodeProcessor != null) {
                        mCodeProcessor!!.detectCode(task.bitmap, "photo", bitmapId)
                    }
                }
                RequestType.REQUEST_CUTOUT -> {
                    Log.d(
                        TAG,
                        "REQUEST_CUTOUT requestData bitmapId=" +
                                bitmapId + " picAngle = " + task.picAngle
                    )
                    if (mCutoutProcessor != null) {
                        mCutoutProcessor!!.cutout(task.bitmap, bitmapId, task.picAngle)
                    }
                }
                RequestType.REQUEST_NER -> {
                    Log.d(TAG, "REQUEST_NER requestData bitmapId=$bitmapId")
                    if (mOcrProcessor != null) {
                        // NER-only tasks come from submitTask when formerResult needs only the NER
                        // stage; a formerResult of another class throws here and is handled by the
                        // catch below.
                        mOcrProcessor!!.startOfflineNER(task.formerResult as OfflineOcrResultWrapBean)
                    }
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            // On any dispatch error the task gets a fail result and the following task is posted.
            Log.e(TAG, "requestData process e=$e")
            sendDeleteTaskMeg(task)
            next()
        }
        // The task becomes current and leaves the stack even when dispatch threw and a 110 result
        // was already sent. It is never picked again; in that case the posted next() clears it
        // and starts the following task.
        mCurTask = task
        mTaskStack.remove(task)
        updateTimeout()
    }

    /**
     * 删除任务发送特定消息
     */
    private fun sendDeleteTaskMeg(task: LTTask) {
        // Builds an empty result of the task's type marked RESULT_FAIL so the caller still gets an
        // answer for a dropped task; types other than these four get no callback.
        when (task.type) {
            RequestType.REQUEST_OCR_NER -> {
                val ocrNerResult = OfflineOcrResultWrapBean()
                ocrNerResult.bitmapId = task.bitmapId
                ocrNerResult.resultOcrCode = ResultCode.RESULT_FAIL
                if (mITaskCallBack != null) mITaskCallBack!!.onTaskResut(
                    task.bitmapId,
                    task.type,
                    ResultCode.RESULT_FAIL, ocrNerResult
                )
            }
            RequestType.REQUEST_CODE -> {
                val codeResult = CodeResultBean(
                    task.bitmapId,
                    ResultCode.RESULT_FAIL
                )
                if (mITaskCallBack != null) mITaskCallBack!!
                    .onTaskResut(
                        task.bitmapId, task.type,
                        ResultCode.RESULT_FAIL, codeResult
                    )
            }
            RequestType.REQUEST_CUTOUT -> {
                val bean = CutoutBean(
                    task.bitmapId,
                    ResultCode.RESULT_FAIL, null, null, 0, "", null, null
                )
                if (mITaskCallBack != null) mITaskCallBack!!
                    .onTaskResut(
                        task.bitmapId, task.type,
                        ResultCode.RESULT_FAIL, bean
                    )
            }
            RequestType.REQUEST_NER -> {
                val ocrNerResult = OfflineOcrResultWrapBean()
                ocrNerResult.bitmapId = task.bitmapId
                ocrNerResult.resultNerCode = ResultCode.RESULT_FAIL
                // NER-only tasks are reported as REQUEST_OCR_NER, the type the caller submitted,
                // with the failure in resultNerCode.
                if (mITaskCallBack != null) mITaskCallBack!!.onTaskResut(
                    task.bitmapId,
                    RequestType.REQUEST_OCR_NER,
                    ResultCode.RESULT_FAIL, ocrNerResult
                )
            }
            else -> {
            }
        }
    }


    /**
     * 更新超时状态
     */
    private fun updateTimeout() {
        // Uses uptimeMillis, the same clock submitTask stamps into startTime.
        val currentTime = SystemClock.uptimeMillis()
        val list = ArrayList<LTTask>()
        // Only queued tasks are checked; the current task is never timed out here.
        for (task in mTaskStack) {
            // Background tasks may wait 5000 ms, foreground ones 15000 ms; a background task
            // started at 1000 is dropped from uptime 6001 on, since 6001 - 1000 = 5001 > 5000.
            val maxWaitTime =
                if (task.isBackGround) sBackMaxWaitTime else sFrontMaxWaitTime
            if (currentTime - task.startTime > maxWaitTime) {
                // Collected and removed after the loop, since removing from mTaskStack while
                // iterating over it would throw.
                list.add(task)

                /**
                 * 任务超时删除特定消息
                 */
                sendDeleteTaskMeg(task)
            }
        }
        if (list.size > 0) {
            mTaskStack.removeAll(list)
        }
    }

    /**
     * 取消正在进行的任务
     */
    fun cancelRunningTask(bitmapId: String) {
        Log.d(TAG, "cancelRunningTask bitmapId = $bitmapId")
        // The match and the clearing run as posted work, so a cancel that arrives after the task
        // has finished finds another task or none and does nothing.
        VWorkerManager.singleExecute {
            if (mCurTask != null && mCurTask!!.isRunning
                && mCurTask!!.bitmapId == bitmapId
            ) {
                if (mCurTask != null && mCurTask!!.type == RequestType.REQUEST_OCR_NER) {
                    if (mOcrProcessor != null) mOcrProcessor!!.tryCancelAnalysis()
                } else if (mCurTask != null && mCurTask!!.type == RequestType.REQUEST_CUTOUT) {
                    if (mCutoutProcessor != null) mCutoutProcessor!!
                        .tryCancelAnalysis()
                }
                // The task's decoded bitmap is recycled and the slot freed; no result is sent from
                // here.
                clearCurrentTask()
            }
            // clearCurrentTask runs only when the bitmapId matched the running task. Analysis
            // is asked to stop only on a match and only for types 2 and 8.
        }
    }

    fun cancelTask(type: Int, bitmapId: String) {
        VWorkerManager.singleExecute {
            var task: LTTask? = null
            // Keeps the last match if several exist; submitTask replaces duplicates, so normally
            // there is at most one.
            for (t in mTaskStack) {
                if (t.bitmapId == bitmapId && t.type == type) {
                    task = t
                }
            }
            if (task != null) {
                // A removed queued task gets no callback.
                mTaskStack.remove(task)
                Log.d(TAG, "cancelTask=300")
            } else if (mCurTask != null) {
                if (mCurTask!!.bitmapId != bitmapId) {
                    Log.d(TAG, "cancelTask=320")
                } else if (mCurTask!!.type == type) {
                    Log.d(TAG, "cancelTask=410")
                } else {
                    Log.d(TAG, "cancelTask=320")
                }
            } else {
                Log.d(TAG, "cancelTask=320")
            }
            // Drops any expired queued tasks with fail results.
            updateTimeout()
        }
    }

    /**
     * 栈顶任务出栈
     */
    fun checkAndPop() {
        VWorkerManager.singleExecute {
            // Starts work only when no task is current; while one runs, its handler's call to next
            // starts the following task.
            if (mCurTask == null) {
                requestData()
            }
        }
    }

    fun init() {
        // Processors are created and initialised before their handlers are set.
        mOcrProcessor = OfflineOcrProcessor()
        mCutoutProcessor = CutoutProcessor()
        mCodeProcessor = CodeProcessor()
        if (mOcrProcessor != null) mOcrProcessor!!.init()
        if (mCodeProcessor != null) mCodeProcessor!!.init()
        if (mCutoutProcessor != null) mCutoutProcessor!!.init()
        if (mOcrProcessor != null) mOcrProcessor!!.setHandler(object :
            IOcrResultHandler {
            override fun processSuccess(o: Any?) {
                Log.d(TAG, "ocr processSuccess")
                // OCR success does not call next; the task stays current until the NER stage
                // reports through processNerResult or processNerFailed.
                VWorkerManager.singleExecute {
                    if (mOcrProcessor != null) {
                        mOcrProcessor!!.startOfflineNER(o as OfflineOcrResultWrapBean)
                    }
                }
            }

            override fun processFailed(code: Int, bitmapId: String?, param: Any?) {
                Log.d(TAG, "ocr processFailed resultCode=$code")
                val ocrNerResult = OfflineOcrResultWrapBean()
                if (bitmapId != null) ocrNerResult.bitmapId = bitmapId
                // A RESULT_NULL code is reported with overall RESULT_SUCCESS and resultOcrCode
                // RESULT_NULL; any other code gives RESULT_FAIL in both.
                if (code == ResultCode.RESULT_NULL) {
                    ocrNerResult.resultOcrCode = ResultCode.RESULT_NULL
                    ocrNerResult.ocrVersion = LiveTextConfig.ocrVersion
                    ocrNerResult.nerVersion = LiveTextConfig.nerVersion
                    if (mITaskCallBack != null) mITaskCallBack!!.onTaskResut(
                        bitmapId ?: "", RequestType.REQUEST_OCR_NER,
                        ResultCode.RESULT_SUCCESS, ocrNerResult
                    )
                } else {
                    ocrNerResult.resultOcrCode = ResultCode.RESULT_FAIL
                    ocrNerResult.ocrVersion = LiveTextConfig.ocrVersion
                    ocrNerResult.nerVersion = LiveTextConfig.nerVersion
                    if (mITaskCallBack != null) mITaskCallBack!!.onTaskResut(
                        bitmapId ?: "", RequestType.REQUEST_OCR_NER,
                        ResultCode.RESULT_FAIL, ocrNerResult
                    )
                }
                next()
            }

            override fun processNerResult(result: OfflineOcrResultWrapBean, bitmapId: String) {
                super.processNerResult(result, bitmapId)
                Log.d(TAG, "processNerResult")
                // Any NER code other than success becomes RESULT_NULL, and the OCR part is always
                // marked as succeeded.
                if (result.resultNerCode == ResultCode.RESULT_SUCCESS) {
                    result.resultNerCode = ResultCode.RESULT_SUCCESS
                } else {
                    result.resultNerCode = ResultCode.RESULT_NULL
                }
                result.resultOcrCode = ResultCode.RESULT_SUCCESS
                result.ocrVersion = LiveTextConfig.ocrVersion
                result.nerVersion = LiveTextConfig.nerVersion
                if (mITaskCallBack != null) mITaskCallBack!!.onTaskResut(
                    bitmapId,
                    RequestType.REQUEST_OCR_NER,
                    ResultCode.RESULT_SUCCESS, result
                )
                next()
            }

            override fun processNerFailed(filedCode: Int, wrapBean: OfflineOcrResultWrapBean) {
                super.processNerFailed(filedCode, wrapBean)
                Log.d(TAG, "processNerFailed resultCode=$filedCode")
                // A failed NER stage still gives an overall RESULT_SUCCESS, with resultOcrCode
                // success and only resultNerCode set to RESULT_FAIL.
                wrapBean.resultOcrCode = ResultCode.RESULT_SUCCESS
                wrapBean.ocrVersion = LiveTextConfig.ocrVersion
                wrapBean.resultNerCode = ResultCode.RESULT_FAIL
                wrapBean.nerVersion = LiveTextConfig.nerVersion
                if (mITaskCallBack != null) mITaskCallBack!!.onTaskResut(
                    wrapBean.bitmapId,
                    RequestType.REQUEST_OCR_NER,
                    ResultCode.RESULT_SUCCESS, wrapBean
                )
                next()
            }

            // Pass-through overrides; they report nothing and do not advance the queue.
            override fun detectSuccess(response: Any?) {
                super.detectSuccess(response)
            }

            override fun detectFailed(code: Int) {
                super.detectFailed(code)
            }
        })
        if (mCutoutProcessor != null) mCutoutProcessor!!.setHandler(object :
            ICutoutResultHandler {
            override fun processSuccess(result: CutoutBean) {
                Log.d(TAG, "Cutout processSuccess")
                // The cutout version is stamped onto the result before it is reported.
                result.algVersion = LiveTextConfig.cutoutVersion
                if (mITaskCallBack != null) mITaskCallBack!!.onTaskResut(
                    result.bitmapId,
                    RequestType.REQUEST_CUTOUT,
                    ResultCode.RESULT_SUCCESS, result
                )
                next()
            }

            override fun processFailed(code: Int, bitmapId: String) {
                Log.d(TAG, "Cutout processFailed")
                // As with OCR, RESULT_NULL is reported as overall success carrying a RESULT_NULL
                // bean, and any other code as a failure.
                if (code == ResultCode.RESULT_NULL) {
                    if (mITaskCallBack != null) mITaskCallBack!!.onTaskResut(
                        bitmapId, RequestType.REQUEST_CUTOUT,
                        ResultCode.RESULT_SUCCESS,
                        CutoutBean(
                            bitmapId, ResultCode.RESULT_NULL,
                            null, null, 0,
                            LiveTextConfig.cutoutVersion, null, null
                        )
                    )
                } else {
                    if (mITaskCallBack != null) mITaskCallBack!!.onTaskResut(
                        bitmapId, RequestType.REQUEST_CUTOUT,
                        ResultCode.RESULT_FAIL,
                        CutoutBean(
                            bitmapId, ResultCode.RESULT_FAIL,
                            null, null, 0,
                            LiveTextConfig.cutoutVersion, null, null
                        )
                    )
                }
                next()
            }
        })
        if (mCodeProcessor != null) mCodeProcessor!!.setHandler(object :
            ICodeResultHandler {
            override fun detectCodeSuccess(result: CodeResultBean, bitmapId: String) {
                super.detectCodeSuccess(result, bitmapId)
                Log.d(TAG, "Code detectCodeSuccess")
                if (mITaskCallBack != null) mITaskCallBack!!.onTaskResut(
                    bitmapId, RequestType.REQUEST_CODE,
                    ResultCode.RESULT_SUCCESS, result
                )
                next()
            }

            override fun detectCodeFailed(code: Int, bitmapId: String) {
                super.detectCodeFailed(code, bitmapId)
                Log.d(
                    TAG, "Code detectCodeFailed resultCode=$code bitmapid=$bitmapId"
                )
                // Code -302 is reported as overall success with a RESULT_NULL bean; every other
                // code is reported as RESULT_FAIL.
                if (code == -302) {
                    if (mITaskCallBack != null) mITaskCallBack!!.onTaskResut(
                        bitmapId,
                        RequestType.REQUEST_CODE,
                        ResultCode.RESULT_SUCCESS,
                        CodeResultBean(
                            bitmapId,
                            ResultCode.RESULT_NULL,
                            null,
                            ScanCodeManager.detectVersion
                        )
                    )
                } else {
                    if (mITaskCallBack != null) mITaskCallBack!!.onTaskResut(
                        bitmapId,
                        RequestType.REQUEST_CODE,
                        ResultCode.RESULT_FAIL,
                        CodeResultBean(
                            bitmapId,
                            ResultCode.RESULT_FAIL,
                            null,
                            ScanCodeManager.detectVersion
                        )
                    )
                }
                next()
            }
        })
    }

    /**
     * 释放
     */
    fun release() {
        // Processors are stopped and released on the calling thread, while the queue and the
        // current slot are cleared as posted work; queued tasks get no fail result and the current
        // bitmap is not recycled here.
        if (mOcrProcessor != null) mOcrProcessor!!.tryCancelAnalysis()
        if (mOcrProcessor != null) mOcrProcessor!!.release()
        if (mCodeProcessor != null) mCodeProcessor!!.release()
        if (mCodeProcessor != null) mCodeProcessor!!.setHandler(null)
        if (mCutoutProcessor != null) mCutoutProcessor!!.tryCancelAnalysis()
        if (mCutoutProcessor != null) mCutoutProcessor!!.release()
        VWorkerManager.singleExecute(Runnable {
            mCurTask = null
            mTaskStack.clear()
        })
    }

    /**
     * 注册回调
     */
    fun setCallback(callBack: ITaskCallBack) {
        // Reports made while this is unset are skipped, because each call site checks it for null.
        mITaskCallBack = callBack
    }

    fun submitTask(task: LTTask) {
        // Only queues the task; checkAndPop must be called to start work when nothing is current.
        VWorkerManager.singleExecute(Runnable {
            // Stamped when the posted work runs; updateTimeout measures waiting time from this.
            task.startTime = (SystemClock.uptimeMillis())
            var sameTask: LTTask? = null
            for (t in mTaskStack) {
                // The match uses the stored type, so a task already turned into REQUEST_NER does
                // not match a new REQUEST_OCR_NER submission with the same id.
                if (t.bitmapId == task.bitmapId && t.type == task.type) {
                    sameTask = t
                }
            }
            // A queued duplicate is replaced by this task at the tail, which puts it next in line
            // without re-checking formerResult.
            if (sameTask != null) {
                mTaskStack.remove(sameTask)
                mTaskStack.add(task)
                updateTimeout()
            } else {
                val formerResult = task.formerResult
                val bitmapId = task.bitmapId
                // A previous result may make the request unnecessary; JudgeRequestUtils decides
                // from its code and version whether to run again.
                if (formerResult != null) {
                    when (task.type) {
                        RequestType.REQUEST_CODE -> {
                            if (formerResult is CodeResultBean) {
                                val resultBean = formerResult
                                val requestCode = JudgeRequestUtils
                                    .isNeedRequestCode(
                                        resultBean.resultCode,
                                        resultBean.codeVersion
                                    )
                                if (requestCode) {
                                    addTask(task)
                                } else {
                                    // A cached result that needs no new request is sent back at
                                    // once with type 0, and nothing is queued.
                                    if (mITaskCallBack != null) mITaskCallBack!!
                                        .onTaskResut(
                                            bitmapId, 0,
                                            ResultCode.RESULT_SUCCESS,
                                            formerResult
                                        )
                                    return@Runnable
                                }
                            } else {
                                // A formerResult of the wrong class is ignored and the task is
                                // queued normally.
                                addTask(task)
                            }
                        }
                        RequestType.REQUEST_CUTOUT -> {
                            if (formerResult is CutoutBean) {
                                val resultBean = formerResult
                                val requestCutout = JudgeRequestUtils
                                    .isNeedRequestCutout(
                                        resultBean.resultCode,
                                        resultBean.algVersion
                                    )
                                if (requestCutout) {
                                    addTask(task)
                                } else {
                                    if (mITaskCallBack != null) mITaskCallBack!!
                                        .onTaskResut(
                                            bitmapId, 0,
                                            ResultCode.RESULT_SUCCESS,
                                            formerResult
                                        )
                                    return@Runnable
                                }
                            } else {
                                addTask(task)
                            }
                        }
                        RequestType.REQUEST_OCR_NER -> {
                            // NOT_REQUEST returns the cached result, REQUEST_NER queues only the
                            // NER stage, and any other answer queues the full task.
                            val type = JudgeRequestUtils
                                .isNeedRequestOcrOrNer(formerResult)
                            when (type) {
                                RequestType.NOT_REQUEST -> {
                                    if (mITaskCallBack != null) mITaskCallBack!!
                                        .onTaskResut(
                                            bitmapId, 0,
                                            ResultCode.RESULT_SUCCESS,
                                            formerResult
                                        )
                                    return@Runnable
                                }
                                RequestType.REQUEST_NER -> {
                                    // The type is changed so that requestData runs startOfflineNER
                                    // on formerResult instead of OCR.
                                    task.type = RequestType.REQUEST_NER
                                    addTask(task)
                                }
                                else -> addTask(task)
                            }
                        }
                        else -> Log.e(TAG, "data invalid")
                    }
                } else {
                    // Without a previous result the task is always queued.
                    addTask(task)
                }
            }
        })
    }
}
