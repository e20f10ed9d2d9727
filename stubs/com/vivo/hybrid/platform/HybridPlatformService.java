// Stands in for the hybrid platform app's server (package com.vivo.hybrid, outside this app): a
// bound service answering IHybridServer. Each client registers under its package; execute answers
// the last registered client with status 0 and the request JSON it received plus
// "Request_result": "done:<action>", or status -500 when the params are not a request JSON.
package com.vivo.hybrid.platform;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.hybrid.main.aidl.IHybridClient;
import com.vivo.hybrid.main.aidl.IHybridServer;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridPlatformService extends Service {
    private IHybridClient client;

    private final IHybridServer.Stub binder = new IHybridServer.Stub() {
        @Override
        public void registerClient(String packageName, IHybridClient cb, int type) {
            client = cb;
        }

        @Override
        public void execute(String action, String params) throws RemoteException {
            if (client == null) {
                return;
            }
            try {
                JSONObject request = new JSONObject(params);
                request.put("Request_result", "done:" + action);
                client.callback(action, 0, request.toString());
            } catch (JSONException e) {
                client.callback(action, -500, "{}");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
