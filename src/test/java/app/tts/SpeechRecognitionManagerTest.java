/*
 * End-to-end Robolectric test of voice input. TestMicrophone feeds synthesized speech to any
 * recording, the speech SDKs start, a system property points the ASR at a local SpeechServer, and
 * SpeechRecognitionManager recognises from en to zh. The last partial result or any reported
 * result releases a one-count latch; the loop idles the main looper and stops recognition once the
 * microphone has given all the speech. The test then checks the text and the source language of
 * the first request.
 */
package app.tts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.speechsdk.server.SpeechServer;
import com.vivo.speechsdk.server.ToneSpeech;
import com.vivo.translator.model.bean.MyAsrInfoBean;

import app.listener2.AsrListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognitionManagerTest {

    /**
     * Kept in a field so tearDown stops the server even when the test fails.
     */
    private SpeechServer server;

    @After
    public void tearDown() throws Exception {
        // Clears the microphone's source so a later test's recordings do not read this speech.
        ShadowAudioRecord.clearSource();
        if (server != null) {
            server.stop(1000);
        }
    }

    /** Voice input as the conversation screen starts it: the microphone's speech goes (Opus, VAD on) to the server and its text comes back. */
    @Test
    public void recordedSpeechComesBackAsText() throws Exception {
        server = new SpeechServer().startAndWait();
        // Synthesized at 16000 Hz to match the microphone, and said before the SDKs start, so any
        // recording made from then on reads it.
        TestMicrophone.say(ToneSpeech.synthesize("hi", 16000, "vivoHelper", 50, 50, 50));
        TestMicrophone.startSpeechSdk();

        // The ASR URL is set after the SDKs start and before recognition begins.
        ShadowSystemProperties.override("persist.vivotrans.asr.debugUrl", server.url("/asr"));
        final CountDownLatch last = new CountDownLatch(1);
        final StringBuilder heard = new StringBuilder();
        final StringBuilder errors = new StringBuilder();
        SpeechRecognitionManager.getInstance().startRecognize("en", "zh", true, new AsrListener() {
            @Override
            public void onAsrResult(MyAsrInfoBean bean, int code, String message) {
                // A reported result is kept as an error and ends the wait; the collected text
                // becomes the assertion's message.
                errors.append(code).append(' ').append(message).append(';');
                last.countDown();
            }

            @Override
            public void onAsrFinal(MyAsrInfoBean bean) {
            }

            @Override
            public void onAsrPartial(MyAsrInfoBean bean) {
                // Only the partial result marked last adds text and ends the wait.
                if (bean.getAsrInfo() != null && bean.getAsrInfo().isLast()) {
                    heard.append(bean.getAsrInfo().getText());
                    last.countDown();
                }
            }

            @Override
            public void onAsrStart() {
            }

            @Override
            public void onAsrUpdate(MyAsrInfoBean bean) {
            }

            @Override
            public void onEnd() {
            }
        });
        long deadline = System.currentTimeMillis() + 15000;
        boolean stopped = false;
        while (last.getCount() > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // Stops recognition once, after the microphone has been read more than 16000 bytes
            // past the end of the speech, so the server gets the whole utterance.
            if (!stopped && TestMicrophone.saidAll()) {
                SpeechRecognitionManager.getInstance().stopRecognize();
                stopped = true;
            }
            Thread.sleep(20);
        }
        // The engine is destroyed before the assertions, so a failing assertion still leaves it
        // released.
        SpeechRecognitionManager.getInstance().destroyEngine();
        assertEquals(errors.toString(), "hi", heard.toString());
        // The first ASR request's from field must be the first argument given to startRecognize.
        assertEquals("en", server.asrRequests.get(0).getString("from"));
    }
}
