/*
 * Runs the AR translation path on the host. A rendered frame of black text on white goes through
 * ArWrapper to a local translation server. The results are read back from the ARManager singleton,
 * through its per-request OCR cache and its background bitmap. Errors reach the test only through
 * the onError callback registered in setUp, and the tests idle the main looper before counting
 * them. The manager is shared between tests, so setUp applies the languages, flags and callback
 * each time, and tearDown stops the server and clears ArWrapper.
 */
package com.youdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.youdao.ar.online.sdk.ARError;
import com.youdao.ar.online.sdk.ARManager;
import com.youdao.ar.online.sdk.ARNewTextureView;
import com.youdao.ar.online.sdk.utils.LanguageUtils;
import com.youdao.sdk.app.Language;
import com.youdao.sdk.app.YouDaoApplication;
import com.youdao.standin.OcrTranslateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * AR translation of a camera frame: the frame goes from ArWrapper (the calls the native tracker
 * makes) through the SDK's OCR lookup to the picture-translation server and back as translated
 * regions kept for the session, with the text painted over for the translated layer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArTranslateTest {
    /**
     * Local server answering the OCR-translation requests. start() returns the host value handed
     * to the manager.
     */
    private final OcrTranslateServer server = new OcrTranslateServer();
    /**
     * Errors reported through onError, in the order they arrive.
     */
    private final List<ARError> errors = new ArrayList<>();
    /**
     * The shared singleton, so settings made by one test persist unless they are set again.
     */
    private final ARManager manager = ARManager.getInstance();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initialises the SDK with the application before any language or manager setting is made.
        YouDaoApplication.init(app, "key");
        // English to Chinese, matching the "HELLO WORLD" to "你好世界" answer checked below.
        LanguageUtils.saveCurrentLanguageFrom(Language.ENGLISH);
        LanguageUtils.saveCurrentLanguageTo(Language.CHINESE);
        manager.setUseOpenGLToRender(false);
        manager.setUsePhoto(false);
        // ArWrapper takes the manager and callback through static setters, so both stay in place
        // until ArWrapper.clear() runs in tearDown.
        ArWrapper.setArManager(manager);
        ArWrapper.setOnARTransCallback(new ARManager.OnARTrans() {
            @Override
            public void showARResult() {
            }

            @Override
            public void hideARResult() {
            }

            @Override
            public void onError(ARError error) {
                // Only errors are recorded; the show, hide and request-id callbacks do nothing
                // here.
                errors.add(error);
            }

            @Override
            public void onRequestId(String requestId) {
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        ArWrapper.clear();
    }

    /**
     * Draws the text at x 10, y 20 in black on a white ARGB bitmap and returns width * height
     * pixels. The stride equals the width, so the rows are packed one after another.
     */
    private static int[] frameWithText(String text, int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        OcrTranslateServer.drawText(frame, text, 10, 20, 3, Color.BLACK);
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    @Test
    public void aFrameWithTextComesBackAsATranslatedRegionOverItsBackground() throws Exception {
        // A fresh server is started and its host set for this test only.
        manager.setImageTransHost(server.start());
        int[] pixels = frameWithText("HELLO WORLD", 240, 70);

        // Request id "7" keys the OCR cache read below. A non-null result means text was found and
        // translated.
        String arInput = ArWrapper.recognizeWrap(RuntimeEnvironment.getApplication(), pixels, 240, 70, "7");

        assertNotNull(arInput);
        ARManager.OcrInfoCache cache = manager.getOcrInfoCache("7");
        // The cached region text is the translation, not the recognised English.
        assertEquals("[你好世界]", cache.regionTexts.toString());
        Rect region = cache.regionRects.get(0);
        // The region must lie within 2 px of where the text was drawn: left 10, top 20, bottom 41.
        // If it does not, the failure message prints the rect.
        assertTrue(region.toShortString(), Math.abs(region.left - 10) <= 2 && Math.abs(region.top - 20) <= 2
                && Math.abs(region.bottom - 41) <= 2);

        // Uses the same pixels and request id, so the background is built for the regions cached
        // above.
        ArWrapper.geneBackgroundWrap(RuntimeEnvironment.getApplication(), pixels, 240, 70, 1f, "7");
        // the text line is painted over with its background; the text colour is kept per region
        assertEquals(Color.WHITE, manager.getBackgroundBitmap().getPixel(20, 25) | 0xff000000);
        // Runs any queued callbacks so that an error would be counted before the empty check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(errors.isEmpty());
    }

    @Test
    public void anUnreachableServerIsReportedAsAServerErrorAndAFrameWithoutTextGivesNothing() throws Exception {
        int port;
        // Binding port 0 gets a free port. Closing the socket leaves nothing listening there, so
        // the request cannot connect.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        manager.setImageTransHost("http://127.0.0.1:" + port);
        // A failed request returns null.
        assertNull(ArWrapper.recognizeWrap(RuntimeEnvironment.getApplication(), frameWithText("CAT", 120, 60), 120, 60, "8"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        // Exactly one error is raised, and -103 is the code expected for this failure.
        assertEquals(-103, errors.get(0).getErrorCode());

        manager.setImageTransHost(server.start());
        // With the server running, a frame with no text also returns null. The error count staying
        // at 1 shows that no error is raised for it.
        assertNull(ArWrapper.recognizeWrap(RuntimeEnvironment.getApplication(), frameWithText("", 120, 60), 120, 60, "9"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
    }

    @Test
    public void theArLayerViewStartsItsDrawingThreadAgainWhenItsSurfaceComesBack() {
        ARNewTextureView view = new ARNewTextureView(RuntimeEnvironment.getApplication());
        view.setArManager(manager);
        SurfaceTexture first = new SurfaceTexture(0);
        view.onSurfaceTextureAvailable(first, 240, 70);
        view.onSurfaceTextureDestroyed(first);
        // the screen comes back to the front with a new surface
        SurfaceTexture second = new SurfaceTexture(0);
        // The same view receives a second surface after the first is destroyed. There are no
        // assertions: the test fails only if one of these callbacks throws.
        view.onSurfaceTextureAvailable(second, 240, 70);
        view.onSurfaceTextureDestroyed(second);
    }
}
