/*
 * Initialises the SDK with verification and broadcast off and takes the NLP frame. It binds the
 * frame with bindService only when isIpcConnected reports no link, then sends a segmentation
 * request with entity tags. The callback keeps the code and the first result element. That element
 * is a JSON string whose participles array lists the words in order, each with its word and tag.
 */
package com.vivo.aisdk.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.AiServiceHost;
import com.vivo.aisdk.base.request.ClientRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Text segmentation with entity tags over the system NLP service, as live text calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class SegmentTest {

    @Test
    public void segmentsTextIntoTaggedWords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AiServiceHost.install(app);
        new AISdkManager.Builder().context(app).application(app).appId("YOUR_APP_ID").userId("vision")
                .verifyEnable(false).broadcastEnable(false).init();
        NLPFrame frame = (NLPFrame) AISdkManager.useNLP();
        if (!frame.isIpcConnected()) {
            NLPFrame.bindService(65);
        }
        Bundle bundle = new Bundle();
        // The text to segment goes into the bundle under the key "text".
        bundle.putString("text", "Call 10086, mail a@b.com");
        AtomicReference<Object[]> answer = new AtomicReference<>();

        // segmentNER returns a ClientRequest straight away, and the answer arrives later through
        // the callback.
        ClientRequest request = frame.segmentNER(bundle, (code, msg, type, stat, result) ->
                answer.set(new Object[]{code, result == null || result.length == 0 ? null : result[0]}), 3000L, null);

        assertNotNull(request);
        assertTrue(AiServiceHost.await(() -> answer.get() != null, 5000));
        assertEquals(200, answer.get()[0]);
        JSONArray words = new JSONObject((String) answer.get()[1]).getJSONArray("participles");
        assertEquals("Call", words.getJSONObject(0).getString("word"));
        assertEquals("m", words.getJSONObject(1).getString("tag"));
        assertEquals("a@b.com", words.getJSONObject(4).getString("word"));
        assertEquals("email", words.getJSONObject(4).getString("tag"));
    }
}
