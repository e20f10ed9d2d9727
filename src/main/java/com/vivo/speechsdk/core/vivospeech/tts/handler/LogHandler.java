/*
 * Saves the audio that passes through the chain to a PCM file and forwards every event unchanged.
 * The file store is created lazily on the first audio chunk. Its directory is the pre-synthesis
 * cache or the regular cache, chosen by that chunk's preSynthesis flag, and the file name is
 * random. Each chunk's audio is written to the store. A chunk with status 2 stops the store. CLOSE
 * or USER_STOP stops the store and drops it, so the next stream opens a new file.
 */
package com.vivo.speechsdk.core.vivospeech.tts.handler;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.internal.chain.ChainHandler;
import com.vivo.speechsdk.core.internal.store.FileStoreManager;
import com.vivo.aisdk.nmt.speech.base.store.IFileStore;
import com.vivo.speechsdk.core.internal.store.PcmFileStore;
import com.vivo.speechsdk.core.vivospeech.tts.VivoTtsSpeechCore;
import com.vivo.speechsdk.core.vivospeech.tts.net.ws.bean.TtsResult;

import java.io.File;

public final class LogHandler implements ChainHandler {

    private IFileStore fileStore;

    private static final String TAG = "LogHandler";

    public LogHandler() {
    }

    @Override
    public final void handle(HandlerCtx ctx, String event, Object arg) {
        LogUtil.d(TAG, "LogHandler event =" + event);
        if (TtsChannelChain.EVENT_TTS_WS_AUDIO_DATA.equals(event)) {
            if (arg instanceof TtsResult) {
                // Only the chunk that creates the store picks the directory; every later chunk
                // goes to the same store until CLOSE or USER_STOP.
                if (fileStore == null) {
                    boolean preSynthesis = ((TtsResult) arg).preSynthesis;
                    String pcmFileDir = preSynthesis ? VivoTtsSpeechCore.getPrePcmFileCacheDir() : VivoTtsSpeechCore.getPcmFileCacheDir();
                    File pcmFile = new File(pcmFileDir, FileStoreManager.getRandomPcmFileName());
                    fileStore = new PcmFileStore(pcmFile.getAbsolutePath(), false);
                }
                TtsResult.TtsData ttsData = ((TtsResult) arg).data;
                // Writes audioLength bytes starting at index 0 of the chunk's audio array.
                fileStore.write(ttsData.audio, 0, ttsData.audioLength);
                if (ttsData.status == 0x02) {
                    fileStore.stop(false);
                }
            }
        } else if (TtsChannelChain.EVENT_TTS_CLOSE.equals(event) || TtsChannelChain.EVENT_TTS_USER_STOP.equals(event)) {
            // Clearing the field here is what makes the next audio chunk open a fresh file.
            if (fileStore != null) {
                fileStore.stop(false);
                fileStore = null;
            }
        }
        ctx.process(event, arg);
    }
}
