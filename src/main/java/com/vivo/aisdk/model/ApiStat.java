package com.vivo.aisdk.model;

/**
 * Timing of one api call, handed to the caller with its result: the whole call, and the local
 * (on-device IPC) and cloud (HTTP) parts, in milliseconds since the epoch.
 */
public class ApiStat {
    private String requestId;
    private int apiType;
    private long start;
    private long end;
    private long imageCompressStart;
    private long imageCompressEnd;
    private Stat localStat = new Stat();
    private Stat cloudStat = new Stat();

    /**
     * One part of a call: where it started, its IPC span and the name of the remote api.
     */
    public static class Stat {
        public long start;
        public long ipcStart;
        public long ipcEnd;
        public String apiName;

        @Override
        public String toString() {
            return "{apiName=" + apiName + ", start=" + start + ", ipc=" + (ipcEnd - ipcStart) + "}";
        }
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setApiType(int apiType) {
        this.apiType = apiType;
    }

    public int getApiType() {
        return apiType;
    }

    public void setStart() {
        start = System.currentTimeMillis();
    }

    public void setEnd() {
        end = System.currentTimeMillis();
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getCost() {
        return end - start;
    }

    public void setImageCompressStart() {
        imageCompressStart = System.currentTimeMillis();
    }

    public void setImageCompressEnd() {
        imageCompressEnd = System.currentTimeMillis();
    }

    public long getImageCompressCost() {
        return imageCompressEnd - imageCompressStart;
    }

    public void setLocalStart() {
        localStat.start = System.currentTimeMillis();
    }

    public void setLocalIpcStart() {
        localStat.ipcStart = System.currentTimeMillis();
    }

    public void setLocalIpcEnd() {
        localStat.ipcEnd = System.currentTimeMillis();
    }

    public void setLocalApiName(String name) {
        localStat.apiName = name;
    }

    public void setLocalApiName(int name) {
        localStat.apiName = String.valueOf(name);
    }

    public Stat getLocalStat() {
        return localStat;
    }

    public void setLocalStat(Stat stat) {
        localStat = stat;
    }

    public Stat getCloudStat() {
        return cloudStat;
    }

    public void setCloudStat(Stat stat) {
        cloudStat = stat;
    }

    @Override
    public String toString() {
        return "ApiStat{requestId=" + requestId + ", apiType=" + apiType + ", cost=" + getCost()
                + ", local=" + localStat + ", cloud=" + cloudStat + "}";
    }
}
