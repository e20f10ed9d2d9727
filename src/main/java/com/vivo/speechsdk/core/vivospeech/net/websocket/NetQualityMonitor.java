/*
 * Tracks the latency of one websocket at a time on a private handler thread, and sends rounds of
 * detect pings when the link looks slow. The socket's latency listener only posts messages, and
 * handleMessage runs every update on that one thread in posting order. Gaps between messages and
 * ordinary pongs feed a running average. A long silence after the policy interval, or a pong at
 * least twice the average, starts a detect round. Each detect ping is kept in pingInfos under its
 * payload id with a 200 ms timeout message, and its latency comes from whichever of pong or
 * timeout arrives first. Events only arrive after attachWebSocket has set the socket and policy
 * and registered the listener.
 */
package com.vivo.speechsdk.core.vivospeech.net.websocket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.speechsdk.core.vivospeech.net.websocket.policy.AsrDetectPolicy;
import com.vivo.speechsdk.core.vivospeech.net.websocket.policy.DefaultDetectPolicy;
import com.vivo.speechsdk.core.vivospeech.net.websocket.policy.IDetectPolicy;
import com.vivo.speechsdk.core.vivospeech.net.websocket.policy.LasrDetectPolicy;
import com.vivo.speechsdk.core.vivospeech.net.websocket.policy.TtsDetectPolicy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;

public class NetQualityMonitor implements Handler.Callback{

    private static final String TAG = "NetQualityMonitor";

    private static NetQualityMonitor instance;

    private VivoWebSocket webSocket;

    private static final int MSG_DETECT_TIMEOUT = 10001;

    private static final int MSG_LATENCY = 10002;

    private static final int MSG_PING = 10003;

    private static final int MSG_PONG = 10004;

    private static final int MSG_MESSAGE_TIMEOUT = 10005;

    /**
     * Zero means no message has been seen yet, so the first message only sets the baseline.
     */
    private long lastMessageTime = 0;

    private long totalLatency;

    private long avgLatency;

    private int pingCount;

    /**
     * Set when another detect ping should follow: by sendDetect until a round of policy-count
     * pings is sent, or when a probe comes due while one is still pending.
     */
    private volatile boolean needDetect = false;

    /**
     * Outstanding pings keyed by payload id; entries leave on pong or, for detect pings, on
     * timeout.
     */
    private Map<String, PingInfo> pingInfos = new ConcurrentHashMap<>();

    /**
     * One sent ping: its payload id, whether it is a detect probe, and the send time used to
     * measure the pong latency.
     */
    class PingInfo{
        private String id;
        boolean detect;
        private long timestamp;

        public PingInfo(String id,boolean detect,long timestamp) {
            this.id = id;
            this.detect = detect;
            this.timestamp = timestamp;
        }

        private PingInfo(String id,long timestamp) {
            this.id = id;
            this.timestamp = timestamp;
        }

        private long getTimestamp() {
            return timestamp;
        }

        private boolean isDetect(){
            return detect;
        }

        private void markDetect(){
            this.detect = true;
        }

        private String getId() {
            return id;
        }

        private void setId(String id) {
            this.id = id;
        }

        private void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    private long detectLatencySum;

    private int detectCount;

    private long avgDetectLatency;

    private long lastDetectTime = 0;

    private INetQualityListener qualityListener;

    private static final String TTS_PATH = "/tts";

    private static final String ASR_PATH ="/asr";

    /**
     * Returns -1 for a payload that is not a decimal int, which handlePong treats as a server that
     * does not echo the id.
     */
    private static int parseId(String id){

        try {

            return Integer.parseInt(id);

        }catch (NumberFormatException e){

        }

        return -1;
    }

    private NetQualityMonitor(){

    }

    /**
     * Counts detect pings since the last reset; sendDetect takes it modulo the policy count to end
     * each round.
     */
    private int pingCounter;

    private HandlerThread handlerThread;

    private Handler handler;

    private IDetectPolicy detectPolicy;

    /**
     * Only forwards events to the handler thread, so monitor state is never touched from the
     * caller's thread.
     */
    private INetLatencyListener latencyListener = new INetLatencyListener() {
        @Override
        public void onMessage(long time) {
            handler.obtainMessage(MSG_LATENCY,time).sendToTarget();
            //重置消息超时计时
            handler.removeMessages(MSG_MESSAGE_TIMEOUT);
            // Each message pushes the timeout back; if none arrives within the policy message
            // timeout, MSG_MESSAGE_TIMEOUT feeds the current time in as a message so a silent link
            // can still trigger a probe.
            handler.sendEmptyMessageDelayed(MSG_MESSAGE_TIMEOUT,detectPolicy.getMessageTimeout());
        }

        @Override
        public void onPing(boolean detect, String payload) {
            // arg1 carries the detect flag as 1 or 0, so it never equals MSG_DETECT_TIMEOUT.
            handler.obtainMessage(MSG_PING,detect ? 1 : 0,0,payload).sendToTarget();
        }

        @Override
        public void onPong(String payload) {
            handler.obtainMessage(MSG_PONG,payload).sendToTarget();
        }

    };

    {
        // The handler thread starts when the single instance is built, and the default policy
        // stays until attachWebSocket picks one from the request.
        handlerThread = new HandlerThread("NetQualityMonitor_Handler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(),this);
        detectPolicy = new DefaultDetectPolicy();
    }

    private static NetQualityMonitor getInstance(){
        if (instance == null){
            synchronized (NetQualityMonitor.class){
                if (instance == null){
                    instance = new NetQualityMonitor();
                }
            }
        }

        return instance;
    }

    private void attachWebSocket(VivoWebSocket ws){
        if (ws == null){
            throw new NullPointerException("webSocket can not be null");
        }

        // Clears stats and pending pings left from the previous socket before the new socket's
        // events arrive.
        reset();

        webSocket = ws;

        Request request = webSocket.request();

        detectPolicy = createPolicy(request);

        LogUtil.d(TAG,"Policy | " + detectPolicy.toString());

        ws.setNetLatencyListener(latencyListener);

    }

    private void onMessageLatency(long now){
        long lastMessageTime = this.lastMessageTime;

        if (lastMessageTime != 0){

            // Example: messages at 1000 and 4500 give diff 3500; with a 3000 ms message timeout
            // and the interval elapsed since the last round, a probe is due.
            long diff = now - lastMessageTime;

            this.lastMessageTime = now;

            LogUtil.d(TAG,"message latency | " + diff);

            long detectTimeDiff = System.currentTimeMillis() - lastDetectTime;

            // Probe only after a gap of at least the message timeout and at least the policy
            // interval since the last finished detect round. While a probe is outstanding the
            // next probe waits for its pong.
            if ( diff >= detectPolicy.getMessageTimeout() && detectTimeDiff >= detectPolicy.getDetectInterval()){
                if (hasPendingDetect()){
                    needDetect = true;
                }else {
                    sendDetect();
                }
            }

        }else {
            this.lastMessageTime = now;
        }

    }

    /**
     * True while any detect ping is still waiting for its pong or timeout.
     */
    private boolean hasPendingDetect(){
        for (PingInfo info : pingInfos.values()){
            if (info.isDetect()){
                return true;
            }
        }
        return false;
    }

    private void handlePing(boolean detect, String id) {
        LogUtil.d(TAG,"ping | detect:"+detect + " id:"+id);
        pingInfos.put(id,new PingInfo(id,detect,System.currentTimeMillis()));
    }

    private void handlePong(String id) {
        PingInfo pingInfo = pingInfos.remove(id);
        if (pingInfo == null){
            LogUtil.e(TAG,"lost ping info | "+id);
            return;
        }

        // Elapsed wall-clock ms since handlePing stored this ping.
        int latency = (int) (System.currentTimeMillis() - pingInfo.getTimestamp());

        LogUtil.d(TAG,"pong | detect:"+pingInfo.isDetect() + " id:"+id+" dur:"+latency);

        if (pingInfo.isDetect()){
            int intId = parseId(id);

            if (intId > 0){
                // The detect timeout was posted with what equal to this numeric id, so removing it
                // stops the 200 ms fallback from counting the probe a second time.
                handler.removeMessages(intId);
                updateDetectLatency(pingInfo, latency);
            }else {
                LogUtil.w(TAG,"server not support ping/pong playload | "+id);
            }
        }else {
            // An ordinary pong at least twice the average counts as a detect sample instead of
            // joining the average; avg 50 and latency 120 meets the 100 bound. At least one
            // earlier sample is needed.
            if (avgLatency > 0 && pingCount > 0 && latency >= avgLatency * 2){
                LogUtil.d(TAG,"Latency >= AvgLatency * 2  need detect");
                //需要探测
                pingInfo.markDetect();
                needDetect = true;
                updateDetectLatency(pingInfo, latency);
            }else {
                updateAvgLatency(pingInfo, latency);
            }
        }

        // Continues the current round, or sends a probe that was deferred while another was
        // pending.
        if (needDetect){
            needDetect = false;
            sendDetect();
        }

    }

    private synchronized void updateAvgLatency(PingInfo pingInfo, int latency){
        if (pingInfo != null && !pingInfo.isDetect()){
            pingCount++;
            totalLatency += latency;
            // Integer running mean: pongs of 40, 55 and 60 give 155 / 3 = 51.
            avgLatency = totalLatency / pingCount;
        }
    }

    private synchronized void updateDetectLatency(PingInfo pingInfo, int latency){

        if (pingInfo != null && pingInfo.isDetect()){
            detectLatencySum += latency;
            detectCount++;

            avgDetectLatency = detectLatencySum / detectCount;

            // A round closes after the policy count of samples, real or timed out; count 3 with
            // 40, 60 and 200 logs 100 and clears the sums. lastDetectTime then gates the next
            // round in onMessageLatency.
            if (detectCount >= detectPolicy.getDetectCount()){

                //统计检测时刻
                lastDetectTime = System.currentTimeMillis();

                LogUtil.d(TAG,"detect net quality | avgLatency:"+avgDetectLatency + " count:"+detectCount);

                detectLatencySum = 0;
                detectCount = 0;
                avgDetectLatency = 0;
            }
        }
    }

    private void scheduleTimeoutCheck(){
        handler.removeMessages(MSG_MESSAGE_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_MESSAGE_TIMEOUT,detectPolicy.getMessageTimeout());
    }

    private void sendDetect() {

        pingCounter++;
        // With a policy count of 3, counter values 1 and 2 leave needDetect set so the next pong
        // sends another ping, and 3 clears it, ending the round of three.
        needDetect = pingCounter % detectPolicy.getDetectCount() != 0;

        // The random id serves as both the ping payload and the timeout message's what code.
        final int id = Math.abs(UUID.randomUUID().hashCode());

        //探测
        webSocket.detectLatency(String.valueOf(id));

        //探测超时计时
        Handler handler = this.handler;
        // arg1 marks this as a detect timeout, because what holds the id rather than a message
        // type.
        Message message = Message.obtain(handler, id,MSG_DETECT_TIMEOUT, 0);

        handler.sendMessageDelayed(message,200L);
    }

    private void reset() {
        this.lastMessageTime = 0;
        this.totalLatency = 0;
        this.avgLatency = 0;
        this.pingCount = 0;
        this.detectLatencySum = 0;
        this.detectCount = 0;
        this.avgDetectLatency = 0;
        pingCounter = 0;
        needDetect = false;
        this.lastDetectTime = 0;
        pingInfos.clear();
    }

    private void release(){
        // Quits the handler thread's looper, which drops any messages still queued.
        handlerThread.quit();
    }

    private void setQualityListener(INetQualityListener qualityListener) {
        this.qualityListener = qualityListener;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Checked before the switch because a detect timeout's what is a random id. A missing
        // entry gives null, which updateDetectLatency ignores; otherwise the probe counts as 200
        // ms.
        if (msg.arg1 == MSG_DETECT_TIMEOUT){
            //检测任务超时
            LogUtil.d(TAG,"detect timeout | 200");
            int id = msg.what;
            PingInfo pingInfo = pingInfos.remove(String.valueOf(id));
            updateDetectLatency(pingInfo, 200);
        }

        switch (msg.what){
            case MSG_LATENCY:
                onMessageLatency((Long) msg.obj);
                break;
            case MSG_PING:
                boolean detect = msg.arg1 == 1;
                String id = (String) msg.obj;
                handlePing(detect,id);
                break;
            case MSG_PONG:
                handlePong((String) msg.obj);
                break;
            case MSG_MESSAGE_TIMEOUT:

                LogUtil.d(TAG,"message time out !!! ");

                // Treats the silence as a message at the current time so the long gap can start a
                // probe.
                onMessageLatency(System.currentTimeMillis());
                break;
        }


        // Returning false lets the Handler's own handleMessage run as well, which a plain Handler
        // leaves empty.
        return false;
    }

    private static IDetectPolicy createPolicy(Request request){
        // Matches on the Request's string form, which includes its URL.
        String url = request.toString();

        if (TextUtils.isEmpty(url)){
            return new DefaultDetectPolicy();
        }

        // The TTS path is tested first, so a URL containing both paths gets the TTS policy.
        if (url.contains(TTS_PATH)){
            return new TtsDetectPolicy();
        }else if (url.contains(ASR_PATH)){
            String plMode = request.header("mode");
            // Only a mode header equal to "0" selects LasrDetectPolicy; a missing header or any
            // other value gets AsrDetectPolicy.
            if ("0".equals(plMode)){
                return new LasrDetectPolicy();
            }else {
                return new AsrDetectPolicy();
            }
        }else {
            return new DefaultDetectPolicy();
        }

    }

}
