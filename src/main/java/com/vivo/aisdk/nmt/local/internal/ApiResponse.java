/*
 * Holds one response's fields (id, version, api number, type, data, extras, message and result
 * code) as a mutable bean that Android can pass between processes as a Parcelable. writeToParcel,
 * the Parcel constructor used by CREATOR, and readFromParcel all walk the same eight fields in the
 * same order, so a parcel written by one can be read by the others. Any field added must go in at
 * the same position in all three.
 */
package com.vivo.aisdk.nmt.local.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接口返回数据
 */
public class ApiResponse implements Parcelable {

    private int respId;

    private String ver;

    private int api;

    private String type;


    private String data;

    private String extras ;


    private String msg;

    private int code;

    /**
     * Leaves every int field at 0 and every String at null, so a fresh response reads as code 0.
     */
    public ApiResponse() {
    }

    public int getApi() {
        return api;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getExtras() {
        return extras;
    }

    public String getMsg() {
        return msg;
    }

    public int getRespId() {
        return respId;
    }

    public String getType() {
        return type;
    }

    public String getVer() {
        return ver;
    }



    public void setApi(int api) {
        this.api = api;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRespId(int respId) {
        this.respId = respId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, except data, which prints as an empty string when
        // null.
        return "ApiResponse{" +
                "respId=" + respId +
                ", ver='" + ver + '\'' +
                ", api=" + api +
                ", type='" + type + '\'' +
                ", data=" + (data != null ? data.toString() : "") +
                ", extras='" + extras + '\'' +
                ", msg='" + msg + '\'' +
                ", code=" + code +
                '}';
    }

    /**
     * The Parcelable machinery looks up this static CREATOR to rebuild an instance, and it
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ApiResponse> CREATOR = new Parcelable.Creator<ApiResponse>() {
        @Override
        public ApiResponse createFromParcel(Parcel source) {
            return new ApiResponse(source);
        }

        @Override
        public ApiResponse[] newArray(int size) {
            return new ApiResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Overwrites this instance's fields in the write order: int, String, int, four Strings, then
     * int. A mismatch shifts every later field.
     */
    public void readFromParcel(Parcel dest) {
        respId =  dest.readInt();
        ver =    dest.readString();
        api =    dest.readInt();
        type =   dest.readString();
        data =   dest.readString();
        extras =   dest.readString();
        msg =  dest.readString();
        code =  dest.readInt();
    }

    protected ApiResponse(Parcel in) {
        respId =  in.readInt();
        ver =    in.readString();
        api =    in.readInt();
        type =   in.readString();
        data =   in.readString();
        extras =   in.readString();
        msg =  in.readString();
        code =  in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(respId);
        dest.writeString(ver);
        dest.writeInt(api);
        dest.writeString(type);
        dest.writeString(data);
        dest.writeString(extras);
        dest.writeString(msg);
        dest.writeInt(code);
    }
}
