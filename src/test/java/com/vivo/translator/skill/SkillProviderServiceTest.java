/*
 * Drives the skill service through its binder the way an outside client would. The service is
 * created under Robolectric, its binder is wrapped in the IGptLinkService proxy, and JSON requests
 * are sent through call. Every reply reaches the shared callback, which appends the reply's Bundle
 * to results. The assertions read results right after the calls, so replies are expected in
 * request order and before call returns.
 */
package com.vivo.translator.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.vivo.ai.gptlinksdk.IGptLinkCallback;
import com.vivo.ai.gptlinksdk.IGptLinkRequest;
import com.vivo.ai.gptlinksdk.IGptLinkService;
import com.vivo.translator.SkillProviderService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkillProviderServiceTest {

    /**
     * The callback fills this list. JUnit builds a new test instance for each test method, so each
     * test starts with an empty list.
     */
    private final List<Bundle> results = new ArrayList<>();

    private IGptLinkService bind() {
        SkillProviderService service = Robolectric.buildService(SkillProviderService.class).create().get();
        // onBind is called directly instead of going through bindService. The intent names the
        // service's own component.
        IBinder binder = service.onBind(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), SkillProviderService.class)));
        // For a binder in the same process, asInterface returns the local object, so calls run on
        // the test thread with no parceling.
        return IGptLinkService.Stub.asInterface(binder);
    }

    private final IGptLinkCallback callback = new IGptLinkCallback.Stub() {
        @Override
        public void onResult(IGptLinkRequest request, boolean finished, Bundle info) {
            // Every reply must be final. A partial, unfinished reply fails the test instead of
            // being counted.
            assertTrue(finished);
            results.add(info);
        }

        @Override
        public void destroy() {
        }
    };

    private static String ask(String operation, int flag, String from, String to) {
        // Arguments are joined into the JSON without escaping, so none may contain a quote. For
        // example, ask("translateAll", 1, "en", "zh-CHS") gives operationId "translateAll", params
        // flag 1, fromLanCode "en" and toLanCode "zh-CHS".
        return "{\"serviceId\":\"com.vivo.translator\",\"operationId\":\"" + operation + "\",\"version\":1,"
                + "\"params\":{\"flag\":" + flag + ",\"fromLanCode\":\"" + from + "\",\"toLanCode\":\"" + to + "\"}}";
    }

    /** The assistant asks the registered skill whether a pair translates; LanguageService answers. */
    @Test
    public void isSupportTranslateAnswersForALanguagePair() throws Exception {
        IGptLinkService link = bind();
        // call itself returns null. The answer arrives only as the Bundle passed to onResult.
        assertNull(link.call("call", ask("isSupportTranslate", 1, "en", "zh-CHS"), null, callback));
        assertNull(link.call("call", ask("isSupportTranslate", 3, "km", "zh-CHS"), null, callback));
        assertEquals(2, results.size());
        // The output is the text "true" rather than a boolean, and a retCode of 0 marks success.
        assertEquals("true", results.get(0).getString("output"));
        assertEquals(0, results.get(0).getInt("retCode"));
        // Khmer has no speech model
        assertEquals("false", results.get(1).getString("output"));
    }

    /** Unknown skills, missing required fields and an empty call end as FAILED (retCode 1). */
    @Test
    public void badCallsReportFailed() throws Exception {
        IGptLinkService link = bind();
        // The operation name is not registered. The failure log names the skill as
        // serviceId/operationId/version.
        link.call("call", ask("translateAll", 1, "en", "zh-CHS"), null, callback);
        // This request has no fromLanCode and no version. Its log names the missing field.
        link.call("call", "{\"serviceId\":\"com.vivo.translator\",\"operationId\":\"isSupportTranslate\","
                + "\"params\":{\"flag\":1,\"toLanCode\":\"zh-CHS\"}}", null, callback);
        // An empty request still gets a callback rather than an exception.
        link.call("call", "", null, callback);
        assertEquals(3, results.size());
        for (Bundle b : results) {
            assertEquals(1, b.getInt("retCode"));
        }
        assertTrue(results.get(0).getString("log").contains("com.vivo.translator/translateAll/1"));
        assertTrue(results.get(1).getString("log").contains("fromLanCode"));
    }
}
