/*
 * Runs a single HTTP text-to-speech request. speak() validates the caller's bundle, builds an
 * internal bundle with app credentials and a device id, starts a private HandlerThread and fires a
 * start event into a channel chain that shares that thread's handler. Timeout, error, progress and
 * result messages are dispatched on that thread, and listener callbacks are posted to the engine's
 * UI handler. A result or an error closes the request: the state becomes closed, the chain and
 * looper stop, then onEnd and release run on the UI handler. speak proceeds only from the idle
 * state, so each instance serves one request.
 */
package com.vivo.speechsdk.core.vivospeech.tts;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.speechsdk.base.utils.NetworkUtil;
import com.vivo.aisdk.nmt.speech.core.internal.exception.ServerRemoteException;
import com.vivo.aisdk.nmt.speech.core.portinglayer.request.SpeechRequest;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISynthesizeListener;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.SynthesizeService;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.exception.VivoNetException;
import com.vivo.speechsdk.core.vivospeech.tts.handler.HandlerAdapter;
import com.vivo.speechsdk.core.vivospeech.tts.handler.TtsChannelChain;
import com.vivo.speechsdk.core.vivospeech.tts.exception.VivoTtsException;
import com.vivo.speechsdk.core.vivospeech.tts.net.protocol.TtsProtocol;

import java.io.File;

/**
 * 封装Http形式的语音合成 负责线程调度 多线程共同访问数据显加锁
 */
public final class HttpSynthesizer implements SynthesizeService {

    private static final String TAG = "VivoHttpSynthesizer";

    /**
     * isSpeaking compares these values numerically, so their order matters: only STARTING and
     * SPEAKING count as speaking.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_SPEAKING = 2;
    public static final int STATE_WAITING = 3;
    public static final int STATE_CLOSED = 4;
    private ISynthesizeListener listener;

    private final Object lock = new Object();
    /**
     * Volatile so the handler thread and callers see the latest value; writes go through setState.
     */
    private volatile int state = STATE_IDLE;

    /**
     * Created in the constructor but started only inside speak. close quits its looper.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Message codes handled by dispatchMessage. speak sends MSG_TIMEOUT delayed by the request
     * timeout.
     */
    public static final int MSG_TIMEOUT = 7;
    public static final int MSG_ERROR = 8;
    public static final int MSG_PROGRESS = 9;
    public static final int MSG_EVENT = 10;

    private SpeechRequest request;

    /**
     * Copied from the request and passed to the chain as "taskid".
     */
    private long reqId;

    private VivoTtsEngine engine;

    /**
     * Built in speak and set to null by close, so stop and handleError check it for null.
     */
    private TtsChannelChain pipeline;

    /**
     * Milliseconds, validated to 500..60000 before the timeout message is scheduled.
     */
    private int timeout;

    /**
     * Only stores references. The thread is created here but not started.
     */
    public HttpSynthesizer(VivoTtsEngine ttsEngine, SpeechRequest arg,
            ISynthesizeListener psc) {
        engine = ttsEngine;
        request = arg;
        listener = psc;
        handlerThread = new HandlerThread("VivoHttpSynthesizer_handlerThread");
    }

    /**
     * 释放资源
     */
    private synchronized void release() {
        // Runs on the UI handler after onEnd. Because request becomes null, a later speak returns
        // 40100.
        handler = null;
        handlerThread = null;
        request = null;
        listener = null;
        engine = null;
    }

    @Override
    public final synchronized boolean isSpeaking() {
        return state > STATE_IDLE && state <= STATE_SPEAKING;
    }

    @Override
    public final synchronized int pause() {
        // Pause and resume do nothing and always report success.
        return 0;
    }

    @Override
    public final synchronized int resume() {
        return 0;
    }

    @Override
    public final synchronized int speak() {
        if (null != request) {
            // Checks run in this order: engine init (40001), network (15001), single-use state
            // (40111), then each parameter.
            if (!engine.isInit()) {
                return 40001;
            }

            if (!NetworkUtil.getInstance().isNetWorkAvailable()) {
                return 15001;
            }

            if (state != STATE_IDLE) {
                // 因为只能调用一次,因此如果当前状态不是idle则直接启动失败
                return 40111;
            } else {
                LogUtil.i(TAG, "request bundle =" + request.getBundle()
                        .toString());
            }

            reqId = request.getReqId();

            // Text must be non-empty (40101) and at most 5000 characters (40104).
            String mtext = request.getBundle().getString("key_text");

            int speed = request.getBundle()
                    .getInt("key_speed", 50);
            int volume = request.getBundle()
                    .getInt("key_volume", 50);
            int pitch = request.getBundle()
                    .getInt("key_pitch", 50);
            int audioEncode = request.getBundle()
                    .getInt("key_audio_encode", 3);
            String speaker = request.getBundle()
                    .getString("key_speaker", "women");
            String savePath = request.getBundle()
                    .getString("key_save_audio_path");

            String langType = request.getBundle()
                    .getString("key_language", "zh-CHS");
            boolean langDetect = request.getBundle()
                    .getBoolean("key_langdetect");

            String httpHost = request.getBundle()
                    .getString("key_server_url");

            if (TextUtils.isEmpty(mtext)) {
                return 40101;
            } else {
                try {
                    if (mtext.length() > 5000) {
                        return 40104;
                    }
                } catch (Exception e) {

                }
            }

            // Speed must be 20..100, while volume and pitch accept 0..100. Each has its own error
            // code.
            if (speed < 20 || speed > 100) {
                return 40105;
            }

            if (volume < 0 || volume > 100) {
                return 40106;
            }

            if (pitch < 0 || pitch > 100) {
                return 40107;
            }

            // A missing or zero sample rate is written back into the caller's bundle as 16000 and
            // later read again to build "auf".
            int sampleRate = request.getBundle()
                    .getInt("key_sample_rate", 0);
            if (sampleRate == 0) {
                request.getBundle()
                        .putInt("key_sample_rate", 16000);
            }

            // A missing key reads as 0 and fails the range check with 40110. The same code is
            // reused for a runtime timeout.
            int timeout = request.getBundle()
                    .getInt("key_tts_time_out");
            this.timeout = timeout;
            if (timeout < 500 || timeout > 60000) {
                return 40110;
            }

            // Any speaker other than "man" or "women" silently becomes "women".
            if (!"man".equals(speaker) && !"women".equals(speaker)) {
                speaker = "women";
            }
            if (!TextUtils.isEmpty(savePath)) {
                try {
                    //处理文件格式
                    String fileExtension = getAudioFileExtension(audioEncode);
                    if (savePath.charAt(savePath.length() - 1) != (File.separatorChar) && !savePath
                            .endsWith(fileExtension)) {
                        savePath += getAudioFileExtension(audioEncode);
                    }

                    // An existing directory, or any exception while creating parents or the empty
                    // file, yields 40108.
                    File file = new File(savePath);
                    if (file.isDirectory()) {
                        return 40108;
                    }
                    if (!file.getParentFile()
                            .exists()) {
                        file.getParentFile().mkdirs();
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                } catch (Exception e) {
                    return 40108;
                }

            } else {
                // With no save path, the audio goes to the cache dir under the current millis plus
                // the extension. For example, encode 0 gives "<cacheDir>/<millis>.pcm".
                savePath = VivoTtsSpeechCore.getAudioFileCacheDir() + File.separator + System.currentTimeMillis()
                        + getAudioFileExtension(audioEncode);
                LogUtil.d(TAG, "save audio path | " + savePath);
            }

            //内部bundle
            Bundle bundle = new Bundle();
            bundle.putString("text", mtext);
            bundle.putString("langType", langType);
            bundle.putBoolean("langDetect", langDetect);
            bundle.putString("taskid", String.valueOf(reqId));
            bundle.putInt("pitch", pitch);
            bundle.putInt("volume", volume);
            bundle.putInt("speed", speed);
            // The content type is derived from the sample rate that was defaulted above.
            bundle.putString("auf", TtsProtocol.contentTypeForRate(
                    request.getBundle()
                            .getInt("key_sample_rate")));
            bundle.putInt("aue", audioEncode);
            bundle.putString("vcn", speaker);
            bundle.putString("key_save_audio_path", savePath);
            bundle.putString("http_host", httpHost);

            LogUtil.d(TAG, "InternalBundle | " + bundle.toString());

            // Credentials come from the engine config, not from the request bundle.
            String appId = engine.getConfigParams()
                    .getString("key_appid");
            String appKey = engine.getConfigParams()
                    .getString("key_appkey");

            bundle.putString("app_id", appId);
            bundle.putString("app_key", appKey);
            bundle.putString("deviceid",
                    VivoTtsSpeechCore.getVaid());
            //内部bundle

            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), new MessageCallback());

            // Both the chain and its first adapter get the handler bound to the new looper.
            pipeline = new TtsChannelChain(handler, mtext);
            pipeline.addFirst("httpHandler", new HandlerAdapter(handler));
            // The start event fires before the state is set. Handler-thread methods are
            // synchronized on this instance, so they block until speak returns with STARTING set.
            pipeline.fireProcess("event_tts_start", bundle);

            setState(STATE_STARTING);
            // This stays pending until close clears the handler queue, so a request that never
            // finishes ends with error 40110.
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeout);

            return 0;
        } else {
            return 40100;
        }

    }

    @Override
    public final synchronized int stop() {
        // Only forwards a user-stop event into the chain. Closing happens later through the
        // handler messages, and the return value is always 0.
        if (STATE_STARTING == state || STATE_SPEAKING == state) {
            LogUtil.i(TAG, "user stop");
            if (null != pipeline) {
                pipeline.fireProcess("event_tts_user_stop", null);
            }
        }
        return 0;
    }

    private int getState() {
        return state;
    }

    private void close() {
        // Makes close idempotent. An idle synthesizer was never started, so there is nothing to
        // quit.
        if (state == STATE_IDLE || STATE_CLOSED == state) {
            return;
        }
        LogUtil.d(TAG, "close state = " + state);

        //同步state
        setState(HttpSynthesizer.STATE_CLOSED);
        if (null != pipeline) {
            pipeline.stop();
            pipeline = null;
        }
        // Drops the pending timeout and any queued messages before quitting the looper.
        handler.removeCallbacksAndMessages(null);
        handlerThread.getLooper()
                .quit();

        // onEnd and release are posted after any onEvent or onError already queued, so the
        // listener sees the result or error first.
        engine.getUIHandler().post(new Runnable() {
            @Override
            public final void run() {
                if (null != listener) {
                    listener.onEnd();
                }
                release();
            }
        });
    }

    // 同步写入synchronized
    private void setState(int state) {
        // Uses a separate monitor from the instance lock held by the synchronized methods.
        synchronized (lock) {
            this.state = state;
            LogUtil.i(TAG, "set state =" + state);
        }
    }

    /**
     * Runs on the handler thread. Returning false lets the Handler fall through to its own
     * handleMessage.
     */
    private boolean dispatchMessage(Message msg) {
        LogUtil.i(TAG, "handle message " + msg.what);

        switch (msg.what) {
            case MSG_TIMEOUT:
                LogUtil.i(TAG, "get tts result time out");
                handleError(40110, "get tts result time out");
                break;
            case MSG_ERROR:
                LogUtil.i(TAG, "msg synthesize exception");
                Object error = msg.obj;
                // Only these three exception types are reported. Any other object triggers no
                // callback here, and the pending timeout still closes the request.
                if (error instanceof VivoNetException) {
                    handleError(((VivoNetException) error).getCode(),
                            ((VivoNetException) msg.obj).getMsg());
                } else if (error instanceof ServerRemoteException) {
                    handleError(((ServerRemoteException) error).getCode(),
                            ((ServerRemoteException) msg.obj).getMsg());
                } else if (error instanceof VivoTtsException) {
                    handleError(((VivoTtsException) error).getCode(),
                            ((VivoTtsException) msg.obj).getMsg());
                }
                break;
            case MSG_PROGRESS:
                // arg1 carries the buffer progress value.
                reportBufferProgress(msg.arg1);
                break;
            case MSG_EVENT:
                // The final result bundle. Handling it also closes the synthesizer.
                handleResult((Bundle) msg.obj);
                break;
            default:
                break;

        }
        return false;
    }

    /**
     * Maps the audio encode value to a file extension. Unknown values give ".audio".
     */
    private static String getAudioFileExtension(int mode) {
        switch (mode) {
            case 0:
                return ".pcm";
            case 1:
                return ".opus";
            case 2:
                return ".wav";
            case 3:
                return ".mp3";
            default:
                return ".audio";
        }
    }

    /**
     * Routes Looper messages to dispatchMessage on the handler thread.
     */
    final class MessageCallback implements Handler.Callback {
        @Override
        public final boolean handleMessage(Message msg) {
            return dispatchMessage(msg);
        }
    }

    private synchronized void reportBufferProgress(final int progress) {
        // Reads engine into a local because release may null the field. After release, progress
        // updates are dropped.
        final VivoTtsEngine finalEngine = engine;
        if (finalEngine != null) {
            finalEngine.getUIHandler()
                    .post(new Runnable() {
                        @Override
                        public final void run() {
                            // The listener field is read when the runnable runs, not when it is
                            // posted.
                            listener.onBufferProgress(progress,
                                    0, 0, null);
                        }
                    });
        }
    }

    private synchronized void handleResult(final Bundle bundle) {
        final VivoTtsEngine ttsEngine = engine;
        // A null bundle skips the callback but still closes.
        if (ttsEngine != null && bundle != null) {
            ttsEngine.getUIHandler()
                    .post(new Runnable() {
                        @Override
                        public final void run() {
                            // The result is delivered as event 6005, then close queues onEnd after
                            // it.
                            listener.onEvent(6005,
                                    bundle);
                        }
                    });
        }
        close();
    }

    private synchronized void handleError(final int errorCode,
            final String errorMsg) {
        LogUtil.d(TAG,
                "handleOnError errorCode = " + errorCode + " errorMsg = " + errorMsg);

        // 如果state不为close状态，则发送EVENT_TTS_CLOSE事件
        if (STATE_CLOSED != state) {
            if (null != pipeline) {
                // Sends a close event into the chain before notifying the listener.
                pipeline.fireProcess("event_tts_close", null);
            }

            engine.getUIHandler()
                    .post(new Runnable() {
                        @Override
                        public final void run() {
                            if (null != listener) {
                                listener.onError(
                                        errorCode, errorMsg);
                            }
                        }
                    });
            close();
        }
    }
}
