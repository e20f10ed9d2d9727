/*
 * Sends every request through post. Until a Messenger to the agent exists, requests are queued in
 * waiting and one bind is started, and onServiceConnected then drains the queue. Replies come back
 * on the main looper and are matched by uniqueID against pending; a reply with no match goes to
 * the observer registered for its "to" value. sendSync blocks on a latch over the same path, and
 * destroy unbinds and drops all queued and pending state.
 */
package com.vivo.ai.gptagent.taskmanager.client

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.IBindCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientObserver
import com.vivo.ai.gptagent.taskmanager.util.LogUtils
import com.vivo.ai.gptagent.taskmanager.util.Utils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The task SDK's client: sends TaskRequests to the GPT agent app's task service (bound by
 * [ACTION_TASK_SERVICE] in [Utils.AGENT_PACKAGE]) as Messenger messages and hands each reply,
 * matched by uniqueID, to the request's callback. Without the agent app every send fails at once.
 */
class TaskClient private constructor(
    private val context: Context?,
    private val appId: String,
    private val appKey: String,
    private val packageName: String,
    private val type: Type,
    private val resultTimeOut: Int,
    private val callbackTimeOut: Int
) : ITaskClient {

    enum class Type {
        RemoteWebsocket,
        Local
    }

    /**
     * Holds callbacks by request uniqueID. Sending a second request with an id that is still
     * pending replaces the older callback.
     */
    private val pending = ConcurrentHashMap<String, ITaskClientCallback>()
    private val observers = ConcurrentHashMap<String, ITaskClientObserver>()
    /**
     * Holds requests posted before the service connects. Its monitor is also the lock under which
     * bind, connect and destroy change service and binding.
     */
    private val waiting = ArrayList<Pair<TaskRequest, ITaskClientCallback?>>()

    /**
     * Volatile because post reads it without the lock; while it is null, every request goes
     * through bind and the queue.
     */
    @Volatile
    private var service: Messenger? = null
    private var binding = false

    /**
     * Runs on the main looper, so callbacks and observers are called on the main thread. A reply
     * with no uniqueID is looked up under "". Any code other than 0 fails; for example, code 3
     * gives onFail("agent error 3").
     */
    private val replies = Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val response = TaskResponse.fromBundle(msg.data)
            val callback = pending.remove(response.uniqueID ?: "")
            if (callback == null) {
                observers[msg.data.getString("to") ?: ""]?.onTaskUpdate(response)
            } else if (response.code == 0) {
                callback.onSuccess(response)
            } else {
                callback.onFail("agent error ${response.code}", response)
            }
        }
    })

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            LogUtils.i(TAG, "task service connected")
            val toSend: List<Pair<TaskRequest, ITaskClientCallback?>>
            // Setting service and copying the queue under one lock means a concurrent post was
            // either queued before this point and is drained here, or it sees service set and
            // sends directly.
            synchronized(waiting) {
                service = Messenger(binder)
                binding = false
                toSend = ArrayList(waiting)
                waiting.clear()
            }
            toSend.forEach { post(it.first, it.second) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            LogUtils.w(TAG, "task service disconnected")
            service = null
            // Removing an entry before calling it means a reply handled at the same moment cannot
            // also answer that callback.
            pending.keys.forEach { id ->
                pending.remove(id)?.onFail("gpt agent disconnected", TaskResponse(id, CODE_NOT_BOUND, ""))
            }
        }
    }

    companion object {
        private const val TAG = "TaskClient"
        const val ACTION_TASK_SERVICE = "com.vivo.ai.gptagent.taskmanager.TASK_SERVICE"
        const val CODE_NOT_BOUND = -1
        const val CODE_TIMEOUT = -2

        /**
         * Shared by all clients in the process. Only a non-empty id or key passed to Builder.build
         * overwrites them.
         */
        @Volatile
        private var lastAppId = ""

        @Volatile
        private var lastAppKey = ""

        /** App id of the latest client built (what the kit fills in when the caller gave none). */
        @JvmStatic
        fun getAppID(): String = lastAppId

        @JvmStatic
        fun getAppKey(): String = lastAppKey
    }

    /** Binds the agent's task service once; false when there is no context or no such service. */
    private fun bind(): Boolean {
        val ctx = context ?: return false
        synchronized(waiting) {
            // Stays true while connected or while a bind is in progress, so repeated posts start
            // only one bind.
            if (service != null || binding) {
                return true
            }
            val intent = Intent(ACTION_TASK_SERVICE).setPackage(Utils.AGENT_PACKAGE)
            // If bindService returns false or throws a SecurityException, binding stays false and
            // post fails the request.
            binding = try {
                ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE)
            } catch (e: SecurityException) {
                LogUtils.e(TAG, "bind task service failed", e)
                false
            }
            return binding
        }
    }

    private fun post(request: TaskRequest, callback: ITaskClientCallback?) {
        val messenger = service
        if (messenger == null) {
            // With no context, or when binding is refused, the request fails at once with
            // CODE_NOT_BOUND and is never queued.
            if (!bind()) {
                callback?.onFail("gpt agent not bound", TaskResponse(request.uniqueID, CODE_NOT_BOUND, ""))
                return
            }
            synchronized(waiting) {
                // Checked again under the lock. If the connection arrived after the read above,
                // the recursive call below sends the request rather than adding it to a queue that
                // has already been drained.
                if (service == null) {
                    waiting.add(Pair(request, callback))
                    return
                }
            }
            post(request, callback)
            return
        }
        // Sends without a callback store nothing here, so any reply to them can reach only an
        // observer.
        if (callback != null) {
            pending[request.uniqueID] = callback
        }
        val msg = Message.obtain()
        msg.data = request.toBundle().apply {
            putString("appId", appId)
            putString("appKey", appKey)
            putString("packageName", packageName)
            putString("type", type.name)
            putInt("resultTimeOut", resultTimeOut)
        }
        msg.replyTo = replies
        try {
            messenger.send(msg)
        } catch (e: Exception) {
            // Undoing the pending entry means the callback is called once here, not later by a
            // stray reply.
            pending.remove(request.uniqueID)
            callback?.onFail(e.toString(), TaskResponse(request.uniqueID, CODE_NOT_BOUND, ""))
        }
    }

    override fun build(context: Context?, taskType: Int, managerType: Int): ITaskClient? {
        return Builder().with(context).appId(appId).appKey(appKey).packageName(packageName).type(type)
            .resultTimeOutValue(resultTimeOut).callbackTimeOutValue(callbackTimeOut).build()
    }

    override fun build(context: Context): ITaskClient? {
        return build(context, 0, 0)
    }

    override fun destroy() {
        // Unbinds only when bound or binding, and logs an IllegalArgumentException instead of
        // throwing it. Queued and pending callbacks are dropped without being called.
        synchronized(waiting) {
            if (service != null || binding) {
                try {
                    context?.unbindService(connection)
                } catch (e: IllegalArgumentException) {
                    LogUtils.w(TAG, "unbind: $e")
                }
            }
            service = null
            binding = false
            waiting.clear()
        }
        pending.clear()
    }

    override fun initBindService(bindCallback: IBindCallback) {
        bindCallback.onBind(bind())
    }

    override fun send(request: TaskRequest) {
        post(request, null)
    }

    override fun send(request: TaskRequest?, callback: ITaskClientCallback?) {
        if (request == null) {
            return
        }
        post(request, callback)
    }

    override fun sendSync(request: TaskRequest?): TaskResponse? {
        return sendSync(request, null)
    }

    /**
     * Waits for the answer up to the result timeout (callbackTimeOutValue, 10 s when not set);
     * the answer also goes to [callback].
     */
    override fun sendSync(request: TaskRequest?, callback: ITaskClientCallback?): TaskResponse? {
        if (request == null) {
            return null
        }
        val latch = CountDownLatch(1)
        var result: TaskResponse? = null
        post(request, object : ITaskClientCallback {
            override fun onSuccess(taskResponse: TaskResponse) {
                result = taskResponse
                callback?.onSuccess(taskResponse)
                latch.countDown()
            }

            override fun onFail(error: String, taskResponse: TaskResponse) {
                result = taskResponse
                callback?.onFail(error, taskResponse)
                latch.countDown()
            }
        })
        // callbackTimeOut is in milliseconds. The Builder default of -1, or 0, gives 10000 ms; a
        // value of 3000 waits 3 s.
        val wait = if (callbackTimeOut > 0) callbackTimeOut.toLong() else 10_000L
        // If post fails at once, onFail has already opened the latch, so the CODE_NOT_BOUND
        // response returns immediately.
        if (!latch.await(wait, TimeUnit.MILLISECONDS)) {
            // After a timeout, a late reply finds no callback and goes the observer way. The
            // caller's callback is never told of the timeout.
            pending.remove(request.uniqueID)
            return TaskResponse(request.uniqueID, CODE_TIMEOUT, "")
        }
        return result
    }

    override fun registerClientObserver(request: TaskRequest?, clientObserver: ITaskClientObserver?) {
        // A null request or null "to" does nothing, and a null observer leaves any existing
        // registration in place.
        val to = request?.to ?: return
        if (clientObserver != null) {
            observers[to] = clientObserver
        }
    }

    override fun unregisterClientObserver(request: TaskRequest) {
        observers.remove(request.to ?: return)
    }

    class Builder {
        private var context: Context? = null
        private var appId: String? = null
        private var appKey: String? = null
        private var packageName: String? = null
        private var type = Type.RemoteWebsocket
        private var resultTimeOut = -1
        private var callbackTimeOut = -1

        fun with(context: Context?) = apply { this.context = context?.applicationContext ?: context }

        fun appId(appId: String?) = apply { this.appId = appId }

        fun appKey(appKey: String?) = apply { this.appKey = appKey }

        fun packageName(packageName: String?) = apply { this.packageName = packageName }

        fun type(type: Type) = apply { this.type = type }

        fun resultTimeOutValue(value: Int) = apply { resultTimeOut = value }

        fun callbackTimeOutValue(value: Int) = apply { callbackTimeOut = value }

        fun build(): ITaskClient {
            val id = appId ?: ""
            val key = appKey ?: ""
            if (id.isNotEmpty()) {
                lastAppId = id
            }
            if (key.isNotEmpty()) {
                lastAppKey = key
            }
            // The package name falls back to the context's package, then to "" when there is no
            // context.
            return TaskClient(context, id, key, packageName ?: context?.packageName ?: "", type,
                resultTimeOut, callbackTimeOut)
        }
    }
}
