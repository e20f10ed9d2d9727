package com.vivo.aisdk.cv.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.vivo.aisdk.AiServiceHost;
import com.vivo.aisdk.cv.local.api.VisionResult;
import com.vivo.aisdk.cv.local.internal.CommApiCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * On-device text detection over the system vision service, as live text calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVisionTest {

    @Test
    public void detectsWhereTheTextIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AiServiceHost.install(app);
        LocalVisionContext.Params params = new LocalVisionContext.Params.Builder()
                .withAppId("YOUR_APP_ID")
                .withContext(app)
                .withPkgName(app.getPackageName())
                .withPkgVer("1.0")
                .withPkgVerCode(1)
                .witLogLevel(2)
                .build();
        LocalVisionFrame frame = LocalVisionFrame.getInstance(params);
        frame.bindService();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 10; x < 30; x++) {
            for (int y = 5; y < 15; y++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        AtomicReference<VisionResult> answer = new AtomicReference<>();

        frame.ocrDetect(bitmap, new JSONObject().toString(), 3000, new CommApiCallBack<VisionResult>() {
            @Override
            public void onCallBack(VisionResult response) {
                answer.set(response);
            }
        });

        assertTrue(AiServiceHost.await(() -> answer.get() != null, 5000));
        assertEquals(0, answer.get().getCode());
        JSONArray box = new JSONObject(answer.get().getData()).getJSONArray("boxes").getJSONArray(0);
        assertEquals("[10,5,30,15]", box.toString());
    }
}
