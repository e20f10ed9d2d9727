// Stands in for the system AI service com.vivo.vasf.VASAIService (another app, bound by action
// "com.vivo.vasf_action_ai"): its VAS binder hands out the "ai_brief" sub-service, which names a
// text plainly - the first words of the request's text, up to 20 characters. Not declared in the
// app's manifest (it belongs to another app); a host binds it where that app would be.
package com.vivo.vasf;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.aibrief.service.AIBriefResult;
import com.vivo.aibrief.service.BriefRequest;

import caltatix.service.ipc.IAIBriefService;
import caltatix.service.ipc.IBriefCallback;
import vasaidl.VasAidlInterface;

public class VASAIService extends Service {

    static final int MAX_NAME_LENGTH = 20;

    /** The one kind of request it names: plain text (BriefInfoProvider lists it to callers). */
    static final String TEXT_TYPE = "string/plain";

    private final BriefService brief = new BriefService();

    private final VasAidlInterface.VasAidlStub vas = new VasAidlInterface.VasAidlStub() {
        @Override
        public IBinder getServiceBinder(String name) {
            return "ai_brief".equals(name) ? brief : null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return vas;
    }

    /** The first words of the text that fit in MAX_NAME_LENGTH characters (a longer first word is cut). */
    static String nameOf(String text) {
        if (text == null) {
            return "";
        }
        String[] words = text.trim().split("\\s+");
        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            if (w.isEmpty()) {
                continue;
            }
            int needed = sb.length() == 0 ? w.length() : sb.length() + 1 + w.length();
            if (needed > MAX_NAME_LENGTH) {
                if (sb.length() == 0) {
                    sb.append(w, 0, MAX_NAME_LENGTH);
                }
                break;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(w);
        }
        return sb.toString();
    }

    static final class BriefService extends IAIBriefService.CaltaTixServiceStub {
        BriefService() {
            attachInterface(this, "com.vivo.aibrief.service.IAIBriefAPI");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Names the request's text; another type than text, or an empty text, is an error. */
        @Override
        public void submitBrief(BriefRequest request, IBriefCallback callback) throws RemoteException {
            if (!TEXT_TYPE.equals(request.getMimeType())) {
                callback.onError(request.getRequestId(), 109, "not support type");
                return;
            }
            String name = nameOf(request.getText());
            if (name.isEmpty()) {
                callback.onError(request.getRequestId(), 101, "empty text");
                return;
            }
            AIBriefResult result = new AIBriefResult();
            result.setRequestId(request.getRequestId());
            result.setCode(0);
            result.setResult(name);
            callback.onResult(result);
        }

        /** Work is done at submit time, so nothing is left to stop: the request is reported cancelled. */
        @Override
        public void requestBrief(BriefRequest request, IBriefCallback callback) throws RemoteException {
            callback.onError(request.getRequestId(), 0, "cancelled");
        }
    }
}
