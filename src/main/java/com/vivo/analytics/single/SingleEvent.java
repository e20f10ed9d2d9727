/*
 * Immutable record of one event (id, start time, duration, params) whose only mutable part is the
 * report type, which stays -1 until setReportType is called.
 */
package com.vivo.analytics.single;

import com.vivo.analytics.NoPorGuard;

import java.util.HashMap;
import java.util.Map;

@NoPorGuard
public class SingleEvent {
    private final String mEventId;
    private final String mStartTime;
    private final String mDuration;
    private final Map<String, String> mParams;
    private int mReportType = -1;

    public SingleEvent(String eventId,
                       String startTime, String duration, Map<String, String> params) {
        this.mEventId = eventId;
        this.mStartTime = startTime;
        this.mDuration = duration;
        // Null or empty input both store null, so getParams never returns an empty map. Otherwise
        // a copy is kept, so later changes to the caller's map don't reach this event.
        if (params == null || params.isEmpty()) {
            this.mParams = null;
        } else {
            this.mParams = new HashMap<>(params);
        }
    }

    public String getDuration() {
        return mDuration;
    }

    public String getEventId() {
        return this.mEventId;
    }

    public Map<String, String> getParams() {
        return this.mParams;
    }

    public int getReportType() {
        return this.mReportType;
    }

    public String getStartTime() {
        return this.mStartTime;
    }

    public void setReportType(int reportType) {
        this.mReportType = reportType;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" mEventId:").append(this.mEventId);
        sb.append(" mStartTime:").append(this.mStartTime);
        sb.append(" mDuration:").append(this.mDuration);
        // Only the number of params is printed, or null when there are none.
        sb.append(" mParams:").append(this.mParams == null ? null : this.mParams.size());
        return sb.toString();
    }
}
