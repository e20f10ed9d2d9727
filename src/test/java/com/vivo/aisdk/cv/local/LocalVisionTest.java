/*
 * Drives on-device text detection through LocalVisionFrame after installing the service host, and
 * checks request timeouts in VisionReqProcessor. The first test builds the frame's params, binds
 * the service, draws a black rectangle on a white bitmap, and expects the detected box to match
 * the rectangle's edges. The second test hands an AsyncRequest with a sync API type to the async
 * processor. It then advances the main looper's clock until the callback fires, and checks the
 * timeout code, the echoed request id, and the creation time recorded when the request was built.
 */
package com.vivo.aisdk.cv.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.vivo.aisdk.AiServiceHost;
import com.vivo.aisdk.cv.local.api.AsyncRequest;
import com.vivo.aisdk.cv.local.api.VisionResult;
import com.vivo.aisdk.cv.local.internal.CommApiCallBack;
import com.vivo.aisdk.cv.local.request.VisionReqProcessor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * On-device text detection over the system vision service, as live text calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVisionTest {

    @Test
    public void detectsWhereTheTextIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host is installed before the frame is built and bound, as in the other on-device
        // tests.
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
        // Black pixels fill x 10 to 29 and y 5 to 14, and the expected box [10,5,30,15] uses each
        // loop's exclusive end as its right and bottom edge.
        for (int x = 10; x < 30; x++) {
            for (int y = 5; y < 15; y++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        AtomicReference<VisionResult> answer = new AtomicReference<>();

        // An empty JSON object is passed as the options string, with 3000 as the request's
        // timeout.
        frame.ocrDetect(bitmap, new JSONObject().toString(), 3000, new CommApiCallBack<VisionResult>() {
            @Override
            public void onCallBack(VisionResult response) {
                answer.set(response);
            }
        });

        assertTrue(AiServiceHost.await(() -> answer.get() != null, 5000));
        assertEquals(0, answer.get().getCode());
        // data is a JSON string, and boxes[0] is the first box, given as left, top, right and
        // bottom.
        JSONArray box = new JSONObject(answer.get().getData()).getJSONArray("boxes").getJSONArray(0);
        assertEquals("[10,5,30,15]", box.toString());
    }

    @Test
    public void aRequestNobodyAnswersTimesOutAfterItsTimeoutAndKeepsWhenItWasMade() throws Exception {
        AtomicReference<VisionResult> answer = new AtomicReference<>();
        // before and built bracket the build() call, so the check at the end shows that the
        // creation time is set while the request is built and not when it is processed.
        long before = System.currentTimeMillis();
        // The async worker serves the async api only, so no answer ever comes for this one.
        AsyncRequest request = (AsyncRequest) new AsyncRequest.Builder().setReqId(7)
                .setApi(VisionConstants.ApiType.TYPE_CV_SYN_API)
                .setType(VisionConstants.Type.TYPE_GET_ALGORITHM_INFO).setData("{}").setTimeout(1000)
                .setCallBack(new CommApiCallBack<VisionResult>() {
                    @Override
                    public void onCallBack(VisionResult response) {
                        answer.set(response);
                    }
                }).build();
        long built = System.currentTimeMillis();

        // The request's timeout is 1000, and each loop step moves the clock 100 ms, so the
        // callback is expected after about ten steps. The 600-step cap bounds the wait if it never
        // fires.
        VisionReqProcessor.getInstance().processAsync(request);
        // The handler's clock runs only as the test moves it: 100 ms a step, up to a minute.
        for (int i = 0; i < 600 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }

        // The timeout result carries the request's own id, 7, as its response id.
        assertEquals(100006, answer.get().getCode());
        assertEquals(7, answer.get().getRespId());
        assertTrue(request.getCreateTime() >= before && request.getCreateTime() <= built);
    }
}
