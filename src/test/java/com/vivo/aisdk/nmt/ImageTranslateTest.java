/*
 * Sends a picture through the translation facade and checks the text found on it and its
 * translation. The SDK is initialised with verification off, and the NMT frame's base URL is set
 * through initConfig to the address of the server started in the test. HELLO WORLD is drawn on a
 * white bitmap, which is passed to translateImg with the language, request id and inner
 * compression extras. The first result element is an ImgTranResult whose code, request id,
 * translated picture and text JSON are checked. tearDown stops the server.
 */
package com.vivo.aisdk.nmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.AiServiceHost;
import com.vivo.aisdk.nmt.bean.ImgTranResult;
import com.vivo.aiservice.standin.TranslationServer;
import com.youdao.standin.OcrTranslateServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Picture translation through the facade, with the extras the app's translation manager sends
 * (compress size: the picture's width); the text drawn on the picture comes back with its translation.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageTranslateTest {
    private final TranslationServer server = new TranslationServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void translatesThePictureText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AISdkManager.Builder().context(app).userId(app.getPackageName()).appId("YOUR_APP_ID")
                .verifyEnable(false).init();
        NmtFrame frame = (NmtFrame) AISdkManager.useNmt();
        Map<String, Object> config = new HashMap<>();
        // initConfig takes the server address under trans_base_url before any translateImg call
        // uses it.
        config.put("trans_base_url", server.start());
        frame.initConfig(config);
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // The text drawn here is what the result's content field must read back.
        OcrTranslateServer.drawText(bitmap, "HELLO WORLD", 10, 20, 3, Color.BLACK);
        Map<String, String> extras = new HashMap<>();
        extras.put("from", "en");
        extras.put("to", "zh");
        extras.put("requestId", "r1");
        // The compress size of 400 matches the bitmap's 400-pixel width, and 65 is passed as the
        // compress quality.
        extras.put("_AISDK_INNER_compressSize", "400");
        extras.put("_AISDK_INNER_compressQuality", "65");
        AtomicReference<Object[]> answer = new AtomicReference<>();

        // The SDK timeout is 30000 while the wait below is 10000, so a slow answer fails the await
        // before the SDK's own timeout could report.
        frame.translateImg(bitmap, (code, msg, type, stat, result) ->
                answer.set(new Object[]{code, type, result == null || result.length == 0 ? null : result[0]}), 30000L, null, extras);

        assertTrue(AiServiceHost.await(() -> answer.get() != null, 10000));
        assertEquals(200, answer.get()[0]);
        assertEquals(NmtConstant.ApiType.TYPE_NMT_TRANSLATE_IMG, answer.get()[1]);
        ImgTranResult result = (ImgTranResult) answer.get()[2];
        assertEquals("0", result.code);
        // The returned request id only has to contain the r1 sent in the extras, not equal it.
        assertTrue(result.requestId.contains("r1"));
        assertNotNull(result.getTranslatedImg());
        // The first entry of textJson's result array pairs the recognised content with its
        // trans_content.
        JSONObject part = new JSONObject(result.textJson).getJSONArray("result").getJSONObject(0);
        assertEquals("HELLO WORLD", part.getString("content"));
        assertEquals("你好世界", part.getString("trans_content"));
    }
}
