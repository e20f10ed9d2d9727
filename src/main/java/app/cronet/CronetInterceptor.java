/*
 * Runs an OkHttp-style request through a Cronet-backed HttpURLConnection and turns the result into
 * a Response. intercept takes the call and listener from a RealChain2 and arms a timer that
 * cancels the call after client.s() milliseconds. It then hands off to executeRequest, which
 * configures the connection, sends headers and any body, and builds the Response from
 * buildResponse plus a body chosen by status code. The connection, streams and cancelReason live
 * in fields so the timer thread, cancel2 and the failure path all reach the same request state.
 * The listener hears the response code, the protocol and any failure.
 */
package app.cronet;

import com.vivo.network.okhttp3.Call;
import com.vivo.network.okhttp3.Headers;
import com.vivo.network.okhttp3.Interceptor;
import com.vivo.network.okhttp3.MediaType;
import com.vivo.network.okhttp3.OkHttpClient;
import com.vivo.network.okhttp3.Protocol;
import com.vivo.network.okhttp3.Request;
import com.vivo.network.okhttp3.RequestBody;
import com.vivo.network.okhttp3.Response;
import com.vivo.network.okhttp3.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import lombok.SneakyThrows;

import okio.Buffer;

import org.chromium.net.CronetEngine;
import org.chromium.net.urlconnection.CronetHttpURLConnection;
import org.chromium.vivo.CronetDataReceivedCallback;

import event.CallListener;

import http.RealChain2;

import network.okhttp3.internal.StringUtils2;

import app.prefs.Logger;

public class CronetInterceptor implements Interceptor {

    /**
     * Source of the redirect policy, read timeout, timer delay and CronetEngine used for each
     * request.
     */
    private final OkHttpClient client;
    private Call call;
    private CallListener listener;
    @SuppressWarnings("FieldCanBeLocal")
    private CronetCallContext callContext;
    /**
     * Per-request state is kept in fields so the timer task, cancel2 and the catch block in
     * executeRequest all see the same connection and streams.
     */
    private CronetHttpURLConnection connection;
    private Response response;
    /**
     * Stays empty until the timer task runs; the value "socketTimeOut" makes executeRequest and
     * cancel2 report a timeout whatever the real cause was.
     */
    private String cancelReason = "";
    private OutputStream outputStream;
    private InputStream inputStream;

    public CronetInterceptor(OkHttpClient cronetClient) {
        this.client = cronetClient;
    }

    /**
     * Each value list is rendered with List.toString and its outer brackets cut off, so a list of
     * "a" and "b" becomes "[a, b]" and then the single value "a, b". An entry that throws is
     * logged and skipped, so one bad header does not fail the whole response.
     */
    private Headers buildHeaders(Map<String, List<String>> headerFields) {
            Headers.Builder builder = new Headers.Builder();
            for (Map.Entry<String, List<String>> entries : headerFields.entrySet()) {
                try {
                    // Skip content-encoding; a null name ends up in the catch below.
                    if (entries.getKey().equalsIgnoreCase("content-encoding")) {
                        continue;
                    }
                    String value = entries.getValue().toString().trim();
                    if (value.startsWith("[") && value.endsWith("]")) {
                        value = value.substring(1, value.length() - 1);
                        builder.a(entries.getKey(), value);
                        continue;
                    }
                    // Fallback for value strings not wrapped in brackets, which are added
                    // unchanged.
                    builder.a(entries.getKey(), entries.getValue().toString());
                } catch (Exception e) {
                    Logger.e("CronetInterceptor", "Invalid HTTP header/value: " + entries.getKey() + entries.getValue());
                }
            }
            return builder.d();
    }

    @SneakyThrows
    private Response executeRequest(Request request, CronetEngine cronetEngine, Timer timer) {
        // Starts from a placeholder built from the current time, the request, Protocol.HTTP_1_0, 0
        // and an empty string; buildResponse later rebuilds it with the connection's real values.
        response = new Response.Builder()
            .q(System.currentTimeMillis())
            .p(request)
            .n(Protocol.HTTP_1_0)
            .g(0).k("")
            .c();
        try {
            URL url = new URL(request.i().toString());
            // No-op data callback.
            CronetDataReceivedCallback cronetCallback = new CronetDataReceivedCallback() {};
            connection = new CronetHttpURLConnection(url, cronetEngine, cronetCallback);
            connection.setInstanceFollowRedirects(client.M());
            connection.setReadTimeout(client.b0());
            connection.setRequestMethod(request.g());
            // When call.u() holds, the connection gets a unique key: call.d() if non-empty,
            // otherwise the hash code, so a call whose d() is empty and whose hashCode is 12345 is
            // keyed "12345".
            if (call != null && call.u()) {
                String callTag;
                if (call.d().isEmpty()) {
                    callTag = String.valueOf(call.hashCode());
                } else {
                    callTag = call.d();
                }
                connection.setRequestUniqueKey(callTag);
            }
            // Headers must be added before connect(), because HttpURLConnection rejects request
            // properties once connected.
            addRequestHeaders(request);
            RequestBody requestBody = request.a();
            // Output is enabled for any non-null body, but bytes are written only when its a() is
            // above zero; otherwise the connection opens with nothing written.
            connection.setDoOutput(requestBody != null);
            if (requestBody != null && requestBody.a() > 0) {
                // The body is drained into a Buffer so its exact byte count is known, because
                // fixed-length streaming mode must be set before connect().
                Buffer source = new Buffer();
                requestBody.f(source);
                byte[] bytes = source.readByteArray();
                connection.setFixedLengthStreamingMode(bytes.length);
                connection.connect();
                outputStream = connection.getOutputStream();
                outputStream.write(bytes);
                outputStream.flush();
                outputStream.close();
            } else {
                connection.connect();
            }
            response = buildResponse(response, connection);
            String contentType = connection.getHeaderField("content-type");
            MediaType mediaType = null;
            if (contentType != null) {
                mediaType = MediaType.d(contentType);
            }
            int contentCode = connection.getResponseCode();
            int contentLength = connection.getContentLength();

            // The listener learns the status before any body is attached.
            listener.onResponseCode(contentCode);
            // Codes 300 to 303 get empty bytes with no stream; any other status streams its body,
            // from the input stream below 400 and from the error stream at 400 and above, so a 404
            // reads getErrorStream().
            switch (contentCode) {
                case HttpURLConnection.HTTP_MOVED_PERM: //permanent redirection
                case HttpURLConnection.HTTP_MOVED_TEMP: //temporary redirection
                case HttpURLConnection.HTTP_SEE_OTHER:  //see other
                case HttpURLConnection.HTTP_MULT_CHOICE:
                    // Redirects get a body without a stream.
                    response = response.j()
                        .b(ResponseBody.f(mediaType, contentLength, StringUtils2.EMPTY_BYTES, null))
                        .c();
                    break;
                default:
                    inputStream = (contentCode < 400) ? connection.getInputStream() : connection.getErrorStream();
                    response = response.j()
                        .b(ResponseBody.f(mediaType, contentLength, StringUtils2.EMPTY_BYTES, inputStream))
                        .c();
            }

        } catch (IOException e) {
            // On failure the connection is disconnected and any opened stream closed before
            // reporting, and the timer is cancelled so the timeout task cannot run later.
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            timer.cancel();
            // If the timer task has already set cancelReason, the failure is reported and rethrown
            // as "socketTimeOut" instead of the original exception's text.
            if ("socketTimeOut".equals(cancelReason)) {
                listener.onFailure("socketTimeOut");
                throw new IOException("socketTimeOut");
            }
            listener.onFailure(e.toString());
            throw e;
        }
        // Cancelling here too stops the timeout task from firing after a successful request.
        timer.cancel();
        return response;
    }

    /**
     * Matches by substring on the lowercased name, first hit wins in the order quic, spdy, h2,
     * 1.1: "http/1.1" gives HTTP_1_1, "h2" gives HTTP_2, and a name matching none, including an
     * empty one, falls back to HTTP_1_0.
     */
    private Protocol toProtocol(final CronetHttpURLConnection conn) {
        String negotiation = conn.getNegotiatedProtocol().toLowerCase();
        Protocol protocol;
        if (negotiation.contains("quic")) {
            protocol = Protocol.QUIC;
        } else if (negotiation.contains("spdy")) {
            protocol = Protocol.SPDY_3;
        } else if (negotiation.contains("h2")) {
            protocol = Protocol.HTTP_2;
        } else if (negotiation.contains("1.1")) {
            protocol = Protocol.HTTP_1_1;
        } else {
            protocol = Protocol.HTTP_1_0;
        }
        return protocol;
    }

    /**
     * Rebuilds the placeholder with the current time, negotiated protocol, status code and
     * message, and converted headers; the listener hears the protocol name before the copy is
     * built.
     */
    private Response buildResponse(Response response, final CronetHttpURLConnection connection) throws IOException {
        Protocol protocol = toProtocol(connection);
        Headers headers = buildHeaders(connection.getHeaderFields());
        listener.onProtocol(protocol.toString());
        return response.j()
            .o(System.currentTimeMillis())
            .n(protocol)
            .g(connection.getResponseCode())
            .k(connection.getResponseMessage())
            .j(headers).c();
    }

    /**
     * Copies every request header onto the connection by index, then adds the body's b() as
     * Content-Type when both the body and that value are non-null.
     */
    private void addRequestHeaders(Request request) {
        Headers headers = request.d();
        // Headers.
        for (int i = 0; i < headers.e(); i++) {
            connection.addRequestProperty(headers.c(i), headers.f(i));
        }
        // Content type of the body, if any.
        RequestBody requestBody = request.a();
        if (requestBody != null) {
            if (requestBody.b() != null) {
                connection.addRequestProperty("Content-Type", requestBody.b().toString());
            }
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) {
        // The chain must be a RealChain2 or the cast throws ClassCastException; the call and
        // listener taken from it go into fields for executeRequest and cancel2.
        RealChain2 rc2 = (RealChain2) chain;
        call = rc2.call();
        listener = rc2.callListener();
        callContext = new CronetCallContext(client, call, listener);
        Logger.e("CronetInterceptor", "the request has enter cronet intercept");
        //capture timeout event for manual cancelling request
        Timer timer = new Timer();
        // Fires once after client.s() milliseconds, setting cancelReason before cancelling the
        // call so a failure seen afterwards is labelled a timeout, then cancels the task itself.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                CronetInterceptor.this.cancelReason = "socketTimeOut";
                chain.call().cancel();
                cancel();
            }
        }, client.s());
        CronetEngine cronetEngine = client.k();
        return executeRequest(chain.request(), cronetEngine, timer);
    }

    /**
     * A timeout already flagged by the timer replaces the given reason in the log; each stream is
     * closed with IOExceptions printed rather than thrown, so teardown continues whatever state
     * the request reached.
     */
    public void cancel2(String reason) {
        if ("socketTimeOut".equals(cancelReason)) {
            reason = "socketTimeOut";
        }
        if (connection != null) {
            Logger.e("CronetInterceptor", "the reason of cancel = " + reason);
            connection.disconnect();
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
