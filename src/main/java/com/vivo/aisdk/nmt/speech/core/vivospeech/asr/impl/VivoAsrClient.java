/*
 * Wraps one VivoAsrServiceImpl and forwards every call to it. The constructor first tries the
 * engine's pool and keeps the pooled instance only if its state allows reuse. Otherwise it creates
 * a new instance. Either way it calls init with this call's engine, request and listener. The
 * feed, start, cancel, stop and doAction methods delegate directly and return the instance's
 * result codes unchanged.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.impl;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISpeechListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.AsrJob;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoRecognizeEngine;

public class VivoAsrClient{
    private static final String TAG = "VivoAsrClient";
    private VivoAsrServiceImpl mVivoAsrServiceImpl;

    public VivoAsrClient(VivoRecognizeEngine engine, VivoAsrRequest request, ISpeechListener listener) {
        if (engine != null && engine.getsAsrImplPool() != null) {
            // acquire() may yield null, which the next check handles by falling through to
            // construction.
            mVivoAsrServiceImpl = engine.getsAsrImplPool().acquire();
            if (mVivoAsrServiceImpl != null){
                int state = mVivoAsrServiceImpl.getState();
                // a pooled instance is reused only in state 0 or 7
                if (state != AsrJob.STATE_READY
                        && state != AsrJob.STATE_RECOGNIZE_DESTROY){
                    LogUtil.w(TAG, " AsrImplPool object state = " + state);
                    // Clearing the field makes the null check below build a new instance instead.
                    mVivoAsrServiceImpl = null;
                }
            }
        }else {
            if (engine == null){
                LogUtil.w(TAG, "engine is null");
            }else {
                LogUtil.w(TAG, "engine.getsAsrImplPool() is null");
            }
        }
        if (mVivoAsrServiceImpl == null) {
            mVivoAsrServiceImpl = new VivoAsrServiceImpl();
        }else {
            LogUtil.i(TAG, "缓存对象 VivoAsrServiceImpl = " + mVivoAsrServiceImpl);
        }
        // Runs for both pooled and new instances, so a reused instance is rebound to this request
        // and listener. The engine may be null at this point.
        mVivoAsrServiceImpl.init(engine,request,listener);
    }

    public void doAction(int action) {
        mVivoAsrServiceImpl.doAction(action);
    }


    public void feedAudioData(byte[] datas, int offset) {
        LogUtil.i(TAG, "feedAudioData");
        // The buffer and offset are passed through without checks here.
        mVivoAsrServiceImpl.onFeedAudioData(datas, offset);
    }

    public int startRecognize(){
        LogUtil.i(TAG, "startRecognize");
        return mVivoAsrServiceImpl.startRecognize();
    }

    public int cancelRecognize(){
        LogUtil.i(TAG, "cancelRecognize");
        return mVivoAsrServiceImpl.cancelRecognize();
    }

    public int stopRecognize(){
        LogUtil.i(TAG, "stopRecognize");
        return mVivoAsrServiceImpl.stopRecognize();
    }
}
