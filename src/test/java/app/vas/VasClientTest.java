/*
 * Tests BaseVasManager's connection and manager caching through a subclass whose factory wraps the
 * binder in BriefPart. The intent's package and action are registered with Robolectric so that
 * binding is answered with the VASAIService binder. Once the main looper runs, the connection
 * listener reports ready once, and the manager for a class mapped in the config is created on
 * first request and then reused.
 */
package app.vas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.vivo.vasf.VASAIService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The VAS client binds the system AI service and hands out one manager per sub-service. */
@RunWith(RobolectricTestRunner.class)
public class VasClientTest {

    /**
     * Keeps the binder it was built with, so the test can see the service's binder was passed
     * through.
     */
    static final class BriefPart extends ServiceManager {
        final IBinder binder;

        BriefPart(BaseVasManager owner, IBinder binder) {
            super(owner);
            this.binder = binder;
        }

        @Override
        public void release() {
        }
    }

    /**
     * Has no entry in the config's class-to-name map.
     */
    static final class Unlisted {
    }

    /**
     * Hands the config, application and listener to BaseVasManager, with null as its last
     * argument.
     */
    static final class Client extends BaseVasManager {
        Client(VasServiceConfig config, Application app, ConnectionListener listener) {
            super(config, app, listener, null);
        }

        /**
         * The base class calls this to build a manager for a service name; here every name yields
         * a BriefPart around the binder received.
         */
        @Override
        protected ServiceManager createManager(String name, IBinder service) {
            return new BriefPart(this, service);
        }
    }

    @Test
    public void connectsAndCachesOneManagerPerService() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder vas = Robolectric.setupService(VASAIService.class).onBind(null);
        // Same package and action as the config below, so the bind made from that config is
        // answered with the vas binder.
        Intent intent = new Intent("com.vivo.vasf_action_ai").setPackage("com.vivo.connbase.deviceaccessory");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.vivo.connbase.deviceaccessory", "com.vivo.vasf.VASAIService"), vas);
        Map<Class<?>, String> names = new HashMap<>();
        // Maps BriefPart to the service name ai_brief; getManager consults this map, as the
        // Unlisted check shows.
        names.put(BriefPart.class, "ai_brief");
        List<Boolean> states = new ArrayList<>();

        Client client = new Client(new VasServiceConfig("com.vivo.connbase.deviceaccessory",
                "com.vivo.vasf_action_ai", "com.vivo.vasf.VASAIService", names), app,
                (manager, ready) -> states.add(ready));
        // The connection callback runs on the main looper, so idling it delivers the ready state
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(true), states);
        assertTrue(client.isServiceReady());
        BriefPart part = client.getManager(BriefPart.class);
        assertNotNull(part.binder);
        // Getting the same instance on a second call shows the manager is cached, not rebuilt.
        assertSame(part, client.getManager(BriefPart.class));
        // a class with no service name in the config gets no manager
        assertNull(client.getManager(Unlisted.class));
    }
}
