package com.vivo.aisdk.cv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.AiServiceHost;
import com.vivo.aisdk.cv.capability.CVConfigHelper;
import com.vivo.aiservice.standin.AiSystemService;
import com.vivo.translator.TranslateApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's SDK start (after consent) starts the vision module too: the router loads it by name and it
 * reads the system AI service. The start keeps the licence check, so a vision request is refused with it.
 */
@RunWith(RobolectricTestRunner.class)
public class VisionStartTest {
    @Test
    public void theSdkStartBringsTheVisionModuleUnderTheLicenceCheck() throws Exception {
        TranslateApplication app = (TranslateApplication) RuntimeEnvironment.getApplication();
        AiServiceHost.install(app);
        app.initSdk2();

        assertEquals(AiSystemService.VERSION, CVConfigHelper.getInstance().getServiceVersion());
        CVFrame frame = (CVFrame) AISdkManager.useCV();
        AtomicReference<Integer> code = new AtomicReference<>();
        frame.ocrV3("/sdcard/page.jpg", (c, msg, type, stat, data) -> code.set(c), null, 5000L, null);

        assertTrue(AiServiceHost.await(() -> code.get() != null, 5000));
        assertEquals(10101, (int) code.get());
    }
}
