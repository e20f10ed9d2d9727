// Stands in for the AI brief app's parcel type com.vivo.aibrief.service.AIBriefResult (that app's
// SDK, not in the tree): the result of one brief request, read back from a Parcel.
package com.vivo.aibrief.service;

import android.os.Parcel;
import android.os.Parcelable;

public class AIBriefResult implements Parcelable {
    private String requestId;
    private int code;
    private String result;

    public AIBriefResult() {
    }

    protected AIBriefResult(Parcel in) {
        requestId = in.readString();
        code = in.readInt();
        result = in.readString();
    }

    public static final Creator<AIBriefResult> CREATOR = new Creator<AIBriefResult>() {
        @Override
        public AIBriefResult createFromParcel(Parcel in) {
            return new AIBriefResult(in);
        }

        @Override
        public AIBriefResult[] newArray(int size) {
            return new AIBriefResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeInt(code);
        dest.writeString(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
}
