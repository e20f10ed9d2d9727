// Stands in for the GPT agent app's task service (package com.vivo.ai.gptagent, bound by action
// com.vivo.ai.gptagent.taskmanager.TASK_SERVICE), to which the task SDK's TaskClient sends TaskRequests as Messenger
// messages. It answers the on-device model module ("LocalLM") and its "getSupportInfo" from the models the device
// holds: a model is a folder llm/<model name> of the service's files, its version in the file "version", with a file
// named after each business it has an adapter for. A device whose property ro.vendor.vivo.software.ai.llm.disable is
// 1 may not run on-device models. Other modules and operations answer code 404. Not declared in the app's manifest
// (it belongs to another app); a host binds it where that app would be.
package com.vivo.ai.gptagent.taskmanager.standin;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentTaskService extends Service {
    private static final String TAG = "AgentTaskService";

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle request = msg.getData();
            Bundle reply = new Bundle();
            reply.putString("uniqueID", request.getString("uniqueID"));
            reply.putInt("code", 404);
            if ("LocalLM".equals(request.getString("to")) && "getSupportInfo".equals(request.getString("op"))) {
                try {
                    reply.putString("body", supportInfo(new JSONObject(request.getString("body")).optJSONObject("extraData")));
                    reply.putInt("code", 0);
                } catch (Exception e) {
                    reply.putInt("code", 400);
                }
            }
            Message answer = Message.obtain();
            answer.setData(reply);
            try {
                msg.replyTo.send(answer);
            } catch (RemoteException e) {
                Log.w(TAG, "client gone: " + e);
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /** The request's model ("model") as this device holds it, and whether it serves the request's "business" here. */
    private String supportInfo(JSONObject extra) throws Exception {
        String model = extra == null ? "" : extra.optString("model");
        String business = extra == null ? "" : extra.optString("business");
        boolean allowed = SystemProperties.getInt("ro.vendor.vivo.software.ai.llm.disable", 0) != 1;
        File dir = new File(new File(getFilesDir(), "llm"), model);
        File version = new File(dir, "version");
        boolean downloaded = !model.isEmpty() && version.isFile();
        JSONObject extraData = new JSONObject()
                .put("localBusinessSupport", allowed && downloaded && !business.isEmpty() && new File(dir, business).isFile())
                .put("deviceBusinessSupport", allowed);
        JSONObject info = new JSONObject()
                .put("modelName", model)
                .put("downloaded", downloaded)
                .put("modelVersion", downloaded ? Integer.parseInt(new String(Files.readAllBytes(version.toPath())).trim()) : 0)
                .put("extraData", extraData.toString());
        return new JSONObject().put("supportLLMDownload", allowed).put("modelInfos", new JSONArray().put(info)).toString();
    }
}
