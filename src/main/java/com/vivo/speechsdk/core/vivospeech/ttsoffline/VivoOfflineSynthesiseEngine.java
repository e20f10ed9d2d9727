/*
 * Adapts the offline synthesiser to the TtsServiceEngineImpl interface. init checks that
 * VivoTtsSpeechCore is initialised and then obtains the shared SpeechSynthesiser2. It passes a
 * listener that sets hasInit on success and forwards both outcomes to the caller. The control
 * methods delegate to that synthesiser and return 40001 while none has been obtained. hasInit and
 * hasDestoryed are volatile because the success callback arrives on the pool thread.
 */
package com.vivo.speechsdk.core.vivospeech.ttsoffline;

import android.os.Bundle;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.portinglayer.request.SpeechRequest;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.IInitializeListener;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISynthesizeListener;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ServiceEngine;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.TtsServiceEngineImpl;
import com.vivo.speechsdk.core.vivospeech.tts.VivoTtsSpeechCore;
import com.vivo.speechsdk.core.vivospeech.tts.exception.VivoTtsException;

public class VivoOfflineSynthesiseEngine extends TtsServiceEngineImpl {

    private static final String TAG = "VivoOfflineSynthesiseEngine";
    private SpeechSynthesiser mSpeechSynthesiser;
    private VivoSynthesiseClient mVivoTtsClient;

    private volatile boolean hasInit = false;
    private volatile boolean hasDestoryed = false;

    @Override
    public void destroyEngine() {
        // mSpeechSynthesiser is kept after destory, and init never clears hasDestoryed, so
        // isDestroy stays true for the rest of this object's life.
        if (mSpeechSynthesiser != null) {
            mSpeechSynthesiser.destory();
        }
        hasDestoryed = true;
        hasInit = false;
    }

    @Override
    public String getVersion() {
        // The native version is appended only after a successful init, and it is read with a 0
        // engine pointer.
        if (hasInit) {
            return "1.1.2.2_" + VivoTtsOfflineNative.getVersion(0L);
        }
        return "1.1.2.2";
    }

    @Override
    public synchronized ServiceEngine init(Bundle bundle, final IInitializeListener initListener) {
        if (!VivoTtsSpeechCore.isInit()) {
            if (initListener != null) {
                initListener.onInitFailed(20002,
                        "sdk\u6ca1\u6709\u521d\u59cb\u5316\u6216\u8005\u6ca1\u6709\u521d\u59cb\u5316\u6210\u529f");
            }
            return this;
        }

        // If an instance already exists, getInstance returns it, and this wrapper listener is
        // never called. initListener and hasInit then stay untouched.
        mSpeechSynthesiser = SpeechSynthesiser2.getInstance(VivoTtsSpeechCore.getContext(), bundle, new IInitializeListener() {
            @Override
            public void onInitFailed(int errorCode, String msg) {
                if (initListener != null) {
                    initListener.onInitFailed(errorCode, msg);
                }
            }

            @Override
            public void onInitSuccess() {
                hasInit = true;
                if (initListener != null) {
                    initListener.onInitSuccess();
                }
                LogUtil.d(TAG, "engine version | " + getVersion());
            }
        });
        return this;
    }

    @Override
    public boolean isDestroy() {
        return hasDestoryed;
    }

    @Override
    public boolean isInit() {
        return hasInit;
    }

    @Override
    public boolean isSpeaking() {
        return mSpeechSynthesiser == null ? false : mSpeechSynthesiser.isSpeaking();
    }

    @Deprecated
    public VivoSynthesiseClient newTtsClient(SpeechRequest speechRequest, ISynthesizeListener synthesizeListener) {
        if (mSpeechSynthesiser == null) {
            throw new VivoTtsException(40001, "engine not init or init failed");
        }

        if (speechRequest == null) {
            throw new VivoTtsException(40100, "request can not be null");
        }

        mVivoTtsClient = new VivoSynthesiseClient(mSpeechSynthesiser, speechRequest, synthesizeListener);
        return mVivoTtsClient;
    }

    @Override
    public int pause() {
        return mSpeechSynthesiser == null ? 40001 : mSpeechSynthesiser.pause();
    }

    @Override
    public int resume() {
        return mSpeechSynthesiser == null ? 40001 : mSpeechSynthesiser.resume();
    }

    @Override
    public int speak(SpeechRequest speechRequest, ISynthesizeListener synthesizeListener) {
        // A null request is checked before the engine, so it returns 40100 even when the engine is
        // missing.
        if (speechRequest == null) {
            return 40100;
        }

        if (mSpeechSynthesiser == null) {
            return 40001;
        }

        // Stops any current utterance, so the new request does not run alongside it.
        if (mSpeechSynthesiser.isSpeaking()) {
            mSpeechSynthesiser.stop();
        }

        Bundle bundle = speechRequest.getBundle();

        // The request's bundle is passed unchecked here, because SpeechSynthesiser2.speak verifies
        // it.
        return mSpeechSynthesiser.speak(bundle, synthesizeListener);
    }

    @Override
    public int stop() {
        return mSpeechSynthesiser == null ? 40001 : mSpeechSynthesiser.stop();
    }
}
