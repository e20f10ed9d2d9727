/*
 * Wraps an OkHttp WebSocket that sends JSON text messages, holding them in a queue until the
 * socket opens and flushing them in order from onOpen. Queue access and most state changes happen
 * under the monitor of messagesQueue, and each write to connectState also pushes the connected
 * flag to NetClientImpl. A failure with code -100 waits 300 ms and resends the last sent message
 * while WebSocketRetry allows it. Other codes, or no network, clear the queue and report to the
 * SocketListener. Cancelling one trace id sends a stop command and records the id so later replies
 * carrying it are dropped.
 */
package com.vivo.ai.gpt.kit.websocket.cloud

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.websocket.track.TrackBus
import java.util.ArrayDeque
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONException
import org.json.JSONObject
import utils.MessageUtils
import com.vivo.translator.utils.NetworkUtils

class OkWebSocket private constructor() : WebSocketHandler {
    private var webSocket: WebSocket? = null
    /**
     * SupervisorJob keeps one failed launch from cancelling the coroutines that onDisconnected
     * starts later.
     */
    private val socketScope = CoroutineScope(Dispatchers.IO + SupervisorJob()) // 处理断开回调的协程作用域
    /**
     * 消息队列, 在连接前或者连接错误时将消息缓存在队列中
     * 连接成功后依次发送队列中的消息
     */
    private val messagesQueue: ArrayDeque<String> = ArrayDeque()

    private var connectInfo: ConnectInfo = ConnectInfo()

    override fun connectInfo(): ConnectInfo {
        return connectInfo
    }

    /**
     * 消息接收及断开通知的回调
     */
    private var mWebSocketListener: SocketListener? = null

    /**
     * When not connected, the message goes to the tail of the queue and connect() is called;
     * connect() does nothing while a socket is already connecting, so several sends before onOpen
     * are all flushed in arrival order.
     */
    override fun sendMessage(message: String) {
        synchronized(messagesQueue){
            if (isAvailable) {
                realSendMessage(message)
            } else {
                messagesQueue.offerLast(message)
                connect(message)
            }
        }
    }


    @Throws(JSONException::class)
    override fun cancel(trace_id: String?) {
        // The listener hears -3 first, and through notifyDisconnection the queue is cleared on
        // socketScope, after this method may already have returned.
        onDisconnected(-3, "业务方主动调用取消网络 trace_id:$trace_id")
        synchronized(messagesQueue){
            if (isAvailable) {
                // A null, empty or JSON-object trace_id closes the whole socket; state becomes
                // CANCEL first so onFailure and onClosed neither report nor retry, and onClosing
                // does not close again.
                if (trace_id.isNullOrEmpty() || trace_id.isJsonString())  {
                    connectState = ConnectState.CANCEL
                    webSocket?.close(1000, "socket close")
                    webSocket?.cancel()
                } else {
                    // Otherwise the socket stays open: the id is remembered so onMessage drops its
                    // replies, and a stop command is sent for it.
                    webSocketCancel.put(trace_id)
                    val stopMessage = retryWithStopCommand(trace_id)
                    if (stopMessage.isNotEmpty()) {
                        logd("sendMessage", stopMessage)
                        webSocket?.send(stopMessage)
                    }
                }
            }
        }
    }

    /**
     * 根据最近发送的消息构造停止指令
     */
    @Throws(JSONException::class)
    private fun retryWithStopCommand(traceId: String): String {
        // Copies every field of the last sent message except data, then overwrites trace_id,
        // main_type and subs_type; e.g. {"trace_id":"a","main_type":"data","data":{..}} with
        // traceId "b" becomes
        // {"trace_id":"b","main_type":"cmd","subs_type":"stop","data":{..cancel text..}}. With no
        // recorded message it starts from an empty object.
        val retryMessage = currentRetryMessage.getRetryMessage()
        val json = if (retryMessage.isNotEmpty()) {
            JSONObject(retryMessage)
        } else {
            JSONObject()
        }
        json.remove("data")
        json.put("trace_id", traceId)
        json.put("main_type", "cmd")
        json.put("subs_type", "stop")
        val data = JSONObject()
        data.put(WebSocketConstant.TEXT, "取消")
        json.put("data", data)
        return json.toString()
    }

    /**
     * 连接服务
     */
    override fun connect(message: String) {
        synchronized(messagesQueue){
            if (!isAvailable) {
                if (!isConnecting()) {
                    // One timestamp string is shared by the URL and the headers.
                    val date = System.currentTimeMillis().toString()
                    val wsUrl = WebSocketConfig.createWebSocketUrl(date)
                    val heads = WebSocketConfig.heads(date)
                    // 设置当前websocket的信息
                    connectInfo.setAppId(KitConfig.initParams["appId"])
                    connectInfo.setAppName(KitConfig.initParams["appKey"])
                    TrackBus.sendUrl(wsUrl)

                    val request =  Request.Builder()
                        .url(wsUrl)
                        .headers(heads)
                        .header("vivoToken", KitConfig.vivoToken)
                        .build()
                    // CONNECTING is set before newWebSocket, so calls to connect() that follow see
                    // isConnecting() and do not open a second socket.
                    connectState = ConnectState.CONNECTING
                    webSocket = clientRequest.newWebSocket(request, socketListener)
                }
            }
        }
    }

    private var currentRetryMessage = WebSocketRetry()
    private var webSocketCancel = WebSocketCancel()

    /**
     * 重试机制
     * 1.等待最小间隔
     * 2.网络可用且需要重试时, 重发最近的消息
     * 3.否则通知断开
     */
    private suspend fun handleConnectionFailed(reason: String?) {
        // After the 300 ms minimum wait, state falls back to UNCONNECT unless a newer socket is
        // connected or connecting, so the retry's connect() can open a fresh one.
        delay(300)
        synchronized(messagesQueue) {
            if (connectState != ConnectState.CONNECTED && !isConnecting()) connectState = ConnectState.UNCONNECT
        }
        val isAvailable = NetworkUtils.isNetworkAvailable(KitContext.getContext())
        // Retries only with network up and WebSocketRetry allowing it; otherwise reports -4
        // without network or -100 with it, keeping a non-null reason.
        if (isAvailable && currentRetryMessage.isRetry()) {
            logd("retryMessage", "网络抖动重连")
            sendRetryMessage(currentRetryMessage)
        }  else if (!isAvailable) {
            notifyDisconnection(-4, reason ?: "没网了请检查网络")
        } else {
            notifyDisconnection(-100, reason ?: "长链接断开")
        }
    }

    private fun sendRetryMessage(retry: WebSocketRetry?) {
        synchronized(messagesQueue){
            if (retry != null) {
                val message = retry.getRetryMessage()
                if (message != null) {
                    if (isAvailable) {
                        realSendMessage(message)
                    } else {
                        // offerFirst puts the resent message ahead of anything already queued, so
                        // it goes out first after onOpen.
                        messagesQueue.offerFirst(message)
                        connect(message)
                    }
                }
            }
            // The retry count drops on every call, even when no message was recorded.
            retry?.apply { setRetryCount(getRetryCount() - 1) }
        }
    }


    private fun isConnecting(): Boolean {
        return connectState == ConnectState.CONNECTING
    }


    /**
     * 当前链接是否可用，如果已连接则表示可用
     * @return
     */
    override val isAvailable: Boolean
        get() = connectState == ConnectState.CONNECTED

    /**
     * 校验是否是json字符串
     * @receiver String
     * @return Boolean
     */
    private fun String.isJsonString(): Boolean {
        // True only when the whole string parses as a JSONObject; a plain id or a JSON array gives
        // false.
        return try {
            JSONObject(this)
            true
        } catch (e: JSONException) {
            false
        }
    }

    /**
     * 断开处理: -100 走重连逻辑, 其余通知回调
     */
    private fun onDisconnected(code: Int, reason: String?) {
        synchronized(messagesQueue){
            // Work runs on socketScope, so the 300 ms retry delay and listener callbacks do not
            // hold the lock or block the OkHttp callback thread; -100 takes the retry path and 200
            // is reported as -2.
            socketScope.launch {
                if (-100 == code) {
                    handleConnectionFailed(reason)
                } else {
                    if (200 == code) {
                        notifyDisconnection(
                            -2,
                            reason ?: "网络异常"
                        )
                    } else {
                        notifyDisconnection(code, reason ?: "网络异常")
                    }
                }
            }
        }
    }

    private fun notifyDisconnection(code: Int, reason: String?) {
        logd("onDisconnected", "code:$code  message:${reason}")
        // Queued messages are discarded before the listener is told.
        synchronized(messagesQueue) {
            messagesQueue.clear()
        }
        mWebSocketListener?.onDisconnected(code, reason)
    }

    private fun logd(method: String, message: String) {
        KitLogUtils.d(TAG, "$method:$message")
    }

    /**
     * Works in any state and sets CANCEL, so the close callbacks neither notify nor retry.
     */
    override fun resetConnect() {
        synchronized(messagesQueue){
            connectState = ConnectState.CANCEL
            webSocket?.close(1000, "disconnect socket closed")
            webSocket?.cancel()
        }
    }

    /**
     * 断开连接
     */
    override fun disconnect() {
        logd("disconnect", "断开链接")
        synchronized(messagesQueue){
            if (isAvailable) {
                // Acts only when connected; retry is switched off and state becomes UNCONNECT
                // rather than CANCEL, so onClosed still reports the close code to the listener.
                currentRetryMessage.setRetryMessage(false)
                webSocket?.close(1000, "disconnect socket closed")
                webSocket?.cancel()
                connectState = ConnectState.UNCONNECT
            }
        }

    }

    private fun realSendMessage(message: String) {
        logd("sendMessage", message)
        // Each sent message is recorded first, so the latest outgoing message is the one resent on
        // failure and the base of the stop command.
        currentRetryMessage.retryMessage(message)
        webSocket?.send(message)
    }

    /**
     * Flushes the queue in FIFO order; onOpen calls it while already holding the same monitor,
     * which synchronized allows re-entrantly.
     */
    fun retryMessages() {
        synchronized(messagesQueue){
            if (isAvailable) {
                while (messagesQueue.isNotEmpty()) {
                    realSendMessage(messagesQueue.removeFirst())
                }
            }
        }
    }

    /**
     * Pings every 55 seconds and resolves hosts through OkHttpDns.
     */
    private val clientRequest = OkHttpClient.Builder()
        .pingInterval(55, TimeUnit.SECONDS)
        .dns(OkHttpDns.getInstance(KitContext.getContext()))
        .retryOnConnectionFailure(true)
        .build()

    override fun setWebSocketListener(socketListener: SocketListener) {
        mWebSocketListener = socketListener
    }

    private var socketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            logd("connect", "已连接,response=$response")
            synchronized(messagesQueue){
                // CONNECTED must be set before retryMessages, which flushes only while isAvailable
                // is true.
                connectState = ConnectState.CONNECTED
                retryMessages()
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            synchronized(messagesQueue) {
                try {
                    val jsonObject = JSONObject(text)
                    val traceId = jsonObject.optString("trace_id")
                    val mainT = jsonObject.optString("main_type") //大类型
                    val isError = jsonObject.optString("subs_type") == "error" //小类型

                    // Replies for cancelled trace ids are kept from the listener but still update
                    // retry state below.
                    if (webSocketCancel.isNotCancel(traceId)) {
                        logd("onMessageReceived", text)
                        mWebSocketListener?.onMessageReceived(text)
                    } else {
                        logd("onMessage", "cancel Drop $traceId")
                    }
                    // A data, tts or error reply means the last request was answered, so it is no
                    // longer retried; taskRunning stays true until MessageUtils reports the last
                    // message.
                    if (mainT == "data" ||
                        mainT == "tts" ||
                        isError) {
                        currentRetryMessage.setRetryMessage(false)
                    }
                    currentRetryMessage.setTaskRunning(!MessageUtils.isLastMessage(text))
                } catch (e: JSONException) {
                    logd("onMessage", "Failed to parse message: $text e:${e.message}")
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // A normal 1000 close from the server, when not cancelled locally, is answered with a
            // close; the state change below is made outside the lock.
            if (1000 == code && connectState != ConnectState.CANCEL) {
                val msg = "服务端挂断 $code  message:$reason"
                logd("onClosing", msg)
                webSocket.close(1000, "socket close")
            }
            connectState = ConnectState.UNCONNECT
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(messagesQueue){
                logd("onFailure", "${response?.code() ?: ""} ${t.message ?: "socket close"}")
                // With no HTTP response the code is -100 and goes to the delayed retry; with one,
                // its status is passed on, so 200 is reported as -2.
                if (connectState != ConnectState.CANCEL) onDisconnected(response?.code() ?: -100, t.message)
                connectState = ConnectState.UNCONNECT
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            logd("onClosed", "$code $reason")
            // Close codes reach the listener through onDisconnected unless the socket was
            // cancelled locally.
            if (connectState != ConnectState.CANCEL) onDisconnected(code, reason)
        }
    }

    /**
     * States are plain Int values in the annotation's companion; connectState compares against
     * them.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ConnectState {
        companion object {
            @ConnectState
            var UNCONNECT = 0 //未连接
            var CONNECTING = 1 //连接中
            var CONNECTED = 2 //已连接
            var CANCEL = 3 // 主动取消网络
        }
    }

    var connectState = ConnectState.UNCONNECT
        set(state) {
            field = state
            // NetClientImpl sees true only while the state is CONNECTED.
            NetClientImpl.setWsConnect(isAvailable)
        }
    companion object {
        private const val TAG = "OkWebSocket"

        /**
         * The constructor is private, so each call here yields a new, separate instance.
         */
        fun create(): WebSocketHandler {
            return OkWebSocket()
        }
    }
}
