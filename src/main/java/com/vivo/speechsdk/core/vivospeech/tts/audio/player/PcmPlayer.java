/*
 * Plays raw PCM audio from an IBuffer through a streaming AudioTrack on its own thread, and
 * reports start, progress, pause, resume, stop and errors to a listener through a Handler.
 * Everything is driven by the volatile mState field. Public calls change it under the object lock,
 * and the play loop reads it on each pass to decide whether to write a frame, wait for more data,
 * park in wait() while paused, or exit. play starts the thread, which creates the track and frame
 * array and takes audio focus if asked. On exit the thread gives focus back and, when auto release
 * is on or a release was requested, frees the track, buffer and handler thread.
 */
package com.vivo.speechsdk.core.vivospeech.tts.audio.player;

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
import android.util.Log;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class PcmPlayer implements IAudioPlayer {
    private static final String TAG = "PcmPlayer";
    /**
     * Sample rate in Hz used by the shorter constructors; with 16-bit mono it makes the default
     * 500 ms minimum buffer 16000 bytes.
     */
    private static final int DEFAULT_SAMPEL_RATE = 16000;
    private static final int DEFAULT_BUFFER_MILLIS = 500;
    /**
     * Zero-filled block written while the head position catches up after all buffered data has
     * been written.
     */
    private static final byte[] BLANK = new byte[1024];
    private static final int WAIT_BUFFERING_SLEEP = 10;
    private IAudioPlayerListener mAudioPlayerListener;
    private IBuffer mBuffer;
    /**
     * Allocated in initPlayer with the AudioTrack minimum buffer size, so each read and write
     * moves at most that many bytes.
     */
    private byte[] mAudioFrame;
    private int mAudioFrameBufferSize;

    private Context mContext;
    private boolean mRequestFocus;
    /**
     * Channel count is 1 or 2 and audio format is a bit width of 8 or 16, both used directly as
     * numbers in byte arithmetic and mapped to AudioFormat constants only when building the track.
     */
    private int mSampleRate;
    private int mChannelCount;
    private int mAudioFormat;
    /**
     * Byte count that must be unread before BUFFERING turns into PLAYING; volatile because
     * resetMinBuffer may change it while the play thread reads it.
     */
    private volatile int mMinBufferLength;
    private AudioAttributes mAudioAttributes;

    /**
     * Message codes that mCallback switches on to pick the listener method.
     */
    private static final int EVENT_START = 9;
    private static final int EVENT_ERROR = 10;
    private static final int EVENT_PAUSE = 11;
    private static final int EVENT_RESUME = 12;
    private static final int EVENT_STOP = 13;
    private static final int EVENT_PROGRESS = 14;


    //warn: 以下为中断状态，进入后 play 不再生效
    public static final int STATE_STOPPING = 1;//调用stop进入
    public static final int STATE_STOPPED = 2; //mAutoRelease 为 true 时，进入该状态后会自动进入release的动作
    public static final int STATE_RELEASING = 7;
    public static final int STATE_RELEASED = 8; //调用release进入

    public static final int STATE_PAUSING = 3;//从PLAYING/BUFFERING进入
    public static final int STATE_PAUSED = 4;//从pausing进入

    /**
     * Only PLAYING and BUFFERING let the loop consume data, and setRunningState moves between just
     * these two.
     */
    public static final int STATE_PLAYING = 5;
    public static final int STATE_BUFFERING = 6;

    /**
     * Starting in BUFFERING makes the first pass wait for the minimum buffer before any sound is
     * written.
     */
    private volatile int mState = STATE_BUFFERING;
    /**
     * When true, the play thread frees everything on exit; when false, a STOPPED player keeps its
     * track and buffer so rePlay can start a new thread.
     */
    private boolean mAutoRelease = true;
    private float mVolume = .7f;
    /**
     * Only ever set at declaration, so EVENT_START is sent once per player instance, even across
     * rePlay.
     */
    private boolean mCallOnStart = true;
    /**
     * Why the last pause happened: only AUDIOFOCUS_LOSS, which pause() also uses, makes
     * pauseLocked give up focus and request it again on resume.
     */
    private volatile int mFocusChange = 0;

    /**
     * Cached so request and abandon pass the same AudioFocusRequest object.
     */
    private AudioFocusRequest mAudioFocusRequest;

    /**
     * Source-only markers with no checks; any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface FormatType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface ChannelType {
    }

    @Override
    public boolean isPlaying() {
        // Also true while BUFFERING, that is, while waiting for data with nothing audible.
        return isRunning();
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public final void run() {
            // Records a run of "1" per frame written and a "0" when buffering starts, logged on
            // exit.
            final StringBuilder builder = new StringBuilder(256);
            try {
                LogUtil.d(TAG, Thread.currentThread().getName() + " start ");
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
                // Throws IllegalArgumentException when no minimum buffer size can be had, which
                // the catch reports as ERROR_PARAM.
                initPlayer();
                requestAudioFocusOrNot();
                int readSize;
                while (true) {
                    if (isRunning()) {
                        if (canPlay()) {
                            // Fails when another thread has just moved the state to pausing or
                            // stopping; the pass then does nothing and the next pass handles that
                            // state.
                            if (setRunningState(STATE_PLAYING)) {
                                checkAudioTrackPlayState();
                                readSize = mBuffer.read(mAudioFrame);
                                // Sent after the first read, before the first write reaches the
                                // track.
                                if (mCallOnStart) {
                                    mCallOnStart = false;
                                    mHandler.obtainMessage(EVENT_START).sendToTarget();
                                }
                                // A stream-mode write may accept fewer bytes than read, or return
                                // a negative error code; fixPosition deals with the short case.
                                int writeSize = mAudioTrack.write(mAudioFrame, 0, readSize);
                                builder.append("1");
                                fixPosition(readSize, writeSize);
                                PcmBuffer.AudioInfo audioInfo = mBuffer.getPlayBufferInfo();
                                mHandler.obtainMessage(EVENT_PROGRESS, audioInfo).sendToTarget();
                            }
                        } else if (needBuffing()) {
                            // The producer is still filling the buffer, so sleep briefly instead
                            // of spinning.
                            if (mBuffer.isBuffering()) {
                                // Appends "0" only on entering buffering, or as the first entry,
                                // so repeated sleep passes add nothing.
                                if (mState != STATE_BUFFERING || builder.length() == 0) {
                                    builder.append("0");
                                }
                                // Sleeps only if the state is still a running one; a pending pause
                                // or stop skips the sleep.
                                if (setRunningState(STATE_BUFFERING)) {
                                    Thread.sleep(WAIT_BUFFERING_SLEEP);
                                }
                            } else {
                                // Only when every byte has been read does the code go on to test
                                // whether the track has finished playing.
                                if (mBuffer.getSize() != mBuffer.getPosition()) {
                                    continue;
                                }
                                // Head position counts frames, so the byte size is divided by
                                // bytes per frame (bytes per sample times channels) to compare
                                // like with like. For example, 32000 bytes of 16-bit mono audio
                                // is 16000 frames. Reaching it means the last written sample has
                                // been played.
                                if (mAudioTrack.getPlaybackHeadPosition()
                                        >= (mBuffer.getSize() / ((mAudioFormat / 8) * mChannelCount))) {
                                    setStateLocked(STATE_STOPPING);
                                    LogUtil.d(TAG, TAG + " play end ");
                                } else {
                                    // 数据已读完但尚未播完，写入静音数据
                                    try {
                                        mAudioTrack.write(BLANK, 0, BLANK.length);
                                    } catch (Exception e1) {
                                        // A failed silence write ends playback instead of looping
                                        // forever.
                                        setStateLocked(STATE_STOPPING);
                                    }
                                }
                            }
                        }
                    } else {

                        if (mState == STATE_PAUSING) {
                            // Blocks this thread inside wait() until resume, stop or release
                            // notifies.
                            pauseLocked();
                        } else if (mState == STATE_STOPPING || mState == STATE_RELEASING) {
                            // Holding the lock keeps release() from changing STOPPING to RELEASING
                            // between the check and the final transition.
                            synchronized (PcmPlayer.this) {
                                // STOPPING becomes STOPPED and RELEASING becomes RELEASED; only
                                // then is EVENT_STOP sent and the loop left.
                                if (setInterruptState()) {
                                    mHandler.obtainMessage(EVENT_STOP).sendToTarget();
                                    LogUtil.d(TAG, TAG + " stoped");
                                    break;
                                }
                            }
                        }

                    }
                }
            } catch (IllegalArgumentException e) {
                mHandler.obtainMessage(EVENT_ERROR, ERROR_PARAM, 0, "Illegal Argument ").sendToTarget();
            } catch (IOException e) {
                mHandler.obtainMessage(EVENT_ERROR, ERROR_CREATE_BUFFER_FAILED, 0, "buffer could not be created").sendToTarget();
            } catch (InterruptedException e) {
                // Interruption only logs and sends no error event.
                Log.e(TAG, e.getMessage());
            } catch (Exception e) {
                mHandler.obtainMessage(EVENT_ERROR, ERROR_UNKNOW, 0, "unknow exception : " + e.getMessage()).sendToTarget();
            } finally {
                abandonAudioFocusOrNot();
                // With auto release off and the state STOPPED, nothing is freed, so rePlay can
                // restart on the same track and buffer.
                if (mAutoRelease || mState == STATE_RELEASED) {
                    LogUtil.d(TAG, "internal release");
                    realRelease(false);
                }
                LogUtil.d(TAG, Thread.currentThread().getName() + " exit !!! ");
                LogUtil.d(TAG, "PlayInfo | " + builder.toString());
            }
        }
    };

    //检查播放状态
    private void checkAudioTrackPlayState() {
        // The track is never started in initPlayer, so the first frame and each wake from pause
        // start it here.
        if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.play();
        }
    }


    /**
     * In BUFFERING, play starts once enough data is unread or the producer has finished. For
     * example, with a minimum of 16000, size 20000 and position 8000, 12000 unread bytes while
     * still buffering gives false. In PLAYING, it goes on while any byte is unread.
     */
    private boolean canPlay() {
        int size = mBuffer.getSize();
        int position = mBuffer.getPosition();
        if (mState == STATE_BUFFERING) {
            return size - position < mMinBufferLength && mBuffer.isBuffering() ? false : true;
        } else if (mState == STATE_PLAYING) {
            return position >= size ? false : true;
        } else {
            return false;
        }
    }

    /**
     * True when everything written so far has been read, or the whole buffer is still below the
     * minimum.
     */
    private boolean needBuffing() {
        int size = mBuffer.getSize();
        int position = mBuffer.getPosition();
        return position >= size || size < mMinBufferLength;
    }

    private boolean isRunning() {
        return mState == STATE_PLAYING || mState == STATE_BUFFERING;
    }

    /**
     * Rewinds the read position by the bytes the track refused, so they are read again next pass.
     * For example, position 9600, read 3200, wrote 2000 gives 8400. A negative write leaves the
     * position as it is.
     */
    private void fixPosition(int readSize, int writeSize) {
        if (writeSize >= 0 && writeSize < readSize) {
            int position = mBuffer.getPosition();
            int newPosition = position - (readSize - writeSize);
            mBuffer.setPosition(newPosition);
            LogUtil.d(TAG, "fixPosition from " + position + " to " + newPosition);
        }
    }

    /**
     * Assigns directly because setStateLocked refuses to leave the stopping states that rePlay
     * starts from.
     */
    private void setReplayState() {
        mState = STATE_PLAYING;
    }

    private void requestAudioFocusOrNot() {
        if (mRequestFocus && mContext != null) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(getAudioFocusRequest());
        }
    }

    private void abandonAudioFocusOrNot() {
        if (mRequestFocus && mContext != null) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocusRequest(getAudioFocusRequest());
        }
    }

    /**
     * Transient gain request whose focus callbacks run on mHandler's looper, so focus-driven pause
     * and resume run there.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private AudioFocusRequest getAudioFocusRequest() {
        if (mAudioFocusRequest == null) {
            mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(mAudioAttributes)
                    .setOnAudioFocusChangeListener(mOnAudioFocusChangeListener, mHandler)
                    .build();
        }
        return mAudioFocusRequest;
    }

    /**
     * Synchronized, so a caller-thread release and the play thread's exit release cannot
     * interleave. A getState() of 1 is AudioTrack.STATE_INITIALIZED.
     */
    private synchronized void realRelease(boolean userCall) {
        if (mAudioTrack != null && mAudioTrack.getState() == 1) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
        if (mBuffer != null) {
            mBuffer.release();
            mBuffer = null;
        }
        // Only set when this class created the handler thread, so a caller-supplied looper is
        // never quit.
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        mThread = null;
        mContext = null;
        mAudioFrame = null;
        if (userCall) {
            LogUtil.d(TAG, "user call release");
        } else {
            LogUtil.d(TAG, "play thread call release");
        }
    }

    /**
     * Any value other than 2 gives mono.
     */
    private int getChannelConfig(@ChannelType int channel) {
        int channelConfiguration = AudioFormat.CHANNEL_OUT_MONO;
        if (channel == CHANNEL_MOMO) {
            channelConfiguration = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channel == CHANNEL_STEREO) {
            channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;
        }
        return channelConfiguration;
    }

    /**
     * Any value other than 8 gives 16-bit.
     */
    private int getAudioFormat(@FormatType int audioFormat) {
        int format = AudioFormat.ENCODING_PCM_16BIT;
        if (audioFormat == PCM_8BIT) {
            format = AudioFormat.ENCODING_PCM_8BIT;
        }
        return format;
    }

    /**
     * Sent as arg1 of EVENT_ERROR and passed to onError.
     */
    public static final int ERROR_PARAM = 100;
    public static final int ERROR_CREATE_BUFFER_FAILED = 101;
    public static final int ERROR_UNKNOW = 102;

    public static final int CHANNEL_MOMO = 1;
    public static final int CHANNEL_STEREO = 2;

    //音频宽度
    public static final int PCM_8BIT = 8;
    public static final int PCM_16BIT = 16;
    /**
     * Created lazily by the play thread in initPlayer, so it is null until playback starts.
     */
    private AudioTrack mAudioTrack;
    private Thread mThread;

    private Handler mHandler;
    private HandlerThread mHandlerThread;

    public PcmPlayer(Context context) {
        this(context, true);
    }

    public PcmPlayer(Context context, Looper looper) {
        this(context, true, looper);
    }

    public PcmPlayer(Context context, boolean requestFocus) {
        this(context, requestFocus, null);
    }

    /**
     * @param context      Android 环境上下文
     * @param requestFocus 播放时是否拿音频焦点： true会拿
     * @param looper       ：监听回调在哪个 looper发（事件队列中），如果传null 会生成默认的HandlerThread ，
     *                     注意：PcmPlayer#release 不会销毁传入的looper
     */
    public PcmPlayer(Context context, boolean requestFocus, Looper looper) {
        // Defaults: 16000 Hz, mono, 16-bit, 500 ms minimum buffer and default media attributes.
        this(context, DEFAULT_SAMPEL_RATE, CHANNEL_MOMO, PCM_16BIT, requestFocus, DEFAULT_BUFFER_MILLIS, null, looper);
    }


    /**
     * 注意：本类不会销毁传入的 Looper，开发者需要自己负责销毁该looper
     */
    public PcmPlayer(Context context, int sampleRate, @ChannelType int channelCount, @FormatType int audioFormat,
                     boolean requestFocus, int bufferMillis, AudioAttributes audioAttributes, Looper looper) {
        this.mContext = context;
        this.mSampleRate = sampleRate;
        this.mChannelCount = channelCount;
        this.mAudioAttributes = audioAttributes;
        this.mAudioFormat = audioFormat;
        this.mRequestFocus = requestFocus;
        // Must follow the field assignments above, since getBufferLength reads the sample rate,
        // format and channel count.
        mMinBufferLength = getBufferLength(bufferMillis);
        // With no looper, events go to a private HandlerThread that realRelease quits.
        if (looper == null) {
            mHandlerThread = new HandlerThread("PcmPlayer_EventHandler");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper(), mCallback);
        } else {
            mHandler = new Handler(looper, mCallback);
        }
    }

    /**
     * Plays with auto release on.
     */
    @Override
    public synchronized boolean play(IBuffer buffer, IAudioPlayerListener audioPlayerListener) {
        return play(buffer, audioPlayerListener, true);
    }

    /**
     * Buffer, listener and auto release are stored even when the call then returns false. Returns
     * true only when it starts a new play thread.
     */
    public synchronized boolean play(IBuffer buffer, IAudioPlayerListener audioPlayerListener, boolean autoRelease) {
        this.mAudioPlayerListener = audioPlayerListener;
        this.mAutoRelease = autoRelease;
        this.mBuffer = buffer;
        if (mBuffer == null) {
            return false;
        }
        // Once stopping, stopped or releasing, play is refused; rePlay is the way back.
        if (isInterruptState()) {
            return false;
        }
        if (mThread == null) {
            mThread = new Thread(mRunnable);
            mThread.setPriority(Thread.MAX_PRIORITY);
            mThread.setName("PcmPlayer_Thread_" + mThread.hashCode());
            mThread.start();
            return true;
        }
        return false;
    }

    /**
     * Moves to STOPPING and stops the track; the play thread sends EVENT_STOP and exits on its
     * next pass.
     */
    @Override
    public synchronized void stop() {
        //中断状态一律不允许stop
        if (isInterruptState()) {
            return;
        }
        int pre_state = mState;
        setStateLocked(STATE_STOPPING);
        // A paused thread is parked in wait() and must be woken to see the new state.
        if (pre_state == STATE_PAUSED) {
            resumeLocked();
        }
        if (mAudioTrack != null) {
            mAudioTrack.stop();
        }
    }

    /**
     * Three cases: already releasing, or stopping with auto release, returns at once; a live
     * player is marked RELEASING for its thread to finish; a stopped one without auto release is
     * freed here.
     */
    @Override
    public synchronized void release() {
        if (isReleaseState()) {
            return;
        } else if (!isInterruptState()) {
            int pre_state = mState;
            setStateLocked(STATE_RELEASING);
            if (pre_state == STATE_PAUSED) {
                resumeLocked();
            }
            if (mAudioTrack != null) {
                mAudioTrack.stop();
            }
            // No play thread exists, so nothing else will finish the release; it is done here on
            // the caller's thread.
            if (mThread == null) {
                setInterruptState();
                realRelease(true);
            }
            return;
        }
        // Stopped without auto release: once the thread is gone, the release happens here on the
        // caller's thread. While it is still stopping, it is marked releasing and frees on exit.
        if (mState == STATE_STOPPING) {
            mState = STATE_RELEASING;
        } else if (isInterruptState()) {
            realRelease(true);
        }
    }

    /**
     * A user pause counts as full focus loss, so focus is given up while paused and requested
     * again on resume.
     */
    @Override
    public synchronized void pause() {
        pauseInternal(AudioManager.AUDIOFOCUS_LOSS);
    }

    /**
     * From PAUSING the thread has not parked yet, so setting PLAYING is enough; from PAUSED it
     * must also be notified.
     */
    @Override
    public synchronized void resume() {
        final int pre_state = mState;
        if (pre_state == STATE_PAUSED || pre_state == STATE_PAUSING) {
            setStateLocked(STATE_PLAYING);
            if (pre_state == STATE_PAUSED) {
                resumeLocked();
            }
        }
    }

    /**
     * Ignored until the track exists; initPlayer applies mVolume, which starts at 0.7.
     */
    @Override
    public synchronized void setVolume(float volume) {
        if (mAudioTrack != null) {
            mVolume = volume;
            mAudioTrack.setVolume(volume);
        }
    }

    /**
     * Takes effect on the play thread's next canPlay check.
     */
    public synchronized void resetMinBuffer(int bufferMillis) {
        mMinBufferLength = getBufferLength(bufferMillis);
    }

    /**
     * Rewinds the buffer and plays it again from the start. What else it does depends on the
     * state, and it returns whether replay was arranged.
     */
    @Override
    public synchronized boolean rePlay() {
        if (null == mBuffer || mBuffer.getSize() == 0) {
            return false;
        }
        if (isReleaseState()) {
            return false;
        }
        if (isRunning()) {
            mBuffer.reset();
            return true;
        }
        // resume() moves to PLAYING and wakes the parked thread.
        if (mState == STATE_PAUSED) {
            mBuffer.reset();
            resume();
        } else if (mState == STATE_PAUSING) {
            setStateLocked(STATE_PLAYING);
            mBuffer.reset();
            return true;
        } else if (mState == STATE_STOPPED) {
            // Reachable only with auto release off, because isReleaseState treats STOPPED with
            // auto release as released. The new thread reuses the kept track, since initPlayer
            // builds one only when none exists.
            setReplayState();
            mBuffer.reset();
            mThread = new Thread(mRunnable);
            mThread.setPriority(Thread.MAX_PRIORITY);
            mThread.setName("PcmPlayer_Replay_Thread_" + mThread.hashCode());
            mThread.start();
        } else if (mState == STATE_STOPPING) {
            // The old thread is still looping, so going back to PLAYING keeps it alive instead of
            // letting it exit.
            setReplayState();
            mBuffer.reset();
            return true;
        } else {
            return false;
        }
        return true;
    }

    public int getState() {
        return mState;
    }

    /**
     * Acts only in a running state; the track pauses at once and the loop parks on its next pass.
     */
    private synchronized void pauseInternal(int audioFocusType) {
        if (isRunning()) {
            mFocusChange = audioFocusType;
            setStateLocked(STATE_PAUSING);
            if (mAudioTrack != null) {
                mAudioTrack.pause();
            }
        }
    }

    /**
     * Runs on the handler's looper, and every event is dropped while no listener is set. Returning
     * false lets the Handler also run its own handleMessage.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mAudioPlayerListener != null) {
                switch (msg.what) {
                    case EVENT_START:
                        mAudioPlayerListener.onStart();
                        break;
                    case EVENT_ERROR:
                        mAudioPlayerListener.onError(msg.arg1, (String) msg.obj);
                        break;
                    case EVENT_PAUSE:
                        mAudioPlayerListener.onPause();
                        break;
                    case EVENT_RESUME:
                        mAudioPlayerListener.onResume();
                        break;
                    case EVENT_STOP:
                        mAudioPlayerListener.onStoped();
                        break;
                    case EVENT_PROGRESS:
                        // Progress carries the buffer's percentage and the text index range being
                        // played.
                        if (msg.obj != null) {
                            PcmBuffer.AudioInfo audioInfo = (PcmBuffer.AudioInfo) msg.obj;
                            mAudioPlayerListener.playProgress(audioInfo.mPercent,
                                    audioInfo.mStartTextIndex, audioInfo.mEndTextIndex);
                        }
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    /**
     * Gain resumes and loss pauses. A transient loss is kept in mFocusChange, so pauseLocked keeps
     * the focus request.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    LogUtil.d(TAG, "gain audio focus | " + focusChange);
                    resume();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtil.d(TAG, "loss audio focus | " + focusChange);
                    pauseInternal(focusChange);
                    break;
            }
        }
    };

    /**
     * Converts milliseconds to bytes, truncated: 500 ms at 16000 Hz, 16-bit mono is 0.5 × 16000 ×
     * 2 × 1 = 16000.
     */
    private int getBufferLength(int millis) {
        return (int) (millis / 1000.0 * mSampleRate * (mAudioFormat / 8) * mChannelCount);
    }

    /**
     * Uses the AudioTrack minimum buffer size both as the frame size and as the sign of a valid
     * configuration.
     */
    private synchronized void initPlayer() {
        int sampleRate = AudioTrack.getMinBufferSize(mSampleRate, getChannelConfig(mChannelCount), getAudioFormat(mAudioFormat));
        if (sampleRate != AudioTrack.ERROR_BAD_VALUE && sampleRate != AudioTrack.ERROR) {
            mAudioFrameBufferSize = sampleRate;
            mAudioFrame = new byte[mAudioFrameBufferSize];
            // Builds the track once per instance, so a replay thread reuses the same track.
            if (mAudioTrack == null) {
                if (mAudioAttributes == null) {
                    mAudioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
                }

                AudioFormat audioFormatConfig = new AudioFormat.Builder()
                        .setEncoding(getAudioFormat(mAudioFormat))
                        .setSampleRate(mSampleRate)
                        .setChannelMask(getChannelConfig(mChannelCount))
                        .build();

                AudioTrack.Builder audioTrackConfig = new AudioTrack.Builder()
                        .setAudioFormat(audioFormatConfig)
                        .setAudioAttributes(mAudioAttributes)
                        .setTransferMode(AudioTrack.MODE_STREAM);

                audioTrackConfig.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);

                mAudioTrack = audioTrackConfig.build();
                mAudioTrack.setVolume(mVolume);
            }
        } else {    // 获取不到时抛出异常
            throw new IllegalArgumentException();
        }
    }

    //任何状态判断停止线程
    private boolean isInterruptState() {
        // In any of these states play is refused and only the play thread's exit or rePlay changes
        // the state.
        return mState == STATE_RELEASED || mState == STATE_STOPPED
                || mState == STATE_STOPPING || mState == STATE_RELEASING;
    }

    //任何状态判断release
    private boolean isReleaseState() {
        // STOPPING and STOPPED count as released only with auto release, because then the play
        // thread frees everything on exit.
        boolean releaseState = mState == STATE_RELEASED || mState == STATE_RELEASING;
        boolean releaseVariable = (mState == STATE_STOPPED && mAutoRelease) || (mState == STATE_STOPPING && mAutoRelease);
        return releaseState || releaseVariable;
    }

    //状态提交
    private void setStateLocked(int nextState) {
        // The check is repeated inside the lock so a concurrent change is not overwritten.
        if (mState != nextState) {
            synchronized (this) {
                if (mState != nextState) {
                    //中断状态保护
                    if (isInterruptState()) {
                        // Refuses any move out of a stopping or releasing state, so pause or
                        // resume cannot revive a stopping player.
                        return;
                    }
                    int pre_state = mState;
                    mState = nextState;
                    LogUtil.d(TAG, "State  ：" + pre_state + " changed to " + mState);
                }
            }
        }
    }

    /**
     * Returns true when the state already is, or now becomes, the wanted running state; false when
     * a non-running state was set meanwhile.
     */
    private boolean setRunningState(int nextState) {
        if (mState == nextState) {
            return true;
        }
        synchronized (this) {
            if (nextState == STATE_PLAYING && mState == STATE_BUFFERING
                    || nextState == STATE_BUFFERING && mState == STATE_PLAYING) {
                mState = nextState;
                return true;
            }
            return false;
        }
    }

    /**
     * Finishes STOPPING or RELEASING; returns false for any other state, which keeps the loop
     * running.
     */
    private boolean setInterruptState() {
        if (mState == STATE_RELEASING) {
            mState = STATE_RELEASED;
            return true;
        } else if (mState == STATE_STOPPING) {
            mState = STATE_STOPPED;
            return true;
        }
        return false;
    }

    //停线程--修改状态
    private void pauseLocked() {
        // wait() releases the lock while parked, so public calls can change the state. After
        // waking, it resumes output only if no stop or release came in.
        synchronized (this) {
            try {
                if (mState == STATE_PAUSING) {
                    mState = STATE_PAUSED;
                    LogUtil.d(TAG, TAG + " paused");
                    mAudioTrack.pause();
                    if (mFocusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        abandonAudioFocusOrNot();
                    }
                    mHandler.obtainMessage(EVENT_PAUSE).sendToTarget();
                    wait();
                    if (!isInterruptState()) {
                        if (mFocusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            requestAudioFocusOrNot();
                        }
                        checkAudioTrackPlayState();
                        LogUtil.d(TAG, TAG + " resume");
                        mHandler.obtainMessage(EVENT_RESUME).sendToTarget();
                    }
                }
            } catch (InterruptedException e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    //恢复线程
    private void resumeLocked() {
        // Wakes the play thread parked in pauseLocked.
        synchronized (this) {
            notifyAll();
        }
    }
}
