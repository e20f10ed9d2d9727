/*
 * Carries a response record across Binder as a Parcelable. This class has getters but no setters,
 * so its fields get values only when it is rebuilt from a Parcel. writeToParcel and the protected
 * constructor share one field order, and CREATOR connects the constructor to Parcel reading.
 * toString summarises every field except data.
 */
package com.vivo.aiservice.galsaza;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable response record. Its field order differs from GalsaZaRequest, with data placed after
 * extras and before code. The two layouts are not interchangeable.
 */
public class GalsaZaResponse implements Parcelable {
    public static final Creator<GalsaZaResponse> CREATOR = new Creator<GalsaZaResponse>() {
        public GalsaZaResponse createFromParcel(Parcel parcel) {
            return new GalsaZaResponse(parcel);
        }

        public GalsaZaResponse[] newArray(int size) {
            return new GalsaZaResponse[size];
        }
    };
    private int code;
    private byte[] data;
    private String extras;
    private String info;
    private String msg;
    private int respId;
    private String subType;
    private String type;
    private int version;

    /**
     * A response made this way has zero ints and null references; for example, getCode() returns 0
     * and getMsg() returns null.
     */
    public GalsaZaResponse() {
    }

    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return this.code;
    }

    public String getInfo() {
        return this.info;
    }

    public String getMsg() {
        return this.msg;
    }

    /**
     * Null strings print inside their quotes, for example msg='null'. The data bytes are never
     * printed.
     */
    public String toString() {
        StringBuilder append = new StringBuilder().append("GalsaZaResponse").append("{");
        append.append("ver=").append(this.version);
        append.append(", respId=").append(this.respId);
        append.append(", type='").append(this.type).append("'");
        append.append(", subType='").append(this.subType).append("'");
        append.append(", info='").append(this.info).append("'");
        append.append(", extras='").append(this.extras).append("'");
        append.append(", code=").append(this.code);
        append.append(", msg='").append(this.msg).append("'");
        append.append("}");
        return append.toString();
    }

    /**
     * Writes in this order: version, respId, type, subType, info, extras, data, code, msg. The
     * Parcel constructor must read in exactly this sequence.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.version);
        parcel.writeInt(this.respId);
        parcel.writeString(this.type);
        parcel.writeString(this.subType);
        parcel.writeString(this.info);
        parcel.writeString(this.extras);
        parcel.writeByteArray(this.data);
        parcel.writeInt(this.code);
        parcel.writeString(this.msg);
    }

    protected GalsaZaResponse(Parcel parcel) {
        this.version = parcel.readInt();
        this.respId = parcel.readInt();
        this.type = parcel.readString();
        this.subType = parcel.readString();
        this.info = parcel.readString();
        this.extras = parcel.readString();
        // An array written as null comes back as null, and the reads of code and msg that follow
        // stay aligned.
        this.data = parcel.createByteArray();
        this.code = parcel.readInt();
        this.msg = parcel.readString();
    }
}
