/*
 * Lazily created singleton that initializes the local GPT engine and keeps its ILocalLM for later
 * use. initLocalGptKit is synchronized and blocks its caller on a latch until the engine's
 * InitListener reports success or error, and it forwards that outcome to the caller's listener. On
 * success it stores the ILocalLM, which isInitialized then checks, and later calls answer
 * onSuccess at once without initializing again.
 */
package app.caltatix;

import android.content.Context;

import com.vivo.ai.gpt.kit.core.GPTKitDynInstance;
import com.vivo.ai.gpt.kit.core.IKitInit;
import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.core.init.InitListener;
import com.vivo.ai.gpt.kit.locallm.ILocalLM;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import app.util.LogUtil2;

public class LocalGptKitManager {
    private ILocalLM localLM;
    private final GPTKitDynInstance dynInstance = new GPTKitDynInstance();

    private LocalGptKitManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily without explicit locking.
     */
    public static class InstanceHolder {
        static LocalGptKitManager instance = new LocalGptKitManager();
    }

    public static LocalGptKitManager getInstance() {
        return InstanceHolder.instance;
    }

    public ILocalLM getLocalLM() {
        return localLM;
    }

    // 阻塞等待本地GPT引擎初始化完成
    public synchronized void initLocalGptKit(Context context, final InitListener listener) {
        LogUtil2.logDebug("LocalGPTKitManager", "initLocalGPTKit start");
        if (isInitialized()) {
            listener.onSuccess();
            return;
        }

        // A count of one is released by whichever engine callback fires first.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        HashMap<String, String> params = new HashMap<>();
        dynInstance.init(context, GPTEngineType.ENGINE_LOCAL, params, new InitListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil2.logError("LocalGPTKitManager", "initLocalGPTKit error code = " + code + "; msg = " + message);
                listener.onError(code, message);
                countDownLatch.countDown();
            }

            @Override
            public void onSuccess() {
                LogUtil2.logDebug("LocalGPTKitManager", "initLocalGPTKit success");
                localLM = dynInstance.getLocalLM();
                listener.onSuccess();
                countDownLatch.countDown();
            }
        });
        try {
            // Waits with no timeout while holding this object's monitor, so concurrent callers
            // queue until one of the callbacks counts down.
            countDownLatch.await();
        } catch (Exception e) {
            LogUtil2.logException("LocalGPTKitManager", "initLocalGPTKit InterruptedException: ", e);
            // An interrupted wait is reported to the listener as code 131.
            listener.onError(131, "brief unknown error");
            countDownLatch.countDown();
        }
    }

    public boolean isInitialized() {
        // localLM stays null until an init succeeds, so this returns false before that; after that
        // it also requires the kit's own isInit.
        IKitInit kitInit = localLM;
        return kitInit != null && kitInit.isInit();
    }
}
