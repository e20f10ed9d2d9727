/*
 * Connects a SkillClient to two bound services, GptLinkManagerService under the agent package and
 * the app's SkillProviderService. It then issues three JSON calls: by service id, by package name,
 * and for a service id with no provider. Each call runs on its own thread while the test thread
 * pumps the main looper. Outcome keeps the last completion bundle, status code and status bundle
 * for the assertions.
 */
package com.vivo.ai.skillkit.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.ai.gptagent.service.GptLinkManagerService;
import com.vivo.translator.SkillProviderService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SkillClientTest {

    /**
     * AtomicReference fields make values written on a callback thread visible to the test thread
     * that reads them.
     */
    private static class Outcome extends SkillCallback {
        final AtomicReference<Bundle> completed = new AtomicReference<>();
        final AtomicReference<StatusCode> status = new AtomicReference<>();
        final AtomicReference<Bundle> statusInfo = new AtomicReference<>();

        @Override
        public void onCompleted(SkillRequest request, Bundle bundle) {
            completed.set(bundle);
        }

        @Override
        public void onStatusUpdate(SkillRequest request, StatusCode code, Bundle bundle) {
            status.set(code);
            statusInfo.set(bundle);
        }
    }

    /** Runs the call off the main thread, as the SDK requires, while this thread delivers the bindings. */
    private static void callAndWait(SkillClient client, String json, Outcome outcome) throws Exception {
        Thread caller = new Thread(() -> client.asyncCall(json, null, outcome, true));
        caller.start();
        // The loop runs at most 1000 rounds of idling and a 10 ms sleep, about ten seconds. It
        // ends early once the calling thread finishes, and join then waits up to one more second.
        for (int i = 0; i < 1000 && caller.isAlive(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        caller.join(1000);
    }

    /**
     * A skill call from the skill kit: the link manager (stand-in) locates the app's skill provider
     * and the call runs there; a call naming the package (pkgName) is converted to its service id;
     * a package without a provider ends as FAILED.
     */
    @Test
    public void aSkillCallIsLocatedAndRunByTheProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName linkManager = new ComponentName("com.vivo.ai.gptagent",
                "com.vivo.ai.gptagent.service.GptLinkManagerService");
        // Each bind is matched by an intent that carries only the explicit component. It answers
        // with the binder of a service that Robolectric built and created.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(linkManager),
                linkManager, Robolectric.buildService(GptLinkManagerService.class).create().get().onBind(new Intent()));
        ComponentName provider = new ComponentName(app, SkillProviderService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(provider),
                provider, Robolectric.buildService(SkillProviderService.class).create().get().onBind(new Intent()));
        // getInstance receives the application, and all three calls reuse this one client.
        SkillClient client = SkillClient.SkillClientCompanion.getInstance(app);

        Outcome ok = new Outcome();
        callAndWait(client, "{\"serviceId\":\"com.vivo.translator\",\"operationId\":\"isSupportTranslate\","
                + "\"params\":{\"flag\":2,\"fromLanCode\":\"ja\",\"toLanCode\":\"zh-CHS\"}}", ok);
        // The failure message includes the status and its bundle, so a missing completion shows
        // why.
        assertNotNull(ok.status.get() + " " + ok.statusInfo.get(), ok.completed.get());
        assertEquals(StatusCode.SUCCESS, ok.status.get());
        assertEquals("true", ok.completed.get().getString("output"));
        // The request id is read from the callback object after the call and must begin with skl-.
        assertTrue(ok.getRequestId().startsWith("skl-"));

        // a caller naming the package instead of the service: the message reaches the provider with serviceId set
        Outcome byPackage = new Outcome();
        callAndWait(client, "{\"pkgName\":\"com.vivo.translator\",\"operationId\":\"isSupportTranslate\","
                + "\"params\":{\"flag\":1,\"fromLanCode\":\"xx\",\"toLanCode\":\"zh-CHS\"}}", byPackage);
        assertEquals(StatusCode.SUCCESS, byPackage.status.get());
        // Flag 1 with the unknown source code xx still completes with SUCCESS, and its output
        // string is false.
        assertEquals("false", byPackage.completed.get().getString("output"));

        Outcome missing = new Outcome();
        callAndWait(client, "{\"serviceId\":\"com.example.none\",\"operationId\":\"isSupportTranslate\","
                + "\"params\":{}}", missing);
        assertEquals(StatusCode.FAILED, missing.status.get());
        // The FAILED status bundle's log entry must name the service id that has no provider.
        assertTrue(missing.statusInfo.get().getString("log").contains("com.example.none"));
    }
}
