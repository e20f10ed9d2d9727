/*
 * Groups an OkHttp client with one call and its event listener, all three supplied together
 * through the single constructor.
 */
package app.cronet;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import event.CallListener;

public class CronetCallContext {

    private final OkHttpClient client;
    private Call call;
    private CallListener listener;


    public CronetCallContext(OkHttpClient client, Call call, CallListener listener) {
        this.client = client;
        this.call = call;
        this.listener = listener;
    }


}
