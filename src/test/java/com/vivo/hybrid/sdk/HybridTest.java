/*
 * Sends one request through Hybrid.execute twice. The first time no platform package is installed,
 * and the callback gets the not-installed code with a null result. Then the platform package is
 * installed and its service bound in-process, and the callback gets code 0 with a result naming
 * the action and its path.
 */
package com.vivo.hybrid.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;

import com.vivo.hybrid.platform.HybridPlatformService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HybridTest {

    @Test
    public void aRequestIsAnsweredByTheBoundPlatformOrRefusedWithoutIt() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();
        Request request = new Request("launch");
        request.addParam("path", "/home");

        Hybrid.execute(app, request, (code, result) -> answers.add(code + " " + result));
        // Running the main looper delivers any answer posted there before the answers are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("" + Hybrid.ERR_PLATFORM_NOT_INSTALLED + " null", answers.get(0));

        PackageInfo platform = new PackageInfo();
        platform.packageName = HybridManager.PLATFORM_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(platform);
        // Binding to the platform component is answered by a binder from a platform service
        // created in this process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(HybridManager.PLATFORM_PACKAGE, HybridPlatformService.class.getName()),
                new HybridPlatformService().onBind(null));
        Hybrid.execute(app, request, (code, result) -> answers.add(code + " " + result));
        ShadowLooper.idleMainLooper();
        assertEquals(2, answers.size());
        // The message argument shows the whole answer if the check fails.
        assertTrue(answers.get(1), answers.get(1).startsWith("0 ") && answers.get(1).contains("done:launch")
                && answers.get(1).contains("/home"));
    }
}
