/*
 * Mutable statistics holder for one address on one network; ConnectInfoCache merges into it and
 * ConnectHistoryStore persists it. ip and networkId have no setters, so the cache key built from
 * them stays fixed for the life of the record.
 */
package network.history;

import java.util.HashMap;

import org.json.JSONObject;

public class ConnectRecord {
    /**
     * Samples that carried a TCP time; it is the divisor of the tcpConnectTime average.
     */
    private int connectNum;
    private String ip;
    private String networkId;
    /**
     * Total samples, failed or successful; it is the divisor of the success rate in
     * ConnectInfoCache.
     */
    private int num;
    /**
     * Average response time over successNum samples.
     */
    private long receiveResponseTime;
    /**
     * Set only at construction. ConnectHistoryStore orders rows by it when trimming down to the
     * newest 300.
     */
    private long saveTime;
    private int successNum;
    /**
     * Average TCP connect time over connectNum samples.
     */
    private long tcpConnectTime;

    public ConnectRecord(String ip, String networkId, int num, int successNum, int connectNum,
            long tcpConnectTime, long receiveResponseTime, long saveTime) {
        this.ip = ip;
        this.networkId = networkId;
        this.num = num;
        this.successNum = successNum;
        this.connectNum = connectNum;
        this.tcpConnectTime = tcpConnectTime;
        this.receiveResponseTime = receiveResponseTime;
        this.saveTime = saveTime;
    }

    public int getConnectNum() {
        return this.connectNum;
    }

    public String getIp() {
        return this.ip;
    }

    public String getNetworkId() {
        return this.networkId;
    }

    public int getNum() {
        return this.num;
    }

    public long getReceiveResponseTime() {
        return this.receiveResponseTime;
    }

    public long getSaveTime() {
        return this.saveTime;
    }

    public int getSuccessNum() {
        return this.successNum;
    }

    public long getTcpConnectTime() {
        return this.tcpConnectTime;
    }

    public void setConnectNum(int connectNum) {
        this.connectNum = connectNum;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setReceiveResponseTime(long receiveResponseTime) {
        this.receiveResponseTime = receiveResponseTime;
    }

    public void setSuccessNum(int successNum) {
        this.successNum = successNum;
    }

    public void setTcpConnectTime(long tcpConnectTime) {
        this.tcpConnectTime = tcpConnectTime;
    }

    @Override
    public String toString() {
        // Every value except ip is turned into a string, so numbers appear quoted and a null
        // networkId becomes "null". The key order follows the HashMap and is not fixed.
        HashMap hashMap = new HashMap();
        hashMap.put("ip", this.ip);
        hashMap.put("networkId", String.valueOf(this.networkId));
        hashMap.put("num", String.valueOf(this.num));
        hashMap.put("successNum", String.valueOf(this.successNum));
        hashMap.put("connectNum", String.valueOf(this.connectNum));
        hashMap.put("tcpConnectTime", String.valueOf(this.tcpConnectTime));
        hashMap.put("receiveResponseTime", String.valueOf(this.receiveResponseTime));
        hashMap.put("saveTime", String.valueOf(this.saveTime));
        return new JSONObject(hashMap).toString();
    }
}
