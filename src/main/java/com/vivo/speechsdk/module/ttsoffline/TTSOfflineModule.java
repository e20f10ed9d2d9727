/*
 * Registers an offline text-to-speech module that hands the framework a factory through
 * getFactory. The factory builds an OfflineTtsService for each request, using the supplied looper
 * and the context from the module's speech context; the request bundle is not used. The factory
 * reports no parser and no version, returning null for both.
 */
package com.vivo.speechsdk.module.ttsoffline;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.BaseFactory;
import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.tts.ITTSFactory;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TtsResult;

@ModuleAnno(lazyLoad = true)
public class TTSOfflineModule extends AbsModule {

    private final ITTSFactory ttsFactory = new ITTSFactory() {
        @Override
        public ITTSService createService(Bundle bundle, Looper looper) {
            // The bundle argument is ignored; each call creates a new service bound to the
            // caller's looper.
            return new OfflineTtsService(looper, mSpeechContext.getContext());
        }

        @Override
        public IParser<TtsResult> getParser() {
            return null;
        }

        @Override
        public String getVersion() {
            return null;
        }
    };

    @Override
    public <T extends BaseFactory> T getFactory() {
        // Unchecked cast: the caller's T must be a type ITTSFactory satisfies, otherwise a
        // ClassCastException surfaces where the result is used.
        return (T)ttsFactory;
    }
}
