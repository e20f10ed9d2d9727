package com.vivo.aisdk.nlp;

import android.os.Bundle;
import android.os.Handler;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.base.request.ClientRequest;
import com.vivo.aisdk.nlp.compatibility.IPCJsonConstants;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.support.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The NLP module's api: text segmentation and entity recognition by the system NLP service.
 * Results come as JSON in the callback (code 200), errors as 700xx codes.
 */
public class NLPFrame implements IFrame {
    /** Segmentation with entity tags of a Bundle of params ("text"...). */
    public static final int TYPE_SEGMENT_NER = 2006;

    private final List<NlpTask> mTasks = new ArrayList<>();

    NLPFrame() {
    }

    /**
     * Binds the system NLP service with these bind flags (Context.BIND_*).
     */
    public static void bindService(int flag) {
        NlpManager.getInstance().bindService(flag);
    }

    public static void unbindService() {
        NlpManager.getInstance().unbindService();
    }

    public boolean isIpcConnected() {
        return NlpManager.getInstance().isConnected();
    }

    /**
     * Segments the text of the params and tags its entities; null params answer 70001.
     */
    public ClientRequest segmentNER(Bundle params, AISdkApiCallback callback, long timeout, Handler responseHandler) {
        if (!SdkGlobalHolder.getInstance().isCertified()) {
            int code = SdkGlobalHolder.getInstance().getCertifyCode();
            if (callback != null) {
                callback.onAiResult(code, Utils.getInitResultMsg(code), TYPE_SEGMENT_NER, null);
            }
            return null;
        }
        if (params == null) {
            if (callback != null) {
                callback.onAiResult(70001, "params error, Bundle is null", TYPE_SEGMENT_NER, null);
            }
            return null;
        }
        NlpTask task = new NlpTask.Builder()
                .optType(IPCJsonConstants.Type.TYPE_SEGMENT)
                .bundle(params)
                .apiType(TYPE_SEGMENT_NER)
                .callback(callback)
                .timeout(timeout)
                .responseHandler(responseHandler)
                .build();
        synchronized (mTasks) {
            mTasks.add(task);
        }
        task.setFinishListener(request -> {
            synchronized (mTasks) {
                mTasks.remove(request);
            }
        });
        task.start();
        return new ClientRequest(task);
    }

    @Override
    public void clearTasks() {
        List<NlpTask> tasks;
        synchronized (mTasks) {
            tasks = new ArrayList<>(mTasks);
            mTasks.clear();
        }
        for (NlpTask task : tasks) {
            task.setCancel();
        }
    }
}
