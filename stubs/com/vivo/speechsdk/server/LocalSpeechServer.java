// The part the speech server stand-ins (SpeechServer, RealTimeSpeechServer) share: a WebSocket
// server on a free port of 127.0.0.1 that is started and waited for, and the recognition session's
// frames that both protocols have: a start frame is answered "started", the session's end "end".
package com.vivo.speechsdk.server;

import org.java_websocket.WebSocket;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class LocalSpeechServer<T extends LocalSpeechServer<T>> extends WebSocketServer {

    private final CountDownLatch started = new CountDownLatch(1);

    LocalSpeechServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts the server and waits until it listens. */
    @SuppressWarnings("unchecked")
    public T startAndWait() throws InterruptedException {
        start();
        started.await(5, TimeUnit.SECONDS);
        return (T) this;
    }

    public String url(String path) {
        return "ws://127.0.0.1:" + getPort() + path;
    }

    /** A recognition session: its id and the start frame it began with. */
    static class Session {
        final String sid = UUID.randomUUID().toString();
        String requestId = "";
        JSONObject start = new JSONObject();

        /** Keeps the start frame and answers it. */
        void started(WebSocket conn, JSONObject json) throws JSONException {
            start = json;
            requestId = json.optString("request_id");
            JSONObject reply = new JSONObject();
            reply.put("action", "started");
            reply.put("code", 0);
            reply.put("sid", sid);
            reply.put("request_id", requestId);
            conn.send(reply.toString());
        }

        void end(WebSocket conn) throws JSONException {
            JSONObject end = new JSONObject();
            end.put("action", "end");
            end.put("code", 0);
            end.put("sid", sid);
            conn.send(end.toString());
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
