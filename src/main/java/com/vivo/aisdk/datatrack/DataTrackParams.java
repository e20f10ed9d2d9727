/*
 * Holds the fields of a usage event and turns them into the string map that the tracker logs.
 */
package com.vivo.aisdk.datatrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of the SDK's usage events.
 */
public class DataTrackParams {

    /**
     * One api call: its id, type, start and end time and error code (0 when it succeeded).
     */
    public static class ApiRequestTrackEventParams {
        private String reqId;
        private int apiType;
        private long startTime;
        /**
         * Both times must be in the same unit, because cost is just their difference; an end time
         * left unset (0) gives a negative cost.
         */
        private long endTime;
        private int errorCode;

        public void setReqId(String reqId) {
            this.reqId = reqId;
        }

        public void setApiType(int apiType) {
            this.apiType = apiType;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        /**
         * Every field is written, unset ones as "0" or as a null reqId. For example, start 1000
         * and end 1250 give cost "250".
         */
        public Map<String, String> getMapParams() {
            Map<String, String> map = new HashMap<>();
            map.put("reqId", reqId);
            map.put("apiType", String.valueOf(apiType));
            map.put("startTime", String.valueOf(startTime));
            map.put("endTime", String.valueOf(endTime));
            map.put("cost", String.valueOf(endTime - startTime));
            map.put("errorCode", String.valueOf(errorCode));
            return map;
        }
    }
}
