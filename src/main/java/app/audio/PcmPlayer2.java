/*
 * Streams 8-bit or 16-bit PCM from a PcmBuffer2 into a streaming AudioTrack on a worker thread
 * taken from TaskExecutor. It reports start, pause, resume, progress, stop and errors to a
 * PlaybackListener through a Handler. play submits playLoop, which builds the track, requests
 * audio focus, then repeatedly reads chunks from the source and writes them while the state is
 * preparing or started. The state field is shared by caller threads, the focus callback and the
 * loop: caller methods change it under the instance lock, and the loop reacts on its next pass,
 * blocking in pauseAndWait while paused. Preparing holds output until minBuffer bytes are buffered
 * ahead; at the end of the source, silence is written until the playback head reaches the written
 * frames, then the loop stops and may release everything.
 */
package app.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.io.IOException;
import java.util.Arrays;

import app.util.LogUtil2;
import app.translator.util.TaskExecutor;

/**
 * 并发异步音频播放组件。
 * 基于 AudioTrack 的 PCM 播放器，支持缓冲读取、焦点管理与状态回调。
 *
 * 线程安全：
 * - 公共方法以 synchronized 串行化状态变更（play/pause/resume/stop/release等）。
 * - 播放主循环在单独线程中执行，读取 PcmBuffer 并写入 AudioTrack。
 */
public class PcmPlayer2 {
    private static final String TAG = "PcmPlayer";
    /**
     * Message codes posted to handler by the loop and dispatched to the listener by
     * messageCallback.
     */
    private static final int EVENT_START = 9;
    private static final int EVENT_ERROR = 10;
    private static final int EVENT_PAUSE = 11;
    private static final int EVENT_RESUME = 12;
    private static final int EVENT_STOP = 13;
    private static final int EVENT_PROGRESS = 14;

    /**
     * Read buffer sized to the track's minimum buffer by initTrack; readChunk copies out only the
     * bytes read, and releaseResources drops it.
     */
    private byte[] pcmBuffer;
    private AudioTrack track;
    /**
     * Bytes that must lie ahead of the read position before playback leaves the preparing state;
     * volatile because setBufferMs writes it from a caller thread while the loop reads it without
     * the lock.
     */
    private volatile int minBuffer;
    private Context context;
    private final int sampleRate;
    private final int channelCount;
    private AudioAttributes attributes;
    private final int bitDepth;
    /**
     * Count of submitted play loops not yet finished; play refuses to start while it is above
     * zero, and the loop decrements it in its finally block under the lock.
     */
    private int activeLoops;
    private final boolean useAudioFocus;
    /**
     * When true, the loop releases track, source and handler thread after it stops, and
     * isReleasing treats stopping and stopped as releasing.
     */
    private boolean autoRelease = true;
    /**
     * Set to false after the first chunk is read and never set back, so EVENT_START is posted once
     * per instance, even when reset starts a new loop.
     */
    private boolean startPending = true;

    private PcmBuffer2 source;

    /**
     * Each instance has its own. Each initTrack call replaces it with a zeroed array the
     * size of that track's minimum buffer.
     */
    private byte[] silenceBuffer = new byte[1280];

    /**
     * Delegates with 16000 Hz, one channel, 16-bit samples and a 500 ms start threshold, which is
     * 0.5 × 16000 × 2 × 1 = 16000 bytes; null attributes leave initTrack to pick media defaults.
     */
    public PcmPlayer2(Context context, boolean useAudioFocus,Looper looper) {
        this(context,
                16000,
                1, 16,
                useAudioFocus, 500,
                null,looper);
    }

    /**
     * Only set when the constructor received no looper; releaseResources quits it.
     */
    private HandlerThread handlerThread;
    private final Handler handler;

    /**
     * Replaced by each play call and read when a message is delivered, not when it is posted.
     */
    private PlaybackListener listener;

    // state change
    private volatile int state = 6;

    // 默认播放音量
    private float volume = 0.7f;

    /**
     * While preparing, writes only once at least minBuffer bytes lie ahead of the position or the
     * source has stopped buffering. With minBuffer 16000, size 20000 and position 8000, only 12000
     * remain, so a still-buffering source waits. While started, writes until the position reaches
     * the size, and in any other state writes nothing.
     */
    private boolean shouldWrite() {
        int size =source.getSize();
        int index = source.getPosition();
        if (state == STATE_PREPARING) {
            if (size - index < minBuffer && source.isBuffering()) {
                return false;
            }
            return true;
        }
        if (state == STATE_STARTED) {
            if (index >= size) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Starts the track on the first write and after a pause; checking the play state first skips
     * play on a track already playing.
     */
    private void startTrack() {
        if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            track.play();
        }
    }

    /**
     * The source has already advanced by the whole chunk, so bytes the track did not accept are
     * handed back by moving the position back. A 1280-byte chunk with 1000 written moves it back
     * 280, and those bytes are read again on the next pass.
     */
    private void fixPosition(int writeSize, int write) {
        // 未完整写入时，回退数据源位置
        if (write < 0) {
            return;
        }
        if (write < writeSize) {
            int old = source.getPosition();
            int update = old - (writeSize - write);
            source.setPosition(update);
            LogUtil2.logDebug(TAG, "fixPosition from " + old + " to " + update);
        }
    }

    // audio focus
    private volatile int pauseReason = 0;

    /**
     * Runs on handler's looper, as given to the focus request. Full and transient losses pause
     * through handleFocusLoss, a gain resumes, and ducking or other codes leave playback
     * unchanged.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // 短暂失去焦点会响应
                    LogUtil2.logDebug(TAG, "loss audio focus | " + focusChange);
                    handleFocusLoss(focusChange);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    LogUtil2.logDebug(TAG, "gain audio focus | " + focusChange);
                    resume();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                default:
                    break;
            }
        }
    };

    /**
     * Sizes pcmBuffer and silenceBuffer to AudioTrack's minimum buffer for the configured format,
     * and builds the track only if none exists, so a loop restarted by reset reuses it. An error
     * size throws IllegalArgumentException, which playLoop reports as ERROR_INIT_FAILED.
     */
    private synchronized void initTrack() {
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, toChannelMask(channelCount), toEncoding(bitDepth));
        if (bufferSize == AudioTrack.ERROR_BAD_VALUE || bufferSize == AudioTrack.ERROR) {
            throw new IllegalArgumentException();
        }
        pcmBuffer = new byte[bufferSize];
        silenceBuffer = new byte[bufferSize];
        if (track == null) {
            // Without caller attributes, media usage with music content is used; this also fills
            // attributes before getFocusRequest builds on them.
            if (attributes == null) {
                attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
            }
            AudioFormat format = new AudioFormat.Builder()
                    .setEncoding(toEncoding(bitDepth))
                    .setSampleRate(sampleRate)
                    .setChannelMask(toChannelMask(channelCount))
                    .build();
            track = new AudioTrack(attributes,
                    format,
                    bufferSize,
                    AudioTrack.MODE_STREAM,
                    AudioManager.AUDIO_SESSION_ID_GENERATE);
            // Applies a volume stored by setVolume2 before the track existed.
            track.setVolume(volume);
        }
        LogUtil2.logInfo(TAG, " bufferSize = " + bufferSize
                + " minBuffer = " + minBuffer);
    }

    /**
     * Any depth other than 8 maps to 16-bit encoding.
     */
    private int toEncoding(int bitDepth) {
        if (bitDepth == 8) {
            return AudioFormat.ENCODING_PCM_8BIT;
        }
        return AudioFormat.ENCODING_PCM_16BIT;
    }

    /**
     * Converts a duration to bytes for the configured format: 500 ms at 16000 Hz, 16-bit mono
     * gives 0.5 × 16000 × 2 × 1 = 16000. bitDepth / 8 is integer division, and the product is
     * truncated to int.
     */
    private int msToBytes(int ms) {
        double second = ms / 1000.0;
        return (int) (second * sampleRate * (bitDepth / 8) * channelCount);
    }

    /**
     * Does nothing when focus handling is off or releaseResources has cleared the context.
     */
    private void requestFocus() {
        if (useAudioFocus && context != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(getFocusRequest());
        }
    }

    private AudioFocusRequest focusRequest;

    /**
     * Built once and cached so abandonAudioFocusRequest receives the same object that was passed
     * to requestAudioFocus; focus changes are delivered on handler.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private AudioFocusRequest getFocusRequest() {
        if (this.focusRequest == null) {
            this.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(attributes)
                    .setOnAudioFocusChangeListener(focusListener, handler)
                    .build();
        }
        return focusRequest;
    }

    /**
     * Counts other than 1 or 2 fall back to mono.
     */
    private int toChannelMask(int channelCount) {
        if (channelCount == 1) {
            return AudioFormat.CHANNEL_OUT_MONO;
        }
        if (channelCount == 2) {
            return AudioFormat.CHANNEL_OUT_STEREO;
        }
        return AudioFormat.CHANNEL_OUT_MONO;
    }

    /**
     * The four terminal states. setState refuses to leave any of them, so only setPlaying and
     * tryFinish move the state out of them or between them.
     */
    private boolean isFinished() {
        return state == STATE_STOPPED
                || state == STATE_STOPPING
                || state == STATE_RELEASED
                || state == STATE_RELEASING;
    }

    /**
     * True when releasing or released, or when stopping or stopped with autoRelease set, because
     * the loop then releases on exit; reset and release use it to refuse further work.
     */
    private boolean isReleasing() {
        boolean state1 = state == STATE_RELEASED
                || state == STATE_RELEASING;
        boolean finish = state == STATE_STOPPING && autoRelease;
        boolean release = state == STATE_STOPPED && autoRelease;
        return state1 || finish || release;
    }

    /**
     * The two states in which the loop reads and writes data.
     */
    private boolean isPlaying() {
        return state == STATE_STARTED
                || state == STATE_PREPARING;
    }

    /**
     * Pause and stop are only called on a track whose native side initialized.
     */
    private boolean isTrackReady() {
        if (track == null) {
            return false;
        }
        return track.getState() == AudioTrack.STATE_INITIALIZED;
    }

    // 检查数据源
    private boolean isSourceExhausted() {
        int size = source.getSize();
        int index = source.getPosition();
        if (index >= size) {
            return true;
        }
        if (size < minBuffer) {
            return true;
        }
        return false;
    }

    /**
     * One run covers one play session on a TaskExecutor thread. It leaves only through the
     * stopping or releasing branch or an exception, and its finally block posts EVENT_STOP either
     * way.
     */
    private Runnable playLoop = new Runnable() {
        @Override
        public final void run() {
            try {
                // 计数写入和播放
                int totalWritten = 0;
                // 时间戳
                long currentTimeStamp;
                // 上一次时间戳
                long lastTimeStamp;
                LogUtil2.logDebug(TAG, Thread.currentThread().getName() + " start ");
                // initTrack must run before requestFocus, because it fills attributes that the
                // focus request is built from.
                initTrack();
                requestFocus();
                lastTimeStamp = SystemClock.elapsedRealtime();
                while (true) {
                    // 两种状态尝试播放
                    if (isPlaying()) {
                        if (shouldWrite()) {
                            // A caller may have changed the state since shouldWrite; if it is no
                            // longer preparing or started, the pass is skipped and the state is
                            // checked again.
                            if (!trySetState(STATE_STARTED)) {
                                continue;
                            }
                            startTrack();
                            // 填充缓冲区
                            byte[] buffer = readChunk();
                            // Posted after the first chunk is read, so onStart arrives just before
                            // data is written.
                            if (startPending) {
                                startPending = false;
                                handler.obtainMessage(EVENT_START).sendToTarget();
                            }
                            // A negative error code from write counts as zero bytes, so
                            // fixPosition rewinds the whole chunk and it is retried on the next
                            // pass.
                            int samplesWritten = Math.max(track.write(buffer, 0, buffer.length), 0);
                            fixPosition(buffer.length, samplesWritten);
                            // Bytes accepted by the track since this loop started; compared with
                            // the playback head to detect the end.
                            totalWritten += samplesWritten;
                            // 时间戳
                            currentTimeStamp = SystemClock.elapsedRealtime();
                            // Progress is posted at most once per 1000 ms of elapsed time, with
                            // the source position in bytes as arg1.
                            if (currentTimeStamp - lastTimeStamp >= 1000) {
                                lastTimeStamp = currentTimeStamp;
                                // 返回进度
                                AudioFrame audioFrame = AudioFrameFactory.createFrame(source.getSize(),
                                        source.getPosition());
                                if (audioFrame != null) {
                                    track.getPlaybackHeadPosition();
                                    handler.obtainMessage(EVENT_PROGRESS, source.getPosition(), 0, audioFrame)
                                            .sendToTarget();
                                }
                            }
                        } else {
                            // Reached when shouldWrite refused: the source has run out, or too
                            // little is buffered while preparing.
                            if (isSourceExhausted()) {
                                if (source.isBuffering()) {
                                    // More data is expected, so the player goes back to preparing,
                                    // which holds writing until minBuffer bytes are ahead again,
                                    // and polls every 10 ms.
                                    if (trySetState(STATE_PREPARING)) {
                                        Thread.sleep(10);
                                    }
                                } else {
                                    // 已经到播放最后部分
                                    // 检查即将关闭
                                    if (source.getSize() == source.getPosition()) {
                                        // All data is written. The head position, in frames, is
                                        // compared with the written bytes divided by bytes per
                                        // frame. For 16-bit mono, 32000 bytes give 16000 frames,
                                        // one second at 16000 Hz.
                                        int sampleFrames = totalWritten / ((bitDepth / 8) * channelCount);
                                        // Once the head has played every written frame, the state
                                        // becomes stopping, which the not-playing branch finishes
                                        // on a later pass, and a final progress report with
                                        // percent forced to 100 is posted.
                                        if (track.getPlaybackHeadPosition() >= sampleFrames) {
                                            // 播放完成
                                            setState(STATE_STOPPING);
                                            AudioFrame audioFrame = AudioFrameFactory.createFrame(source.getSize(),
                                                    source.getPosition());
                                            if (audioFrame != null) {
                                                audioFrame.percent = 100;
                                                handler.obtainMessage(EVENT_PROGRESS, source.getPosition(), 0, audioFrame)
                                                        .sendToTarget();
                                            }
                                        } else {
                                            // 写入静音数据，推动剩余音频播放完毕
                                            try {
                                                // Until then a silence chunk keeps the stream fed so
                                                // the tail already written is played out; if this
                                                // write throws, playback is treated as finished the
                                                // same way.
                                                track.write(silenceBuffer, 0, silenceBuffer.length);
                                            } catch (Exception e) {
                                                setState(STATE_STOPPING);
                                                AudioFrame audioFrame = AudioFrameFactory.createFrame(source.getSize(),
                                                        source.getPosition());
                                                if (audioFrame != null) {
                                                    audioFrame.percent = 100;
                                                    handler.obtainMessage(EVENT_PROGRESS, source.getPosition(), 0, audioFrame)
                                                            .sendToTarget();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // not playing
                        // pause
                        if (state == STATE_PAUSING) {
                            // Blocks this thread until resume, stop or release moves the state
                            // away from paused.
                            pauseAndWait();
                        } else if (state == STATE_STOPPING || state == STATE_RELEASING) {
                            // stopping or releasing
                            synchronized (PcmPlayer2.this) {
                                // tryFinish turns stopping into stopped or releasing into
                                // released; if reset changed the state in between, the loop runs
                                // on instead of exiting.
                                if (!tryFinish()){
                                    continue;
                                }
                            }
                            abandonFocus();
                            LogUtil2.logDebug(TAG, "PcmPlayer stopped");
                            return;
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // An invalid buffer size from initTrack, or any other IllegalArgumentException, is
                // reported as ERROR_INIT_FAILED.
                handler.obtainMessage(EVENT_ERROR, ERROR_INIT_FAILED, 0, "Illegal Argument ")
                        .sendToTarget();
            } catch (IOException e) {
                LogUtil2.logWarn(TAG, e.getMessage());
                // A read failure from the source is reported as ERROR_READ_PCM_FAILED.
                handler.obtainMessage(EVENT_ERROR, ERROR_READ_PCM_FAILED, 0, "buffer could not be created")
                        .sendToTarget();
            } catch (InterruptedException e) {
                // An interrupted sleep ends the loop without an error event; the finally block
                // still posts EVENT_STOP.
                LogUtil2.logError(TAG, e.getMessage());
            } catch (Exception e) {
                LogUtil2.logException(TAG, "unknown error ", e);
                handler.obtainMessage(EVENT_ERROR, ERROR_UNKNOWN, 0, "unknown exception : " + e.getMessage())
                        .sendToTarget();
            } finally {
                synchronized (PcmPlayer2.this) {
                    // Decremented under the lock so a later play or reset sees the loop as gone.
                    activeLoops--;
                }
                // 通知线程停止
                handler.obtainMessage(EVENT_STOP).sendToTarget();
                // Releases when autoRelease is set or release() moved the state to released.
                // EVENT_STOP is queued first, and quitSafely on an owned handler thread still
                // delivers messages already due.
                if (autoRelease || state == STATE_RELEASED) {
                    LogUtil2.logDebug(TAG, "internal release");
                    releaseResources(false);
                }
                LogUtil2.logDebug(TAG, Thread.currentThread().getName() + " exit !!! ");
            }
        }
    };

    /**
     * Reads up to one minimum buffer into pcmBuffer and returns a copy trimmed to the count read,
     * so a short final read writes only real data.
     */
    private byte[] readChunk() throws IOException {
        int samplesWritten = source.read(pcmBuffer);
        return Arrays.copyOf(pcmBuffer, samplesWritten);
    }

    /**
     * Runs on the loop thread holding the instance lock, and checks the state again because a
     * caller may have resumed or stopped since the loop saw pausing. wait gives up the lock, so
     * caller methods can run while paused.
     */
    private void pauseAndWait() {
        synchronized (this){
            try {
                if (state != STATE_PAUSING){
                    return;
                }
                state = STATE_PAUSED;
                LogUtil2.logDebug(TAG, "PcmPlayer paused");
                track.pause();
                // Only a full loss, which pause() also records, gives up focus; a transient loss
                // keeps the request so the later gain callback can resume.
                if (pauseReason == AudioManager.AUDIOFOCUS_LOSS) {
                    abandonFocus();
                }
                handler.obtainMessage(EVENT_PAUSE).sendToTarget();
                // wait
                while (state == STATE_PAUSED) {
                    wait();
                }
                // When stop or release woke the loop, no resume is sent and the next pass finishes
                // the loop.
                if (!isFinished()) {
                    if (pauseReason == AudioManager.AUDIOFOCUS_LOSS) {
                        requestFocus();
                    }
                    startTrack();
                    LogUtil2.logDebug(TAG, "PcmPlayer resume");
                    handler.obtainMessage(EVENT_RESUME).sendToTarget();
                }
            } catch (InterruptedException e) {
                LogUtil2.logError(TAG, e.getMessage());
                // Interruption while paused turns into a stop.
                setState(STATE_STOPPING);
            }

        }
    }

    /**
     * Takes effect only while preparing or started. The track is paused at once, so sound stops
     * before the loop reaches pauseAndWait and confirms the paused state.
     */
    private synchronized void handleFocusLoss(int focusChange) {
        if (isPlaying()) {
            pauseReason = focusChange;
            setState(STATE_PAUSING);
            if (track != null) {
                if (isTrackReady()) {
                    track.pause();
                }
            }
        }
    }

    /**
     * Callers change the state first, so the loop's wait condition sees the new value when it
     * wakes.
     */
    private void wakeWaiters() {
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Compares once without the lock and again with it. After stopping, stopped, releasing or
     * released, every change is refused, so a stop is not undone by a later resume or pause.
     */
    private void setState(int state) {
        if (this.state != state) {
            synchronized (this) {
                if (this.state != state) {
                    if (isFinished()) {
                        return;
                    }
                    int old = this.state;
                    this.state = state;
                    LogUtil2.logDebug(TAG, "State  ：" + old + " changed to " + this.state);
                }
            }
        }
    }

    /**
     * Allows only the preparing and started swap the loop needs. It returns true if the state is
     * already the target and false from any other state, so the loop never overrides a pause or
     * stop.
     */
    private boolean trySetState(int state) {
        if (this.state == state) {
            return true;
        }
        synchronized (this) {
            if (state == STATE_STARTED && this.state == STATE_PREPARING) {
                this.state = state;
                return true;
            }
            if (state == STATE_PREPARING && this.state == STATE_STARTED) {
                this.state = state;
                return true;
            }
            return false;
        }
    }

    /**
     * Writes started directly, bypassing setState's refusal to leave a terminal state; reset uses
     * it to revive a stopped or stopping player.
     */
    private void setPlaying() {
        this.state = STATE_STARTED;
    }

    private void abandonFocus() {
        if (useAudioFocus && context != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocusRequest(getFocusRequest());
        }
    }

    /**
     * The track is released whether or not it initialized. quitSafely applies only to a HandlerThread
     * this player created; a caller's looper keeps running.
     */
    private synchronized void releaseResources(boolean userCall) {
        // Each reference is set to null after its release, so a second call skips what is already
        // gone.
        if (track != null) {
            track.release();
            track = null;
        }
        if (source != null) {
            source.release();
            source = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        context = null;
        pcmBuffer = null;
        if (userCall) {
            LogUtil2.logDebug(TAG, "user call release");
        } else {
            LogUtil2.logDebug(TAG, "play thread call release");
        }
    }

    /**
     * Called by the loop holding the lock; moves releasing to released and stopping to stopped,
     * and returns false for any other state.
     */
    private boolean tryFinish() {
        if(state == STATE_RELEASING){
            state = STATE_RELEASED;
            return true;
        }
        if(state == STATE_STOPPING){
            state = STATE_STOPPED;
            return true;
        }
        return false;
    }

    public int getState() {
        return state;
    }

    /**
     * Treated as a full focus loss, so pauseAndWait abandons focus and requests it again on
     * resume.
     */
    public synchronized void pause() {
        LogUtil2.logInfo(TAG, "pause state = " + state);
        handleFocusLoss(AudioManager.AUDIOFOCUS_LOSS);
    }

    /**
     *
     * @param source 播放的数据
     * @param listener 播放监听器
     * @param autoRelease 播放完成后是否自动释放
     */
    public synchronized boolean play(PcmBuffer2 source, PlaybackListener listener, boolean autoRelease) {
        // listener, autoRelease and source are stored before the checks, so even a refused call
        // replaces them.
        this.listener = listener;
        this.autoRelease = autoRelease;
        this.source = source;
        if (source == null) {
            return false;
        }
        // Refused after stop or release, and while a loop from an earlier call is still active.
        if (isFinished() || activeLoops > 0) {
            return false;
        }
        activeLoops++;
        TaskExecutor.getInstance().submitRunnable(playLoop);
        return true;
    }

    /**
     * Rewinds the source and keeps or restarts playback according to the state. It is refused for
     * a missing or empty source and when the player is or will be auto-released.
     */
    public synchronized boolean reset() {
        if(source == null || source.getSize() == 0){
            return false;
        }
        if (isReleasing()) {
            // 正在停止状态禁止
            return false;
        }
        if (isPlaying()) {
            source.reset();
            return true;
        }
        if (state == STATE_PAUSED) {
            source.reset();
            resume();
            return true;
        }
        // The loop has not paused yet, so setting started keeps it writing, and startTrack
        // restarts the track that handleFocusLoss paused.
        if (state == STATE_PAUSING) {
            setState(STATE_STARTED);
            source.reset();
            return true;
        }
        // The loop has exited, so a new one is submitted; setPlaying is needed because setState
        // cannot leave stopped.
        if (state == STATE_STOPPED) {
            setPlaying();
            source.reset();
            activeLoops++;
            TaskExecutor.getInstance().submitRunnable(playLoop);
            return true;
        }
        // The loop has not finished yet; with the state back at started, tryFinish returns false
        // and the loop continues with the rewound source.
        if (state == STATE_STOPPING) {
            setPlaying();
            source.reset();
            return true;
        }
        return false;
    }

    /**
     * 释放所有资源，不可恢复
     */
    public synchronized void release() {
        LogUtil2.logInfo(TAG, "release state = " + state);
        // With no play loop running, resources are released at once.
        if (activeLoops == 0) {
            releaseResources(true);
            return;
        }
        // Release is already under way or will happen when the loop exits.
        if (isReleasing()) {
            return;
        }
        // An active loop is switched to releasing and woken if paused, and the track is stopped at
        // once; the loop's finally block releases resources after it reaches released.
        if (!isFinished()) {
            int oldState = state;
            setState(STATE_RELEASING);
            if (oldState == STATE_PAUSED) {
                wakeWaiters();
            }

            if (track != null) {
                if (isTrackReady()) {
                    track.stop();
                }
            }
            return;
        }
        // Remaining case, stopping or stopped with autoRelease off: resources are released
        // directly.
        if (isFinished()) {
            releaseResources(true);
            return;
        }
    }

    /**
     * 设置启动缓冲区大小,毫秒
     */
    public synchronized void setBufferMs(int ms) {
        // Used the next time shouldWrite runs while preparing.
        this.minBuffer = msToBytes(ms);
    }

    /**
     * 恢复播放，需确保目前有数据源
     */
    public synchronized void resume() {
        // From pausing the loop has not blocked yet and keeps writing; from paused it waits in
        // pauseAndWait and must be woken. Any other state is left unchanged.
        LogUtil2.logInfo(TAG, "resume state = " + state);
        int oldState = state;
        if (oldState == STATE_PAUSED ||
                 oldState == STATE_PAUSING) {
            setState(STATE_STARTED);
            if (oldState == STATE_PAUSED) {
                wakeWaiters();
            }
        }
    }

    /**
     * 仅仅设置track的Volume
     */
    public synchronized void setVolume2(float volume) {
        // Before the track exists, the value is stored and applied when the track is made.
        this.volume = volume;
        if (track != null) {
            track.setVolume(volume);
        }
    }

    /**
     * 停止
     */
    public synchronized void stop() {
        // A second stop, or a stop after release, does nothing.
        if (isFinished()) {
            return;
        }
        LogUtil2.logInfo(TAG, "stop state = " + state);
        int oldState = state;
        // A paused loop is woken so it sees stopping, and the track is stopped at once so output
        // halts before the loop finishes.
        setState(STATE_STOPPING);
        if (oldState == STATE_PAUSED) {
            wakeWaiters();
        }
        if (track != null) {
            if (isTrackReady()) {
                track.stop();
            }
        }
    }

    /**
     * States are only ever compared for equality, so the numeric values carry no order.
     */
    private static final int STATE_PAUSED = 0x4;
    private static final int STATE_PAUSING = 0x3;
    private static final int STATE_STARTED = 0x5;
    private static final int STATE_PREPARING = 0x6;
    private static final int STATE_STOPPING = 0x1;
    private static final int STATE_STOPPED = 0x2;
    private static final int STATE_RELEASING = 0x7;
    private static final int STATE_RELEASED = 0x8;

    /**
     * Passed to onError as arg1 of EVENT_ERROR.
     */
    private static final int ERROR_UNKNOWN = 102;
    private static final int ERROR_INIT_FAILED = 100;
    private static final int ERROR_READ_PCM_FAILED = 101;

    /**
     * Runs on handler's looper; messages are dropped when no listener is set, and false is
     * returned in every case.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (listener == null) {
                return false;
            }
            switch (msg.what) {
                case EVENT_START:
                    listener.onStart();
                    break;
                case EVENT_PAUSE:
                    listener.onPause();
                    break;
                case EVENT_RESUME:
                    listener.onResume();
                    break;
                case EVENT_STOP:
                    listener.onStopped();
                    break;
                case EVENT_PROGRESS:
                    Object obj = msg.obj;
                    if (obj != null) {
                        AudioFrame data = (AudioFrame) obj;
                        // arg1 is the source position in bytes at the time the frame was posted.
                        listener.playProgress(data.percent, data.startTextIndex, data.endTextIndex, msg.arg1);
                    }
                    break;
                case EVENT_ERROR:
                    listener.onError(msg.arg1, (String) msg.obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * minBuffer is derived from bufferMs with this format, so the fields msToBytes reads are
     * assigned first. Without a looper a dedicated HandlerThread delivers events and is quit on
     * release; with one, events arrive on that looper.
     */
    public PcmPlayer2(Context context,
                      int sampleRate, int channelCount,
                      int bitDepth, boolean useAudioFocus, int bufferMs,
                      AudioAttributes attributes, Looper looper) {
        this.context = context;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.attributes = attributes;
        this.bitDepth = bitDepth;
        this.useAudioFocus = useAudioFocus;
        this.minBuffer = msToBytes(bufferMs);
        if (looper == null) {
            this.handlerThread = new HandlerThread("PcmPlayer_EventHandler");
            this.handlerThread.start();
            this.handler = new Handler(handlerThread.getLooper(), messageCallback);
        } else {
            this.handler = new Handler(looper, messageCallback);
        }
    }
}
