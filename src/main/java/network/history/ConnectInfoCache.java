/*
 * Keeps per-address, per-network connection statistics in memory and uses them to decide whether
 * the first two resolved addresses should swap order. recordConnect turns each connection-result
 * JSON into a one-sample ConnectRecord. It merges that sample with any stored record under the key
 * ip^networkType^networkName and mirrors the result to ConnectHistoryStore: an insert for a new
 * key, an update otherwise. reorderAddresses reads the same map under the current network's key.
 * The public methods are synchronized on the singleton, so a merge and a reorder never interleave.
 */
package network.history;

import com.vivo.network.okhttp3.p_2;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.NetworkInfoManager;
import netconfig.ConnectSortConfig;

public class ConnectInfoCache {
    /**
     * Keyed by buildKey output: the ip, "^", then the network id, which itself has the form
     * networkType^networkName.
     */
    private ConcurrentHashMap<String, ConnectRecord> records = new ConcurrentHashMap<>();

    private String buildKey(String ip, String networkKey) {
        return ip + "^" + networkKey;
    }

    public static ConnectInfoCache getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static ConnectInfoCache instance = new ConnectInfoCache();
    }

    // True when the second address has a better success rate, or the same rate and a shorter total time.
    private boolean shouldSwapOrder(ConnectRecord connectRecord, ConnectRecord connectRecord2) {
        // Both rates use floating division. For example, 8 of 10 gives 0.8 against 9 of 10 at 0.9,
        // so the pair swaps. At equal 0.5 rates, totals of 300 and 200 also swap, while equal
        // totals keep the order.
        double successRate = (double) connectRecord.getSuccessNum() / connectRecord.getNum();
        double successRate2 = (double) connectRecord2.getSuccessNum() / connectRecord2.getNum();
        if (successRate > successRate2) {
            return false;
        }
        if (Double.compare(successRate, successRate2) == 0) {
            return connectRecord.getTcpConnectTime() + connectRecord.getReceiveResponseTime() > connectRecord2.getTcpConnectTime() + connectRecord2.getReceiveResponseTime();
        }
        return true;
    }

    private ConnectRecord createRecord(String ip, String networkKey, JSONObject result, boolean success) {
        // A failed attempt counts as one sample with no success and no timings, so merging it
        // raises num only and lowers the success rate.
        if (!success) {
            return new ConnectRecord(ip, networkKey, 1, 0, 0, 0, 0, System.currentTimeMillis());
        }
        try {
            // A tcp_connect_time of -1 counts as no TCP sample: connectNum stays 0 and the time 0,
            // so it does not dilute the TCP average. A receive_response_time of -1 likewise
            // becomes 0. A missing key throws JSONException and yields null, which the caller
            // drops.
            return new ConnectRecord(
                    ip,
                    networkKey,
                    1,
                    1,
                    result.getLong("tcp_connect_time") == -1 ? 0 : 1,
                    result.getLong("tcp_connect_time") == -1 ? 0 : result.getLong("tcp_connect_time"),
                    result.getLong("receive_response_time") == -1 ? 0 : result.getLong("receive_response_time"),
                    System.currentTimeMillis()
            );
        } catch (JSONException e) {
            return null;
        }
    }

    private boolean isFastConnect(JSONObject result, int referenceTime) {
        try {
            if (!NetworkInfoManager.getInstance().isAvailable()) {
                return false;
            }
            // A sample is kept only while the network is available and both times stay below 1.5 ×
            // referenceTime. With a referenceTime of 1000, a tcp time of 1499 passes and 1500 is
            // rejected. A missing key also rejects the sample.
            double limit = referenceTime * 1.5;
            if (((double) result.getLong("tcp_connect_time")) >= limit || result.getLong("receive_response_time") >= limit) {
                return false;
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public synchronized void reorderAddresses(List<InetAddress> list, p_2 eventListener) {
        if (ConnectSortConfig.getInstance().isEnabled()) {
            // Only the first two addresses are compared. Nothing happens when the feature is off,
            // when the network is unavailable, or when the list has fewer than two entries.
            if (NetworkInfoManager.getInstance().isAvailable() && list.size() >= 2) {
                int minCount = ConnectSortConfig.getInstance().getMinSampleCount();
                String concatDomain = NetworkInfoManager.getInstance().getNetworkType() + "^" + NetworkInfoManager.getInstance().getNetworkName();
                // Both addresses need a record under the current network, and each needs at least
                // minCount samples. Otherwise the list is left as it is and eventListener is not
                // called.
                String buildKey = buildKey(list.get(0).getHostAddress(), concatDomain);
                if (!this.records.containsKey(buildKey)) {
                    return;
                }
                String buildKey2 = buildKey(list.get(1).getHostAddress(), concatDomain);
                if (!this.records.containsKey(buildKey2)) {
                    return;
                }
                ConnectRecord connectRecord = this.records.get(buildKey);
                ConnectRecord connectRecord2 = this.records.get(buildKey2);
                if (connectRecord.getNum() < minCount || connectRecord2.getNum() < minCount) {
                    return;
                }
                // The outcome is passed to eventListener as "effected&&swapped" after the swap, or
                // as "effected" when the order stays.
                if (shouldSwapOrder(connectRecord, connectRecord2)) {
                    Collections.swap(list, 0, 1);
                    eventListener.J("effected&&swapped");
                } else {
                    eventListener.J("effected");
                }
            }
        }
    }

    public synchronized void putRecord(ConnectRecord connectRecord) {
        // Used while loading persisted rows; it overwrites any record that has the same key.
        this.records.put(buildKey(connectRecord.getIp(), connectRecord.getNetworkId()), connectRecord);
    }

    public synchronized void recordConnect(JSONObject result, boolean success, int referenceTime) {
        if (ConnectSortConfig.getInstance().isEnabled() && result != null) {
            String ip = null;
            try {
                ip = result.getString("server_ip");
            } catch (JSONException e) {
                return;
            }
            // A missing server_ip is handled by the catch above; a null or empty value also ends
            // here with nothing recorded.
            if (ip == null || "".equals(ip)) {
                return;
            }
            // Stale network info is refreshed before the key is built, so the sample is filed
            // under the current network.
            if (NetworkInfoManager.getInstance().isExpired()) {
                NetworkInfoManager.getInstance().refresh();
            }
            String concatDomain = NetworkInfoManager.getInstance().getNetworkType() + "^" + NetworkInfoManager.getInstance().getNetworkName();
            // The speed filter runs for failed attempts too, so a failure still needs both timing
            // keys present and below the limit to be counted.
            if (!isFastConnect(result, referenceTime)) {
                return;
            }
            ConnectRecord connectRecord = createRecord(ip, concatDomain, result, success);
            if (connectRecord == null) {
                return;
            }
            String buildKey = buildKey(ip, concatDomain);
            if (!this.records.containsKey(buildKey)) {
                this.records.put(buildKey, connectRecord);
                ConnectHistoryStore.getInstance().saveRecord(connectRecord);
            } else {
                // Counts are summed first, so the averages below divide by the new totals. For
                // example, a stored connectNum of 3 with an average tcp time of 100, plus a sample
                // of 200, gives (200 + 100×3)/4 = 125. A failed sample adds 0 to connectNum and
                // gives (0 + 100×3)/3 = 100, leaving the average unchanged. The long division
                // truncates.
                connectRecord.setNum(connectRecord.getNum() + this.records.get(buildKey).getNum());
                connectRecord.setSuccessNum(connectRecord.getSuccessNum() + this.records.get(buildKey).getSuccessNum());
                connectRecord.setConnectNum(connectRecord.getConnectNum() + this.records.get(buildKey).getConnectNum());
                // Running averages weighted by the stored counts
                if (connectRecord.getConnectNum() != 0) {
                    connectRecord.setTcpConnectTime((connectRecord.getTcpConnectTime() + this.records.get(buildKey).getTcpConnectTime() * this.records.get(buildKey).getConnectNum()) / connectRecord.getConnectNum());
                } else {
                    // Zero only while no sample so far had a TCP time; this branch avoids dividing
                    // by zero.
                    connectRecord.setTcpConnectTime(0);
                }
                if (connectRecord.getSuccessNum() != 0) {
                    connectRecord.setReceiveResponseTime((connectRecord.getReceiveResponseTime() + this.records.get(buildKey).getReceiveResponseTime() * this.records.get(buildKey).getSuccessNum()) / connectRecord.getSuccessNum());
                } else {
                    connectRecord.setReceiveResponseTime(0);
                }
                // The freshly built record replaces the stored object, so saveTime becomes the
                // time of this sample.
                this.records.put(buildKey, connectRecord);
                ConnectHistoryStore.getInstance().saveUpdatedRecord(connectRecord);
            }
        }
    }

    private ConnectInfoCache() {
    }
}
