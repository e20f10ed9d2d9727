/*
 * Resolves a domain to IP addresses by posting a signed JSON query to each configured HTTP DNS
 * server in turn, stopping at the first reply that parses to a non-empty result. getIps checks the
 * configuration and then calls resolve, which builds each server's URL with buildUrl and fetches
 * the reply with requestIps. Progress and outcome are recorded on the caller's DnsMonitor along
 * the way. One OkHttpClient, created on the first request, is shared by every instance.
 */
package httpdns;

import android.text.TextUtils;

import com.vivo.network.okhttp3.MediaType;
import com.vivo.network.okhttp3.OkHttpClient;
import com.vivo.network.okhttp3.Request;
import com.vivo.network.okhttp3.RequestBody;
import com.vivo.network.okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import dns.DefaultDnsParser;
import dns.DnsConfig;
import dns.DnsParser;
import dns.DnsResult;
import dns.DnsStatus;
import dns.RequestSigner;
import dns.SignResult;

import org.json.JSONException;
import org.json.JSONObject;

import monitor.DnsMonitor;

import network.okhttp3.internal.StringUtils2;

import app.prefs.AppContext;
import app.prefs.Logger;

public class HttpDnsResolver {
    /**
     * Its timeouts and hostname verifier are fixed when it is built, and later requests reuse it.
     */
    private static OkHttpClient client;

    /**
     * Returns the raw reply body, or an empty string when signing fails or there is no app
     * context. Any failure while building or sending the request, including a JSON error, is
     * rethrown as IOException, so resolve records it as ERROR_IO.
     */
    private String requestIps(String requestUrl, String domain, String serverHost, DnsMonitor monitor) throws IOException {
        DnsConfig config = DnsConfig.getInstance();
        SignResult sign = RequestSigner.sign(config.getAppKey(), domain);
        if (null == sign) {
            Logger.warn("ExampleHttpDns", "sign failed");
            return "";
        }

        if (AppContext.getContext() == null){
            return "";
        }

        if (StringUtils2.isEmpty(serverHost)) {
            serverHost = "httpdns.example";
        }

        if (client == null) {
            client = new OkHttpClient.Builder().e(3L, TimeUnit.SECONDS).g(3L, TimeUnit.SECONDS)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // A certificate is accepted only when the host is in the configured
                            // server list and also passes the platform's default check. The list
                            // is read again at each handshake.
                            return isHttpDnsHost(hostname)
                                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    }).build();
        }
        try {
            JSONObject message = new JSONObject();
            message.put("query", 4);
            message.put("host", domain);
            message.put("timestamp", sign.getTimestamp());
            message.put("sign", sign.getSign());
            message.put("from", AppContext.getContext().getPackageName());
            RequestBody requestBody = RequestBody.create(MediaType.d("application/json"), message.toString());
            Request httpdnsReq = new Request.Builder()
                    .url(requestUrl)
                    .a("Accept-Language", "zh-CN,zh;q=0.9")
                    .a("Host" , serverHost)
                    .g(requestBody).build();
            Response response = client.newCall(httpdnsReq).execute();
            monitor.onResponse(response.c());
            return response.a().i();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Builds scheme prefix + server + "/index" and records the chosen scheme on the monitor. For
     * example, server a.example with HTTPS on gives URL_HTTPS + "a.example/index".
     */
    private String buildUrl(String server, String domain, DnsMonitor monitor) {
        if (DnsConfig.getInstance().isHttps()) {
            monitor.setUrlStatus(DnsStatus.URL_HTTPS);
            return DnsStatus.URL_HTTPS + server + "/index";
        }
        monitor.setUrlStatus(DnsStatus.URL_HTTP);
        return DnsStatus.URL_HTTP + server + "/index";
    }

    private boolean isHttpDnsHost(String host) {
        ArrayList<String> servers = DnsConfig.getInstance().getHttpDnsServers();
        if (servers != null && servers.size() > 0) {
            return servers.contains(host);
        }
        return false;
    }

    /**
     * Synchronized, so calls on one instance run one at a time. The check that the domain equals a
     * server happens only when the loop reaches that server, so any servers listed before it have
     * already been queried by the time null is returned.
     */
    public synchronized DnsResult resolve(String domain, DnsMonitor monitor) {
        DnsParser parser = new DefaultDnsParser();
        DnsResult ipResult = null;
        DnsResult ipPbResult = null;

        ArrayList<String> servers = DnsConfig.getInstance().getHttpDnsServers();
        if (servers != null && servers.size() > 0) {

            for (String server : servers) {
                try {
                    if (TextUtils.equals(domain, server)) {
                        Logger.error("ExampleHttpDns",
                                "can not use http dns because the request domain equals to http dns server");
                        return null;
                    }
                    monitor.setCurrentServer(server);
                    String result = requestIps(buildUrl(server, domain, monitor), domain, server, monitor);
                    ipResult = parser.parse(result);
                    // Each outcome overwrites the monitor's error code, so after the loop the code
                    // reflects the last attempt. A null result sets ERROR_EMPTY. A non-empty
                    // result sets ERROR_RESULT and breaks out of the loop. An empty result sets no
                    // new code and moves on to the next server.
                    if (null == ipResult) {
                        monitor.setErrorCode(DnsStatus.ERROR_EMPTY);
                    }
                    if (ipResult == null || ipResult.isEmpty()) {
                    } else {
                        monitor.setErrorCode(DnsStatus.ERROR_RESULT);
                        break;
                    }
                } catch (IOException e) {
                    // When a server fails, ipResult keeps whatever an earlier server produced.
                    Logger.logException("ExampleHttpDns", e);
                    monitor.setErrorCode(DnsStatus.ERROR_IO);
                } catch (JSONException e) {
                    Logger.logException("ExampleHttpDns", e);
                    monitor.setErrorCode(DnsStatus.ERROR_JSON);
                }
            }

        }

        if (null != ipResult && ipResult.isEmpty()) {
            monitor.setErrorCode(DnsStatus.ERROR_EMPTY);
            Logger.warn("ExampleHttpDns", "http dns result ip is empty");
            // ipPbResult is never assigned, so an empty final result is returned as null.
            return ipPbResult;
        }
        return ipResult;
    }

    public String[] getIps(String domain, DnsMonitor monitor) {
        // With no servers or an empty app key, no request is made: the monitor gets
        // ERROR_NO_SERVER and null is returned.
        if ((DnsConfig.getInstance().getHttpDnsServers().size() == 0 ||
                DnsConfig.getInstance().getAppKey().isEmpty())) {
            monitor.setErrorCode(DnsStatus.ERROR_NO_SERVER);
            return null;
        }
        DnsResult ipsResult = null;
        String[] eIps = null;
        ipsResult = resolve(domain, monitor);
        if (ipsResult != null && !ipsResult.isEmpty()) {
            eIps = ipsResult.getIps();
        }
        return eIps;
    }

}
