/*
 * Runs text translation and language detection through the NMT frame against a translation server
 * started for each test. setUp gives the server's address to the frame through initConfig. Each
 * test then calls initSdk, choosing whether verification stays on, and sends a request. The shared
 * callback stores the code, the API type and the first result element in answer. The tests cover
 * line-by-line translation, detection with the whole answer, refusal under verification, an
 * unreachable server, a missing language, and two concurrent blocking calls.
 */
package com.vivo.aisdk.nmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.AiServiceHost;
import com.vivo.aiservice.standin.TranslationServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Online text translation through the SDK's facade, as the app's translate engine calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTranslateTest {
    private final TranslationServer server = new TranslationServer();
    private NmtFrame frame;
    /**
     * JUnit makes a new instance for each test method, so answer starts empty in every test.
     */
    private final AtomicReference<Object[]> answer = new AtomicReference<>();
    private final AISdkApiCallback callback = (code, msg, type, stat, result) ->
            answer.set(new Object[]{code, type, result == null || result.length == 0 ? null : result[0]});

    @Before
    public void setUp() throws Exception {
        // useNmt and initConfig run here, before each test's initSdk call.
        frame = (NmtFrame) AISdkManager.useNmt();
        Map<String, Object> config = new HashMap<>();
        config.put("trans_base_url", server.start());
        frame.initConfig(config);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * With verify true, verifyEnable is left as the builder has it; with false it is turned off.
     * Broadcast is off either way.
     */
    private void initSdk(boolean verify) {
        Application app = RuntimeEnvironment.getApplication();
        AISdkManager.Builder builder = new AISdkManager.Builder().context(app).userId(app.getPackageName())
                .appId("YOUR_APP_ID").broadcastEnable(false);
        if (!verify) {
            builder.verifyEnable(false);
        }
        builder.init();
    }

    private Map<String, String> params(String from, String to) {
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("to", to);
        return params;
    }

    @Test
    public void translatesTextLineByLineThroughTheServer() throws Exception {
        initSdk(false);
        // The call returns the request id, and the result's translate array holds one translated
        // line per input line, in input order.
        String id = frame.translate(new String[]{"hello world", "good cat"}, callback, 5000L, params("en", "zh"));

        assertTrue(AiServiceHost.await(() -> answer.get() != null, 5000));
        assertEquals(200, answer.get()[0]);
        assertEquals(NmtConstant.ApiType.TYPE_NMT_TRANSLATE, answer.get()[1]);
        JSONObject result = new JSONObject((String) answer.get()[2]);
        assertEquals("你好世界", result.getJSONArray("translate").getString(0));
        assertEquals("好猫", result.getJSONArray("translate").getString(1));
        assertTrue(id != null && !id.isEmpty());
    }

    @Test
    public void newLayoutDetectsTheLanguageWithTheWholeAnswer() throws Exception {
        initSdk(false);
        // langDetectV2 passes back the whole response, so code and data.language sit at the top
        // level of the result JSON.
        frame.langDetectV2("bonjour le monde", callback, 5000L, null, new HashMap<>());

        assertTrue(AiServiceHost.await(() -> answer.get() != null, 5000));
        assertEquals(200, answer.get()[0]);
        JSONObject result = new JSONObject((String) answer.get()[2]);
        assertEquals(0, result.getInt("code"));
        assertEquals("fr", result.getJSONObject("data").getString("language"));
    }

    @Test
    public void withVerificationOnAndNoAuthLibraryNothingIsSent() throws Exception {
        initSdk(true);
        // There is no await: with verification on, the callback has already run, with 10101 and no
        // result, by the time translate returns.
        frame.translate(new String[]{"hello"}, callback, 5000L, params("en", "zh"));

        assertEquals(10101, answer.get()[0]);
        assertEquals(null, answer.get()[2]);
    }

    @Test
    public void anUnreachableServerIsReportedAsAnHttpError() throws Exception {
        initSdk(false);
        // The server is stopped before the request, so the connection fails and the callback
        // reports 12100.
        server.stop();
        frame.translate(new String[]{"hello"}, callback, 5000L, params("en", "zh"));

        assertTrue(AiServiceHost.await(() -> answer.get() != null, 5000));
        assertEquals(12100, answer.get()[0]);
    }

    @Test
    public void missingLanguagesAreRefusedBeforeAnyRequest() {
        initSdk(false);
        // An empty "to" makes translate return null and report the parameter error through the
        // callback before it returns.
        String id = frame.translate(new String[]{"hello"}, callback, 5000L, params("en", ""));

        assertEquals(null, id);
        assertEquals(NmtConstant.ResultCode.ERROR_NMT_PARAMS_ILLEGAL, answer.get()[0]);
    }

    @Test
    public void twoBlockingTranslationsAtOnceEachGetTheirOwnText() throws Exception {
        initSdk(false);
        AtomicReference<String[]> first = new AtomicReference<>();
        AtomicReference<String[]> second = new AtomicReference<>();
        // The blocking call is refused on the main thread, so both run on threads of their own.
        Thread one = new Thread(() -> first.set(frame.translate(new String[]{"hello world"}, -1, 5000L, params("en", "zh"))));
        Thread two = new Thread(() -> second.set(frame.translate(new String[]{"good cat"}, -1, 5000L, params("en", "zh"))));
        one.start();
        two.start();
        // Each thread must get back its own line's translation, so mixed-up replies would show as
        // swapped texts.
        assertTrue(AiServiceHost.await(() -> first.get() != null && second.get() != null, 7000));

        assertEquals("你好世界", first.get()[0]);
        assertEquals("好猫", second.get()[0]);
    }
}
