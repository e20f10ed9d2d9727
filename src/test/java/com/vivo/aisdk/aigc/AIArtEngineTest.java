/*
 * Runs the AI painting engine against a painting server that the test starts. The address from
 * server.start() goes into the debug-URL system property, the SDK is initialised with verification
 * off, and a styles request's callback result is captured for checks once the wait ends. A second
 * test sends a prompts request without a business code and expects it to be refused before any
 * answer is awaited. tearDown stops the server after each test.
 */
package com.vivo.aisdk.aigc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.AiServiceHost;
import com.vivo.aiservice.standin.AiPaintingServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * AI painting: the styles a painting can take, from the painting server.
 */
@RunWith(RobolectricTestRunner.class)
public class AIArtEngineTest {
    private final AiPaintingServer server = new AiPaintingServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getsTheStylesOfTheDefaultStyleType() throws Exception {
        // The value returned by server.start() becomes the debug-URL property, which is set before
        // the SDK is initialised and the request is sent.
        ShadowSystemProperties.override("persist.aisdk.ir.aiPainting.debugUrl", server.start());
        Application app = RuntimeEnvironment.getApplication();
        new AISdkManager.Builder().context(app).appId("YOUR_APP_ID").userId(app.getPackageName())
                .verifyEnable(false).init();
        AtomicReference<Object[]> answer = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        params.put("dataId", "d1");
        params.put("businessCode", "b1");
        params.put("lang", "zh");

        // The callback packs the code, the API type and the first result element into one array.
        // The element is null when the result is null or empty, so the test thread can check all
        // three after the wait.
        AIArtEngine.getInstance().getStyles(params, 5000L, (code, msg, type, stat, result) ->
                answer.set(new Object[]{code, type, result == null || result.length == 0 ? null : result[0]}), null);

        // getStyles writes the default styleType, txt2img, into the caller's own map, so it can be
        // read as soon as the call returns.
        assertEquals("txt2img", params.get("styleType"));
        assertTrue(AiServiceHost.await(() -> answer.get() != null, 5000));
        assertEquals(200, answer.get()[0]);
        assertEquals(AIConstant.ApiType.TYPE_AI_AIPAINTING_STYLES, answer.get()[1]);
        // The first result element is a JSON string whose data.styles array holds three entries.
        JSONArray styles = new JSONObject((String) answer.get()[2]).getJSONObject("data").getJSONArray("styles");
        assertEquals(3, styles.length());
        assertEquals("水墨", styles.getJSONObject(0).getString("name"));
    }

    @Test
    public void aRequestWithoutBusinessCodeIsRefused() {
        AtomicReference<Integer> code = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        params.put("dataId", "d1");

        // Without businessCode, getPrompts returns null and has already reported the parameter
        // error through the callback, so code is read with no wait.
        assertNull(AIArtEngine.getInstance().getPrompts(params, 5000L, (c, msg, type, stat, result) -> code.set(c), null));
        assertEquals(AIConstant.ResultCode.ERROR_AIGC_PARAMS_ILLEGAL, (int) code.get());
    }
}
