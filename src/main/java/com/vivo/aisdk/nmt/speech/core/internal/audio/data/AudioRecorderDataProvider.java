/*
 * Captures microphone audio with AudioRecord on a background task and feeds each read buffer into
 * the inherited queue. start marks the provider as recording and submits a task that creates the
 * recorder, reports onStart, then reads buffers in a loop until the flag clears; stop clears the
 * flag. The volatile mStartRecord flag is the only signal between callers and the loop. When the
 * read loop exits, the task stops and releases the recorder, reports onStop, then drops the
 * listener, the queued data and the recorder reference, so a listener must be set again before the
 * next start.
 */
package com.vivo.aisdk.nmt.speech.core.internal.audio.data;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import com.vivo.aisdk.nmt.speech.base.thread.DefaultThreadCachePool;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.internal.audio.exception.AudioException;
import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechCoreErrorCode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * description: 音频录音 AudioRecorder 实现类
 */
public class AudioRecorderDataProvider extends DefaultAudioProvider {

    private static final String TAG = "AudioRecorderDataProvider";
    private Thread mThread;

    private AudioRecord mAudioRecord;
    /**
     * Set and cleared by start and stop under the lock and also cleared by the recording task;
     * volatile so the loop sees the change without holding the lock.
     */
    private volatile boolean mStartRecord;
    private int mBufferSize;
    private int mAudioSource;
    private int mSampleRateInHz;
    private int mChannelConfig;
    private int mAudioFormat;
    private int mSessionId;

    public AudioRecorderDataProvider(int audioSource, int sampleRateInHz,
                                     int channelConfig, int audioFormat, int sessionId) {
        mAudioSource = audioSource;
        mSampleRateInHz = sampleRateInHz;
        mChannelConfig = channelConfig;
        mAudioFormat = audioFormat;
        mSessionId = sessionId;
    }

    /**
     * Runs on the recording task after onStop; because the listener is cleared here, later
     * callbacks go nowhere until setProviderListener is called again.
     */
    private synchronized void destroyProvider() {
        mProviderListener = null;
        mAudioDataQueue.clear();
        mThread = null;
        mAudioRecord = null;
    }

    /**
     * 录音初始化,创建AudioRecord
     *
     * @throws AudioException
     */
    private void initRecord() throws AudioException {
        // The minimum buffer size is used both as the recorder's internal buffer and as the size
        // of each chunk that is read and queued.
        mBufferSize = AudioRecord.getMinBufferSize(
                mSampleRateInHz,
                mChannelConfig,
                mAudioFormat);
        LogUtil.i(TAG, "sessionId: " + mSessionId + " source: "
                + mAudioSource + " mSampleRateInHz:" + mSampleRateInHz + " mChannelConfig: "
                + mChannelConfig + " mAudioFormat: " + mAudioFormat + " mBufferSize: "
                + mBufferSize);
        if (mBufferSize == AudioRecord.ERROR_BAD_VALUE || mBufferSize == AudioRecord.ERROR) {
            throw new AudioException(SpeechCoreErrorCode.ERROR_AUDIO_RECORD_BUFFER_SIZE_ERROR, "AudioRecord buffer size bad value or error");
        }

        // A nonzero session id takes the reflective path, which builds the recorder from
        // AudioAttributes with the HOTWORD capture preset and the given session. Any lookup,
        // access or construction failure becomes ERROR_AUDIO_RECORD_CREATE_FAILED.
        if (mSessionId != 0) {
            try {
                Constructor<AudioRecord> constructor = AudioRecord.class.getConstructor(AudioAttributes.class, AudioFormat.class, int.class, int.class);
                Method method = AudioAttributes.Builder.class.getMethod("setInternalCapturePreset", int.class);
                Field field = MediaRecorder.AudioSource.class.getField("HOTWORD");
                int audioSource = field.getInt(null);
                mAudioRecord = constructor.newInstance(((AudioAttributes.Builder) method.invoke(new AudioAttributes.Builder(), audioSource)).build(),
                        new AudioFormat.Builder()
                                .setChannelMask(mChannelConfig)
                                .setEncoding(mAudioFormat)
                                .setSampleRate(mSampleRateInHz)
                                .build(), mBufferSize, mSessionId);

            } catch (Exception e) {
                LogUtil.e(TAG, "SessionId AudioRecord ref create error", e);
                throw new AudioException(SpeechCoreErrorCode.ERROR_AUDIO_RECORD_CREATE_FAILED, "SessionId AudioRecord 对象创建失败");
            }
        } else {
            //实例化录音类
            try {
                // Session id 0 uses the public constructor with the configured audio source.
                mAudioRecord = new AudioRecord(mAudioSource, mSampleRateInHz, mChannelConfig, mAudioFormat, mBufferSize);
            } catch (Exception e) {
                LogUtil.e(TAG, "AudioRecord 对象创建失败", e);
                throw new AudioException(SpeechCoreErrorCode.ERROR_AUDIO_RECORD_CREATE_FAILED, "AudioRecord 对象创建失败");
            }
        }

        // Construction can return without an exception and still leave the recorder uninitialized,
        // so the state is checked separately.
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            LogUtil.e(TAG, "AudioRecord 初始化失败");
            throw new AudioException(SpeechCoreErrorCode.ERROR_AUDIO_RECORD_INIT_FAILED, "AudioRecord 初始化失败");
        }
        LogUtil.i(TAG, "initRecord success");
    }

    public synchronized boolean isRecording() {
        return mStartRecord;
    }

    @Override
    public synchronized void start() {
        if (isRecording()) {
            LogUtil.e(TAG, "already recording");
            return;
        }
        // Set before the task runs, so a second start while the task is still initializing returns
        // early.
        mStartRecord = true;

        //开启子线程来读写数据
        mThread = new Thread() {
            @Override
            public void run() {
                LogUtil.d(TAG, "audio recorder start");

                Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                try {
                    //初始化录音
                    initRecord();
                } catch (AudioException e) {
                    LogUtil.e(TAG, "audio recorder start error e==" + e.toString());
                    // An init failure returns before the read loop, so onStop and destroyProvider
                    // are not run. The listener gets only onError, and the flag is cleared so
                    // start can be called again.
                    mStartRecord = false;
                    if (null != mProviderListener) {
                        mProviderListener.onError(e);
                    }
                    return;
                }
                if (null != mProviderListener) {
                    mProviderListener.onStart();
                }

                //等待读或写操作在Record状态下才能开始,开始录音
                mAudioRecord.startRecording();
                try {
                    //将录音状态设置成正在录音状态
                    while (isRecording()) {
                        // A new array is made for each read because the queued array goes to the
                        // consumer and must not be overwritten by the next read.
                        byte[] buffer = new byte[mBufferSize];
                        int readSize = mAudioRecord.read(buffer, 0, mBufferSize);
                        //检查录音是否错误
                        if (readSize < 0 || readSize > mBufferSize) {
                            continue;
                        }

                        // The whole mBufferSize array is queued even when readSize is smaller,
                        // while the listener gets the actual readSize. add throws once 512 chunks
                        // are pending, which ends recording through the catch below with onError.
                        mAudioDataQueue.add(buffer);

                        if (null != mProviderListener) {
                            mProviderListener.onAudioDataProcess(buffer, readSize);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.w(TAG, "exception with recording", e);
                    if (null != mProviderListener) {
                        mProviderListener.onError(new AudioException(SpeechCoreErrorCode.ERROR_AUDIO_RECORD_RECORDING_OCCUR_ERROR, "AudioRecord 录音过程发生错误 e==" + e.getMessage()));
                    }
                } finally {
                    // Cleared here as well so isRecording reports false after an error exit.
                    mStartRecord = false;
                    try {
                        // stop can throw IllegalStateException; release is still attempted.
                        mAudioRecord.stop();
                    } catch (IllegalStateException e) {
                        LogUtil.w(TAG, "failed stop audioRecord", e);
                    }
                    try {
                        LogUtil.i(TAG, "release audioRecord");
                        mAudioRecord.release();
                    } catch (Exception e) {
                        LogUtil.e(TAG, "failed release audioRecord", e);
                    }
                    if (null != mProviderListener) {
                        mProviderListener.onStop();
                    }
                    destroyProvider();
                }
            }
        };
        DefaultThreadCachePool.getInstance().execute(mThread);
    }

    @Override
    public synchronized void stop() {
        // Clearing the flag makes the loop exit after its current read returns.
        if (mStartRecord) {
            mStartRecord = false;
            try {
                if (null != mThread) {
                    mThread.join();
                }
            } catch (InterruptedException e) {
                LogUtil.w(TAG, "other interrupted while joining recorder thread", e);
                // Restores the interrupt status for the caller.
                Thread.currentThread().interrupt();
            }

        }
    }
}
