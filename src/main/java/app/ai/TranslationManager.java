/*
 * Sends a bitmap for image translation through the shared NmtManager's frame, and can cancel a
 * request by its id. Both methods fetch the frame on each call and do nothing when it is absent.
 */
package app.ai;

import android.graphics.Bitmap;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.nmt.NmtFrame;

import java.util.HashMap;
import java.util.Map;

import app.translator.util.NmtManager;
import app.util.LogUtil2;

public class TranslationManager {

    private NmtManager session = null;
    private long lastTimestamp = 0;

    public TranslationManager() {
        session = NmtManager.getInstance();
    }

    public void cancelTranslation(String requestId) {
        if (session != null) {
            NmtFrame nmtFrame = session.getFrame();
            if (nmtFrame != null) {
                nmtFrame.cancelRequest(requestId);
            }
        }
    }

    public String translateImage(Bitmap bitmap, String from, String to, String requestId,
                                 String translateMode, String fr, AISdkApiCallback callback) {
        // The bitmap is read here, outside the try, so it must not be null.
        LogUtil2.logDebug("TouchAiSdkManager",
                "translateImg width:--" + bitmap.getWidth() + "--height:" + bitmap.getHeight()
                        + "--size：" + bitmap.getAllocationByteCount() + "--from：" + from + "--to:" + to
                        + "--requestId:" + requestId + "--translateMode：" + translateMode + "--fr:" + fr);

        try {
            if (session != null) {
                NmtFrame nmtFrame = session.getFrame();
                if (nmtFrame != null) {
                    Map<String, String> extras = new HashMap<>();
                    extras.put("from", from);
                    extras.put("to", to);
                    extras.put("fr", fr);
                    extras.put("service", translateMode);
                    extras.put("requestId", requestId);
                    // The compress size is the bitmap's own width as a string, and the quality is
                    // fixed at 65.
                    extras.put("_AISDK_INNER_compressSize", bitmap.getWidth() + "");
                    extras.put("_AISDK_INNER_compressQuality", "65");
                    extras.put("_AISDK_INNER_recycleImage", "true");
                    // The frame's return value becomes the result, and the timeout argument is 30
                    // * 1000 = 30000.
                    return nmtFrame.translateImg(bitmap, callback, 30 * 1000L, null, extras);
                }
            }
        } catch (Exception e) {
            // Any exception gives an empty string; when there is no session or frame, the caller's
            // requestId is returned unchanged.
            requestId = "";
        }
        return requestId;
    }
}
