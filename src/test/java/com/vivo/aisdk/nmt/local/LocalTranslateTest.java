/*
 * Tests on-device translation and language detection through NmtLocalFrame after installing the
 * service host. frame builds LocalNmtContext.Params from a Builder holding the app id, key, base
 * context and package details, and gets the frame instance for them. call sends one async request,
 * either translation or detection, waits for its callback, and returns the result. Both tests bind
 * the service and wait for isServiceConnected before any request. The second test checks that when
 * a reply and its timeout race, only one callback is delivered.
 */
package com.vivo.aisdk.nmt.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.aisdk.AiServiceHost;
import com.vivo.aisdk.nmt.local.internal.CommApiCallBack;
import com.vivo.aisdk.nmt.local.internal.ResponseResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * On-device translation over the system AI service, as the app's offline translator calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTranslateTest {

    private NmtLocalFrame frame(Application app) {
        // The Params constructor is given the Builder itself instead of a built object.
        LocalNmtContext.Params params = new LocalNmtContext.Params(new LocalNmtContext.Params.Builder()
                .withAppId("YOUR_APP_ID")
                .withAppKey("YOUR_APP_KEY")
                .withContext(app.getBaseContext())
                .withPkgName(app.getPackageName())
                .withPkgVer("1.0")
                .withPkgVerCode(1));
        return NmtLocalFrame.getInstance(params);
    }

    /**
     * detect picks langDetectAsync over translateAsync. Both take the request as a JSON string
     * with a timeout of 3000, and the helper fails the test if no callback arrives within 5000.
     */
    private ResponseResult call(NmtLocalFrame frame, boolean detect, String json) throws Exception {
        AtomicReference<ResponseResult> result = new AtomicReference<>();
        CommApiCallBack<ResponseResult> back = new CommApiCallBack<ResponseResult>() {
            @Override
            public void onCallBack(ResponseResult response) {
                result.set(response);
            }
        };
        if (detect) {
            frame.langDetectAsync(json, back, 3000);
        } else {
            frame.translateAsync(json, back, 3000);
        }
        assertTrue(AiServiceHost.await(() -> result.get() != null, 5000));
        return result.get();
    }

    @Test
    public void translatesAndDetectsTheLanguageOnTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AiServiceHost.install(app);
        NmtLocalFrame frame = frame(app);
        frame.bindService();
        // Requests are sent only after isServiceConnected reports true, which is awaited for up to
        // 5000.
        assertTrue(AiServiceHost.await(frame::isServiceConnected, 5000));

        ResponseResult result = call(frame, false, "{\"from\":\"zh\",\"to\":\"en\",\"text\":\"你好世界\"}");
        assertEquals(0, result.getCode());
        // Translation data nests the translated text and the target language inside a translate
        // object.
        JSONObject translate = new JSONObject(result.getData()).getJSONObject("translate");
        assertEquals("hello world", translate.getString("text"));
        assertEquals("en", translate.getString("to"));

        result = call(frame, true, "{\"text\":\"good morning\"}");
        assertEquals(0, result.getCode());
        // Detection data has language at its top level, unlike the nested translate object from
        // translation.
        assertEquals("en", new JSONObject(result.getData()).getString("language"));
    }

    @Test
    public void aReplyIsDeliveredOnceWhenItsTimeoutPassesBeforeTheMainThreadRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AiServiceHost.install(app);
        NmtLocalFrame frame = frame(app);
        frame.bindService();
        assertTrue(AiServiceHost.await(frame::isServiceConnected, 5000));
        List<ResponseResult> results = new CopyOnWriteArrayList<>();

        frame.translateAsync("{\"from\":\"zh\",\"to\":\"en\",\"text\":\"你好世界\"}",
                new CommApiCallBack<ResponseResult>() {
                    @Override
                    public void onCallBack(ResponseResult response) {
                        results.add(response);
                    }
                }, 500);
        // The reply arrives while the main thread is busy, and the timeout falls due before the
        // main thread runs the reply's callback.
        Thread.sleep(500);
        // Advancing the clock by 1000 is twice the request's 500 timeout, so the timeout is
        // overdue however the queued work is ordered.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        Thread.sleep(300);
        // Because the condition never holds, the await only serves as a 300 pause before the
        // results are counted.
        AiServiceHost.await(() -> false, 300);

        // The assertions expect exactly one result, with code 0: the reply is delivered and the
        // timeout adds no second callback.
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).getCode());
    }
}
