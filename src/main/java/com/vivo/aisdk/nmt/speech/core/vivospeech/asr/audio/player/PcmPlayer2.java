/*
 * Plays a stream of 16 kHz mono 16-bit PCM from an AudioBuffer through a streaming AudioTrack on
 * its own maximum-priority thread. start() stores the source and listener and launches
 * playRunnable. That thread creates the track, requests transient audio focus and then loops. It
 * prebuffers in PREPARING until half a second is available, copies chunks into the track while
 * PLAYING, parks on the object monitor when a pause is requested, and exits on a stop or release
 * request. Public calls and focus callbacks only change the volatile state field under this
 * object's lock and notify the parked thread, and the loop reacts on its next pass.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Arrays;

/**
 * 处理 PCM 音频流播放的逻辑。负责将传入的音频数据流写入 AudioTrack 进行播放。
 */
public final class PcmPlayer2 implements AudioPlayer {

    public static final int CHANNEL_MONO = 1; // 单声道
    public static final int CHANNEL_STEREO = 2; // 立体声
    public static final int BITS_16 = 16; // 16 位采样
    public static final int BITS_8 = 8; // 8 位采样

    /**
     * The play thread reads state on every loop pass. PREPARING and PLAYING mean keep feeding,
     * PAUSE_REQUESTED makes it park, and IDLE or STOP_REQUESTED make it exit after turning them
     * into STOPPED or RELEASED.
     */
    public static final int STATE_IDLE = 1; // 请求停止
    public static final int STATE_STOPPED = 2; // 已停止
    public static final int STATE_PAUSE_REQUESTED = 3; // 请求暂停
    public static final int STATE_PAUSED = 4; // 已暂停
    public static final int STATE_PLAYING = 5; // 播放中
    public static final int STATE_PREPARING = 6; // 准备中
    public static final int STATE_STOP_REQUESTED = 7; // 请求释放
    public static final int STATE_RELEASED = 8; // 已释放

    public static final int ERROR_ILLEGAL_ARGUMENT = 100; // 错误：非法参数
    public static final int ERROR_BUFFER_CREATION = 101; // 错误：缓冲区创建失败
    public static final int ERROR_UNKNOWN = 102; // 错误：未知错误

    private static final String TAG = "PcmPlayer"; // 日志标签
    private static final int MSG_START = 9; // 消息类型：开始
    private static final int MSG_ERROR = 10; // 消息类型：错误
    private static final int MSG_PAUSE = 11; // 消息类型：暂停
    private static final int MSG_RESUME = 12; // 消息类型：恢复
    private static final int MSG_STOP = 13; // 消息类型：停止
    private static final int MSG_INFO = 14; // 消息类型：信息
    /**
     * Prebuffer length; at the fixed format msToBytes turns 500 ms into 0.5 * 16000 * 2 * 1 =
     * 16000 bytes.
     */
    private static final int BUFFER_DURATION_MS = 500; // 缓冲区持续时间（毫秒）
    private static final int SAMPLE_RATE_HZ = 16000; // 采样率（赫兹）
    private static final int WAIT_INTERVAL_MS = 10; // 等待数据的休眠间隔（毫秒）
    /**
     * Static, so one array is shared by every instance. initAudioTrack replaces it with a zeroed
     * array of the track's minimum buffer size, which the play thread writes after the source is
     * exhausted to move the playback head.
     */
    private static byte[] silenceBuffer = new byte[1280]; // 静音缓冲区
    private static final int PLAY_THREAD_PRIORITY = Thread.MAX_PRIORITY; // 播放线程优先级

    private final int sampleRate; // 采样率
    private final int channelCount; // 声道数
    private final int bitsPerSample; // 采样位数
    private final boolean manageAudioFocus; // 是否管理音频焦点
    /**
     * Set true in startWith. When true, the finally block of playRunnable frees everything on
     * exit, and isReleasing counts STOPPED and IDLE as releasing.
     */
    private boolean autoRelease = true; // 是否自动释放资源
    private Context context; // 上下文
    private AudioTrack audioTrack; // 音频轨道
    private AudioBuffer source; // 音频缓冲区
    private PlaybackListener listener; // 播放监听器
    private Thread playThread; // 播放线程
    private HandlerThread eventThread; // 事件处理线程
    /**
     * Chunk buffer sized to the AudioTrack minimum in initAudioTrack; each read pulls at most this
     * many bytes.
     */
    private byte[] buffer; // 音频缓冲区
    /**
     * Cleared after the first chunk is written so MSG_START is posted once; nothing in this class
     * sets it back to true.
     */
    private boolean firstFrame = true; // 是否是第一帧
    /**
     * Written by public calls, focus callbacks and the play thread. It is volatile so the loop
     * sees changes without locking, while multi-step changes take the object lock.
     */
    private volatile int state = STATE_PREPARING; // 当前状态
    private AudioAttributes audioAttributes; // 音频属性
    private AudioFocusRequest focusRequest; // 音频焦点请求
    private float volume = 0.7F; // 音量
    /**
     * Last focus change passed to pauseWithFocusChange. The value -1, which pause() also uses,
     * makes pauseAndWait give focus up while paused and request it again on resume, while -2 keeps
     * the request so a later gain callback can resume.
     */
    private volatile int focusChangeType = 0; // 焦点变化类型
    /**
     * Bytes that must be readable before PREPARING moves to PLAYING; set from BUFFER_DURATION_MS
     * in the constructor or by setBufferMs.
     */
    private volatile int bufferThreshold; // 缓冲区阈值

    private PcmPlayer2(Context ctx) {
        this(ctx, true, null); // 初始化方法
    }

    private static int toChannelMask(int channels) {
        // Counts other than 1 and 2 fall back to mono.
        return channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : (channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO);
    }

    private static int toEncoding(int bits) {
        // Any width other than 8 bits is played as 16-bit.
        return bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
    }

    private PcmPlayer2(Context ctx, Looper looper) {
        this(ctx, true, looper); // 初始化方法
    }

    private int getState() {
        return this.state; // 获取当前状态
    }

    private boolean isStopped() {
        // Covers both the requested and the completed stop and release states; setState refuses to
        // leave any of them.
        return this.state == STATE_RELEASED || this.state == STATE_STOPPED || this.state == STATE_IDLE || this.state == STATE_STOP_REQUESTED;
    }

    private void ensurePlaying() {
        // Called before every write and after a pause, so a track paused by pauseWithFocusChange
        // restarts without a separate path.
        if (this.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            this.audioTrack.play(); // 确保音频轨道播放
        }
    }

    private boolean isActive() {
        return this.state == STATE_PLAYING || this.state == STATE_PREPARING;
    }

    private boolean isReleasing() {
        boolean releaseNow = this.state == STATE_RELEASED || this.state == STATE_STOP_REQUESTED;
        // With autoRelease true, a finished or stopping player counts as releasing, so play() will
        // not restart it and release() leaves cleanup to the play thread.
        boolean releaseOnStop = (this.state == STATE_STOPPED && this.autoRelease) || (this.state == STATE_IDLE && this.autoRelease);
        return releaseNow || releaseOnStop;
    }

    private boolean isTrackInitialized() {
        // False while no track exists, which keeps pause and stop from touching a track the play
        // thread has not built yet or has already released.
        return this.audioTrack == null ? false : this.audioTrack.getState() == AudioTrack.STATE_INITIALIZED;
    }

    /**
     * Decides whether the loop writes now. With the 16000-byte threshold, PREPARING with write
     * 12000 and read 0 keeps waiting, 16000 starts playback, and once the source is inactive any
     * remainder plays at once. In PLAYING any unread byte is enough.
     */
    private boolean needsMoreData() {
        int writePos = this.source.getWritePosition();
        int readPos = this.source.getReadPosition();
        int available = writePos - readPos;
        if (this.state == STATE_PREPARING) {
            boolean atThreshold = available >= this.bufferThreshold;
            boolean sourceStillActive = this.source.isActive();
            return atThreshold || !sourceStillActive;
        } else {
            return this.state == STATE_PLAYING && readPos < writePos;
        }
    }

    private boolean isDrained() {
        int writePos = this.source.getWritePosition();
        int readPos = this.source.getReadPosition();
        // True when nothing is unread, or when the source holds less than one threshold in total.
        // The loop then either waits for more data or finishes playback.
        return readPos >= writePos || writePos < this.bufferThreshold;
    }

    private boolean isSourceFinished() {
        return !this.source.isActive() && this.source.getWritePosition() <= this.source.getReadPosition();
    }

    private byte[] readBuffer() throws IOException {
        // Trimmed to the bytes actually read so the write length and the fixPosition arithmetic
        // match the data.
        int readCount = this.source.read(this.buffer);
        return Arrays.copyOf(this.buffer, readCount);
    }

    private void setStatePlaying() {
        this.state = STATE_PLAYING;
    }

    /**
     * Sizes both buffers from the platform minimum for the fixed format. The track is built only
     * on the first call, with media and music attributes unless some were already set. A failed
     * size query throws IllegalArgumentException, which playRunnable reports as
     * ERROR_ILLEGAL_ARGUMENT.
     */
    private synchronized void initAudioTrack() {
        int channelMask = toChannelMask(this.channelCount);
        int encoding = toEncoding(this.bitsPerSample);
        int minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate, channelMask, encoding);
        if (minBufferSize != AudioTrack.ERROR_BAD_VALUE && minBufferSize != AudioTrack.ERROR) {
            this.buffer = new byte[minBufferSize];
            silenceBuffer = new byte[minBufferSize];
            if (this.audioTrack == null) {
                if (this.audioAttributes == null) {
                    this.audioAttributes = (new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
                }

                AudioFormat format = (new AudioFormat.Builder()).setEncoding(encoding).setSampleRate(this.sampleRate).setChannelMask(channelMask).build();
                this.audioTrack = new AudioTrack(this.audioAttributes, format, minBufferSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
                // Applies any volume stored by setVolume3 before the track existed.
                this.audioTrack.setVolume(this.volume);
            }

            LogUtil.i(TAG, " bufferSize = " + minBufferSize + " minBuffer = " + this.bufferThreshold);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Only PREPARING or PLAYING can pause. The track is paused here, on the caller's thread, so
     * sound stops at once; the play thread later moves PAUSE_REQUESTED to PAUSED in pauseAndWait.
     */
    private synchronized void pauseWithFocusChange(int focusChange) {
        boolean active = this.isActive();
        if (!active) {
            return;
        }
        this.focusChangeType = focusChange;
        this.setState(STATE_PAUSE_REQUESTED);
        AudioTrack track = this.audioTrack;
        if (track != null && this.isTrackInitialized()) {
            this.audioTrack.pause();
        }
    }

    /**
     * Runs on the play thread and holds the lock while parked; wait() releases it so resume, stop
     * and release can take it and call notifyAll.
     */
    private void pauseAndWait() {
        synchronized (this) {
            try {
                if (this.state == STATE_PAUSE_REQUESTED) {
                    this.state = STATE_PAUSED;
                    LogUtil.d(TAG, "PcmPlayer paused");
                    this.audioTrack.pause();
                    // Only a full loss gives focus back; a transient loss keeps the request
                    // registered so the gain callback can resume.
                    if (this.focusChangeType == -1) {
                        this.abandonFocus();
                    }

                    this.eventHandler.obtainMessage(MSG_PAUSE).sendToTarget();
                    this.wait();
                    // stop() and release() also end this wait, so a stop or release request skips
                    // the restart and the loop then exits.
                    if (!this.isStopped()) {
                        if (this.focusChangeType == -1) {
                            this.requestFocus();
                        }

                        this.ensurePlaying();
                        LogUtil.d(TAG, "PcmPlayer resume");
                        this.eventHandler.obtainMessage(MSG_RESUME).sendToTarget();
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop carries on with whatever state is set.
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    private void wakeWaiters() {
        synchronized (this) {
            // Also used by stop and release, so a parked play thread leaves wait() and sees the
            // new state.
            this.notifyAll();
        }
    }

    /**
     * Turns a stop request into its final state: STOP_REQUESTED becomes RELEASED and IDLE becomes
     * STOPPED. It returns false otherwise so the loop keeps running.
     */
    private boolean markStopped() {
        if (this.state == STATE_STOP_REQUESTED) {
            this.state = STATE_RELEASED;
            return true;
        } else if (this.state == STATE_IDLE) {
            this.state = STATE_STOPPED;
            return true;
        } else {
            return false;
        }
    }

    private int msToBytes(int ms) {
        // Seconds times rate times bytes per sample times channels; for example 100 ms gives 0.1 *
        // 16000 * 2 * 1 = 3200 bytes.
        return (int) (ms / 1000.0 * this.sampleRate * (this.bitsPerSample / 8) * this.channelCount);
    }

    private synchronized void setBufferMs(int bufferMs) {
        this.bufferThreshold = this.msToBytes(bufferMs);
    }

    private PcmPlayer2(Context ctx, boolean manageAudioFocus) {
        this(ctx, manageAudioFocus, null); // 初始化方法
    }

    /**
     * AudioTrack.write can accept fewer bytes than offered, so the source is moved back by the
     * shortfall and those bytes are read again. For example, with 1280 expected, 1000 written and
     * read position 5000, it seeks to 4720. Negative results and full writes leave the position
     * alone.
     */
    private void fixPosition(int expectedLen, int writeLen) {
        if (writeLen < 0 || writeLen >= expectedLen) {
            return;
        }
        int offset = (expectedLen - writeLen);
        int currentRead = this.source.getReadPosition();
        int target = currentRead - offset;
        this.source.seek(target);
        LogUtil.d(TAG, "fixPosition from " + currentRead + " to " + target);
    }

    /**
     * Checks once without and once with the lock so an unchanged state costs no locking. Once a
     * stop or release state is set it cannot be left through here, so a late resume or pause
     * cannot undo a stop; only markStopped and play() assign past it.
     */
    private void setState(int newState) {
        if (this.state != newState) {
            synchronized (this) {
                if (this.state != newState) {
                    if (!this.isStopped()) {
                        int oldState = this.state;
                        this.state = newState;
                        LogUtil.d(TAG, "State  ：" + oldState + " changed to " + this.state);
                        return;
                    }
                    return;
                }
            }
        }

    }

    public PcmPlayer2(Context ctx, boolean manageAudioFocus, Looper looper) {
        this(ctx, manageAudioFocus, looper, (byte) 0);
    }

    /**
     * Fixes the format at 16 kHz, mono, 16-bit whichever constructor is used. Field initializers,
     * including messageCallback, run before this body, so the Handler gets a non-null callback.
     */
    private PcmPlayer2(Context ctx, boolean manageAudioFocus, Looper looper, byte marker) {
        this.context = ctx;
        this.sampleRate = SAMPLE_RATE_HZ;
        this.channelCount = CHANNEL_MONO;
        this.audioAttributes = null;
        this.bitsPerSample = BITS_16;
        this.manageAudioFocus = manageAudioFocus;
        this.bufferThreshold = this.msToBytes(BUFFER_DURATION_MS);
        if (looper == null) {
            // 未指定 Looper 时创建独立的事件线程
            this.eventThread = new HandlerThread("PcmPlayer_EventHandler");
            this.eventThread.start();
            // releaseResources quits this thread; a Looper passed in by the caller is not quit by
            // this class.
            this.eventHandler = new Handler(this.eventThread.getLooper(), this.messageCallback);
            return;
        }
        this.eventHandler = new Handler(looper, this.messageCallback); // 初始化事件处理器
    }

    /**
     * playRunnable calls this after initAudioTrack, so the cached request is built with the
     * track's attributes.
     */
    private void requestFocus() {
        if (this.manageAudioFocus && this.context != null) {
            AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(this.getFocusRequest());
        }

    }

    private void abandonFocus() {
        if (this.manageAudioFocus && this.context != null) {
            AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocusRequest(this.getFocusRequest());
        }
    }

    @TargetApi(26)
    private AudioFocusRequest getFocusRequest() {
        if (this.focusRequest == null) {
            this.focusRequest = (new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)).setAudioAttributes(this.audioAttributes).setOnAudioFocusChangeListener(this.focusListener, this.eventHandler).build();
        }

        return this.focusRequest;
    }

    @Override
    public final synchronized boolean start(AudioBuffer pcmSource, PlaybackListener playbackListener) {
        return this.startWith(pcmSource, playbackListener);
    }

    /**
     * Source and listener are stored even when the call fails. Only the first successful call
     * starts a thread. While playThread is set, further calls return false, and a stopped or
     * released player also returns false.
     */
    private synchronized boolean startWith(AudioBuffer pcmSource, PlaybackListener playbackListener) {
        this.listener = playbackListener;
        this.autoRelease = true;
        this.source = pcmSource;
        if (pcmSource == null) {
            return false;
        } else if (this.isStopped()) {
            return false;
        } else if (this.playThread == null) {
            this.playThread = new Thread(this.playRunnable);
            this.playThread.setPriority(PLAY_THREAD_PRIORITY);
            this.playThread.setName("PcmPlayer_Thread_" + this.playThread.hashCode());
            this.playThread.start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves only between PREPARING and PLAYING, and reports true when the state is already the
     * target. The loop writes or sleeps only on true, so a pause or stop set by another thread
     * between the checks wins.
     */
    private boolean transitionState(int target) {
        if (this.state == target) {
            return true;
        }

        synchronized (this) {
            if ((target == STATE_PLAYING && this.state == STATE_PREPARING) ||
                    (target == STATE_PREPARING && this.state == STATE_PLAYING)) {
                this.state = target;
                return true;
            }
            return false;
        }
    }

    /**
     * The track is released and cleared whether or not it initialised. route only selects the log
     * line.
     */
    private void releaseResources(boolean route) {
        synchronized (this) {
            if (this.audioTrack != null) {
                this.audioTrack.release();
                this.audioTrack = null;
            }

            if (this.source != null) {
                this.source.release();
                this.source = null;
            }

            if (this.eventThread != null) {
                // quitSafely still delivers messages already due, such as the MSG_STOP that
                // playRunnable posts just before calling this.
                this.eventThread.quitSafely();
                this.eventThread = null;
            }

            this.playThread = null;
            this.context = null;
            this.buffer = null;
            if (route) {
                LogUtil.d(TAG, "user call release");
            } else {
                LogUtil.d(TAG, "play thread call release");
            }

        }
    }

    /**
     * Runs on the event looper. Only MSG_STOP reaches the listener, and returning false lets the
     * Handler's own handleMessage run too, which does nothing for a plain Handler.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (PcmPlayer2.this.listener != null) {
                // 仅停止消息回调监听器
                switch (msg.what) {
                    case MSG_START:
                        break;
                    case MSG_ERROR:
                        break;
                    case MSG_PAUSE:
                        break;
                    case MSG_RESUME:
                        break;
                    case MSG_STOP:
                        PcmPlayer2.this.listener.onPlayStop();
                        break;
                    case MSG_INFO:
                        break;
                    default:
                        break;
                }
            }

            return false;
        }
    };

    @Override
    public final boolean isPlaying() {
        // True while prebuffering as well as while sound is being written.
        return this.isActive();
    }

    @Override
    public final synchronized boolean play() {
        AudioBuffer source = this.source;
        if (source != null && this.source.getWritePosition() != 0) {
            if (this.isReleasing()) {
                return false;
            } else if (this.isActive()) {
                this.source.rewind();
                return true;
            } else if (this.state == STATE_PAUSED) {
                this.source.rewind();
                this.resume();
                return true;
            } else if (this.state == STATE_PAUSE_REQUESTED) {
                // The thread has not parked yet, so setting PLAYING makes it skip the pause; the
                // track paused earlier restarts at the next write through ensurePlaying.
                this.setState(STATE_PLAYING);
                this.source.rewind();
                return true;
            } else if (this.state == STATE_STOPPED) {
                this.state = STATE_PLAYING;
                this.source.rewind();
                this.playThread = new Thread(this.playRunnable);
                this.playThread.setPriority(PLAY_THREAD_PRIORITY);
                this.playThread.setName("PcmPlayer_Replay_Thread_" + this.playThread.hashCode());
                this.playThread.start();
                return true;
            } else if (this.state == STATE_IDLE) {
                this.state = STATE_PLAYING;
                this.source.rewind();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final synchronized void pause() {
        LogUtil.i(TAG, "pause state = " + this.state);
        // Passed as a full loss so the paused player also abandons audio focus.
        this.pauseWithFocusChange(AudioManager.AUDIOFOCUS_LOSS);
    }

    @Override
    public final synchronized void resume() {
        LogUtil.i(TAG, "resume state = " + this.state);
        int oldState = this.state;
        // From PAUSE_REQUESTED only the state changes, because the thread never parked; from
        // PAUSED the parked thread must also be notified.
        if (oldState == STATE_PAUSED || oldState == STATE_PAUSE_REQUESTED) {
            this.setState(STATE_PLAYING);
            if (oldState == STATE_PAUSED) {
                this.wakeWaiters();
            }
        }

    }

    @Override
    public final synchronized void stop() {
        // Requests a stop that the play thread completes by moving IDLE to STOPPED, abandoning
        // focus and exiting. Stopping the track here cuts sound at once, and a parked thread is
        // woken so it sees the request.
        if (!this.isStopped()) {
            LogUtil.i(TAG, "stop state = " + this.state);
            int oldState = this.state;
            this.setState(STATE_IDLE);
            if (oldState == STATE_PAUSED) {
                this.wakeWaiters();
            }

            if (this.audioTrack != null && this.isTrackInitialized()) {
                this.audioTrack.stop();
            }
        }

    }

    /**
     * Receives all player events and the audio focus callbacks, on the private event thread or on
     * the Looper given to the constructor.
     */
    private final Handler eventHandler;

    @Override
    public final synchronized void release() {
        LogUtil.i(TAG, "release state = " + this.state);
        // Without a play thread, resources are freed here at once. With a running thread it only
        // sets STOP_REQUESTED, wakes a parked thread and stops the track. The thread then reaches
        // RELEASED and frees everything in its finally block. A player already stopping is left to
        // that same cleanup.
        if (this.playThread == null) {
            this.releaseResources(true);
        } else if (!this.isReleasing()) {
            if (!this.isStopped()) {
                int oldState = this.state;
                this.setState(STATE_STOP_REQUESTED);
                if (oldState == STATE_PAUSED) {
                    this.wakeWaiters();
                }

                if (this.audioTrack != null && this.isTrackInitialized()) {
                    this.audioTrack.stop();
                }

            } else {
                if (this.isStopped()) {
                    this.releaseResources(true);
                }

            }
        }
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final synchronized void setVolume3(float volume) {
        // Stored so a track built later starts at this volume; applied at once when a track
        // exists.
        this.volume = volume;
        AudioTrack track = this.audioTrack;
        if (track != null) {
            track.setVolume(volume);
        }
    }

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // -2 is a transient loss and -1 a permanent one, and both pause; 1 and 2 are gains and
            // resume. Other values, including the duck request -3, are ignored.
            switch (focusChange) {
                case -2 -> {
                    LogUtil.d(TAG, "loss audio focus | " + focusChange);
                    PcmPlayer2.this.pauseWithFocusChange(focusChange);
                }
                case -1 -> {
                    LogUtil.d(TAG, "loss audio focus | " + focusChange);
                    PcmPlayer2.this.pauseWithFocusChange(focusChange);
                }
                case 1, 2 -> {
                    LogUtil.d(TAG, "gain audio focus | " + focusChange);
                    PcmPlayer2.this.resume();
                }
                default -> {
                }
            }
        }
    };

    private Runnable playRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                LogUtil.d(TAG, Thread.currentThread().getName() + " start ");
                // Track creation comes before the focus request so the request uses the attributes
                // chosen here; a failure exits straight to the IllegalArgumentException handler.
                PcmPlayer2.this.initAudioTrack();
                PcmPlayer2.this.requestFocus();
                // Total bytes accepted by the track, used at the end to know how many frames
                // should have played.
                int writeCount = 0;
                long lastProgressUpdate = SystemClock.elapsedRealtime();

                while (true) {
                    if (PcmPlayer2.this.isActive()) {
                        if (PcmPlayer2.this.needsMoreData()) {
                            // Fails if another thread paused or stopped the player since isActive
                            // was checked, so nothing is written then.
                            if (PcmPlayer2.this.transitionState(STATE_PLAYING)) {
                                PcmPlayer2.this.ensurePlaying();
                                byte[] data = PcmPlayer2.this.readBuffer();
                                if (PcmPlayer2.this.firstFrame) {
                                    PcmPlayer2.this.firstFrame = false;
                                    PcmPlayer2.this.eventHandler.obtainMessage(MSG_START).sendToTarget();
                                }

                                int expectedLen = data.length;
                                int writeLen = PcmPlayer2.this.audioTrack.write(data, 0, expectedLen);
                                PcmPlayer2.this.fixPosition(expectedLen, writeLen);
                                writeCount += writeLen;
                                long now = SystemClock.elapsedRealtime();
                                // About every 500 ms, posts the playback head position in frames
                                // with the frame found for the current read position.
                                if (now - lastProgressUpdate >= 500L) {
                                    lastProgressUpdate = now;
                                    AudioFrame frame = AudioFrameTable.getFrame(PcmPlayer2.this.source.getReadPosition());
                                    if (frame != null) {
                                        int head = PcmPlayer2.this.audioTrack.getPlaybackHeadPosition();
                                        PcmPlayer2.this.eventHandler.obtainMessage(MSG_INFO, head, 0, frame).sendToTarget();
                                    }
                                }
                            }
                        } else if (PcmPlayer2.this.isDrained()) {
                            if (PcmPlayer2.this.source.isActive()) {
                                // The producer is still running, so the state drops back to
                                // PREPARING and playback resumes only after a full threshold
                                // builds up again. The thread sleeps briefly instead of spinning.
                                if (PcmPlayer2.this.transitionState(STATE_PREPARING)) {
                                    Thread.sleep(WAIT_INTERVAL_MS);
                                }
                            } else if (PcmPlayer2.this.source.getWritePosition() == PcmPlayer2.this.source.getReadPosition()) {
                                int position = PcmPlayer2.this.audioTrack.getPlaybackHeadPosition();
                                // Bytes written divided by bytes per sample, which with the fixed
                                // mono format equals frames and so matches the head position;
                                // 32000 bytes give 16000 frames, one second at 16 kHz.
                                int expectedLen = writeCount / (PcmPlayer2.this.bitsPerSample / 8);
                                // All written audio has played, so the loop ends through IDLE on
                                // its next pass and the last progress event is posted at 100
                                // percent.
                                if (position >= expectedLen) {
                                    PcmPlayer2.this.setState(STATE_IDLE);
                                    AudioFrame frame = AudioFrameTable.getFrame(PcmPlayer2.this.source.getReadPosition());
                                    if (frame != null) {
                                        frame.percent = 100;
                                        PcmPlayer2.this.eventHandler.obtainMessage(MSG_INFO, expectedLen, 0, frame).sendToTarget();
                                    }
                                } else {
                                    // 尚未播完时写入静音数据，推动播放头前进
                                    try {
                                        // Silence is not added to writeCount, so the head passes
                                        // expectedLen once the real audio plus some silence has
                                        // played. A write failure ends playback the same way as
                                        // reaching the end.
                                        PcmPlayer2.this.audioTrack.write(PcmPlayer2.silenceBuffer, 0, PcmPlayer2.silenceBuffer.length);
                                    } catch (Exception e) {
                                        PcmPlayer2.this.setState(STATE_IDLE);
                                        AudioFrame frame = AudioFrameTable.getFrame(PcmPlayer2.this.source.getReadPosition());
                                        if (frame != null) {
                                            frame.percent = 100;
                                            PcmPlayer2.this.eventHandler.obtainMessage(MSG_INFO, expectedLen, 0, frame).sendToTarget();
                                        }
                                    }
                                }
                            }
                        }
                    } else if (PcmPlayer2.this.state == STATE_PAUSE_REQUESTED) {
                        // Parks until resume, stop or release; otherwise the thread holds no lock
                        // between passes.
                        PcmPlayer2.this.pauseAndWait();
                    } else if (PcmPlayer2.this.state == STATE_IDLE || PcmPlayer2.this.state == STATE_STOP_REQUESTED) {
                        // markStopped and abandonFocus run under the lock so play() or release()
                        // cannot change state between the final transition and the exit.
                        synchronized (PcmPlayer2.this) {
                            if (PcmPlayer2.this.markStopped()) {
                                PcmPlayer2.this.abandonFocus();
                                LogUtil.d(TAG, "PcmPlayer stopped");
                                break;
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // Error events carry the code in arg1 and a text in obj; messageCallback does not
                // forward them to the listener.
                PcmPlayer2.this.eventHandler.obtainMessage(MSG_ERROR, ERROR_ILLEGAL_ARGUMENT, 0, "Illegal Argument ").sendToTarget();
            } catch (IOException e) {
                LogUtil.w(TAG, "w", e);
                PcmPlayer2.this.eventHandler.obtainMessage(MSG_ERROR, ERROR_BUFFER_CREATION, 0, "buffer could not be created").sendToTarget();
            } catch (InterruptedException e) {
                // An interrupted sleep ends the thread without an error event; the finally block
                // still posts MSG_STOP.
                Log.e(TAG, e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "unknown error ", e);
                PcmPlayer2.this.eventHandler.obtainMessage(MSG_ERROR, ERROR_UNKNOWN, 0, "unknown exception : " + e.getMessage()).sendToTarget();
            } finally {
                // Runs on every exit, normal or failed, so a listener set by then gets onPlayStop
                // once the thread ends.
                PcmPlayer2.this.eventHandler.obtainMessage(MSG_STOP).sendToTarget();
                // Skipped only when autoRelease is false and the thread did not end in RELEASED;
                // startWith sets autoRelease to true.
                if (PcmPlayer2.this.autoRelease || PcmPlayer2.this.state == STATE_RELEASED) {
                    LogUtil.d(TAG, "internal release");
                    PcmPlayer2.this.releaseResources(false);
                }

                LogUtil.d(TAG, Thread.currentThread().getName() + " exit !!! ");
            }

        }
    };

    /**
     * Source retention means the compiler drops this annotation, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface SourceOnlyMarker {
    }

    /**
     * Kept only in source like SourceOnlyMarker, and likewise limited to parameters and fields.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface SourceOnlyFlag {
    }

}
