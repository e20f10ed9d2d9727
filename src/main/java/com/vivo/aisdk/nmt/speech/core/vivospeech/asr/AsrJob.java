/*
 * Represents one recognition task bound to a VivoAsrRequest, whose request id becomes the job id.
 * Progress is tracked through the STATE_ constants. State reads and writes go through a shared
 * lock, and each write is logged.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.impl.VivoAsrRequest;

/**
 * @Description   带状态的识别任务
 */
public class AsrJob extends Job {
    private static final String TAG = "AsrJob";
    public static final int STATE_READY = 0; // 就绪
    public static final int STATE_RECORDER_START = 1; // 录音开始
    public static final int STATE_RECORDING = 2; // 录音中
    public static final int STATE_RECOGNIZING_ASR_START = 3; // asr识别开始
    public static final int STATE_RECORDER_STOP = 4; // 录音结束
    public static final int STATE_RECOGNIZE_ERROR = 5; // 识别出错
    public static final int STATE_RECOGNIZE_END = 6; // 识别结束
    public static final int STATE_RECOGNIZE_DESTROY = 7; // 识别已销毁
    private final Object mStateSyncLock = new Object();
    /**
     * Volatile, and also guarded by mStateSyncLock in the getter and setter; setState accepts any
     * int without checking it against the constants.
     */
    private volatile int mState = STATE_READY;
    protected VivoAsrRequest mRequest;

    public AsrJob(){
    }

    public AsrJob(VivoAsrRequest request) {
        init(request);
    }

    /**
     * The request must be non-null because its id is read at once. Calling init again rebinds the
     * job and resets the state to STATE_READY.
     */
    public void init(VivoAsrRequest request) {
        mRequest = request;
        mJobId = mRequest.getReqId();
        mState = STATE_READY;
    }

    public void destroyJob() {

    }

    public int getState() {
        synchronized (mStateSyncLock) {
            return mState;
        }
    }

    public void setState(int state) {
        synchronized (mStateSyncLock) {
            mState = state;
            LogUtil.i(TAG, "asr job state ==" + state);
        }
    }
}
