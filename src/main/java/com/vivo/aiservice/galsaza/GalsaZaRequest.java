/*
 * Carries a request record across Binder as a Parcelable. Callers fill it through setters, and
 * writeToParcel flattens the fields in a fixed order. CREATOR rebuilds a copy through the
 * protected Parcel constructor, which must read the fields in that same order. toString gives a
 * one-line summary of every field except data and extraData.
 */
package com.vivo.aiservice.galsaza;

import android.os.Parcel;
import android.os.Parcelable;

public class GalsaZaRequest implements Parcelable {
    /**
     * Required by the Parcelable contract. createFromParcel delegates to the Parcel constructor,
     * and newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<GalsaZaRequest> CREATOR = new Creator<GalsaZaRequest>() {
        public GalsaZaRequest createFromParcel(Parcel parcel) {
            return new GalsaZaRequest(parcel);
        }

        public GalsaZaRequest[] newArray(int size) {
            return new GalsaZaRequest[size];
        }
    };
    /**
     * There is no setter for data here, so a request built with the public constructor sends null
     * bytes. It holds bytes only when rebuilt from a Parcel that carried them.
     */
    private byte[] data;
    private String extraData;
    private String extras;
    private String info;
    private int pid;
    private int requestId;
    private String subType;
    private String type;
    private String userAppId;
    private String userPkgName;
    private String userVerName;
    private int userVerCode;
    private int version;

    public GalsaZaRequest() {
    }

    public int describeContents() {
        // None of the fields is a file descriptor, so no special content is reported.
        return 0;
    }

    public String getInfo() {
        return this.info;
    }

    public int getRequestId() {
        return this.requestId;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserAppId(String userAppId) {
        this.userAppId = userAppId;
    }

    public void setUserPkgName(String userPkgName) {
        this.userPkgName = userPkgName;
    }

    public void setUserVerCode(int userVerCode) {
        this.userVerCode = userVerCode;
    }

    public void setUserVerName(String userVerName) {
        this.userVerName = userVerName;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Null strings print inside their quotes as null, for example type='null'.
     */
    public String toString() {
        StringBuilder append = new StringBuilder().append("GalsaZaRequest").append("{");
        append.append("ver=").append(this.version);
        append.append(", reqId=").append(this.requestId);
        append.append(", type='").append(this.type).append("'");
        append.append(", subType='").append(this.subType).append("'");
        append.append(", userAppId='").append(this.userAppId).append("'");
        append.append(", userPkgName='").append(this.userPkgName).append("'");
        append.append(", userVerName='").append(this.userVerName).append("'");
        append.append(", userVerCode=").append(this.userVerCode);
        append.append(", pid=").append(this.pid);
        append.append(", info='").append(this.info).append("'");
        append.append(", extras='").append(this.extras).append("'");
        append.append("}");
        return append.toString();
    }

    /**
     * Writes in this order: version, requestId, type, subType, userAppId, userPkgName,
     * userVerName, userVerCode, pid, data, info, extras, extraData. A new field must go in the
     * same position here and in the Parcel constructor, or every later read shifts.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.version);
        parcel.writeInt(this.requestId);
        parcel.writeString(this.type);
        parcel.writeString(this.subType);
        parcel.writeString(this.userAppId);
        parcel.writeString(this.userPkgName);
        parcel.writeString(this.userVerName);
        parcel.writeInt(this.userVerCode);
        parcel.writeInt(this.pid);
        // A null array is written as length -1 and read back as null by createByteArray, so null
        // survives the round trip.
        parcel.writeByteArray(this.data);
        parcel.writeString(this.info);
        parcel.writeString(this.extras);
        parcel.writeString(this.extraData);
    }

    protected GalsaZaRequest(Parcel parcel) {
        this.version = parcel.readInt();
        this.requestId = parcel.readInt();
        this.type = parcel.readString();
        this.subType = parcel.readString();
        this.userAppId = parcel.readString();
        this.userPkgName = parcel.readString();
        this.userVerName = parcel.readString();
        this.userVerCode = parcel.readInt();
        this.pid = parcel.readInt();
        this.data = parcel.createByteArray();
        this.info = parcel.readString();
        this.extras = parcel.readString();
        this.extraData = parcel.readString();
    }
}
