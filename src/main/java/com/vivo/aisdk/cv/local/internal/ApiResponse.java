/*
 * Holds the result for one request: text data, optional bitmap or byte results, and a code and
 * message. It crosses processes as a Parcelable. writeToParcel fixes the field order, and the
 * Parcel constructor used by CREATOR and readFromParcel read in that same order, so all three must
 * be edited together. Unlike ApiRequest, every field of this class is part of the parcel.
 */
package com.vivo.aisdk.cv.local.internal;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ApiResponse implements Parcelable {
    // 回调id
    private int respId;

    // 返回值版本
    private String ver;

    // 能力类型
    private int api;

    // 对应请求类型
    private String type;

    // 结果数据
    private String data;

    // 扩展字段
    private String extras;

    // bitmap结果
    private Bitmap bitmap;

    // bytes结果
    private byte[] byteArray;

    // 结果描述信息
    private String msg;

    // 结果code
    private int code;

    public int getApi() {
        return api;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getByteArray() {
        return byteArray;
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

    public ApiResponse() {
    }

    public void setApi(int api) {
        this.api = api;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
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

    /**
     * Unlike ApiRequest, no field is masked here. data prints as an empty string when it is null.
     */
    @Override
    public String toString() {
        return "ApiResponse{" +
                "respId=" + respId +
                ", ver='" + ver + '\'' +
                ", api=" + api +
                ", type='" + type + '\'' +
                ", data=" + (data != null ? data.toString() : "") +
                ", extras='" + extras + '\'' +
                ", bitmap=" + bitmap +
                ", byteArray=" + byteArray +
                ", msg='" + msg + '\'' +
                ", code=" + code +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Layout: respId, ver, api, type, data, extras, bitmap, byteArray, msg, code. Here ver comes
     * before api, the reverse of ApiRequest's order. A null bitmap or byteArray is written as a
     * null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.respId);
        dest.writeString(this.ver);
        dest.writeInt(this.api);
        dest.writeString(this.type);
        dest.writeString(this.data);
        dest.writeString(this.extras);
        dest.writeParcelable(this.bitmap, flags);
        dest.writeByteArray(this.byteArray);
        dest.writeString(this.msg);
        dest.writeInt(this.code);
    }

    /**
     * Must match writeToParcel read for read. A readInt where a readString belongs would corrupt
     * every field after it.
     */
    protected ApiResponse(Parcel in) {
        this.respId = in.readInt();
        this.ver = in.readString();
        this.api = in.readInt();
        this.type = in.readString();
        this.data = in.readString();
        this.extras = in.readString();
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.byteArray = in.createByteArray();
        this.msg = in.readString();
        this.code = in.readInt();
    }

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

    /**
     * Overwrites every field of this instance in the constructor's order, so a reused object keeps
     * nothing from its earlier state.
     */
    public void readFromParcel(Parcel in) {
        this.respId = in.readInt();
        this.ver = in.readString();
        this.api = in.readInt();
        this.type = in.readString();
        this.data = in.readString();
        this.extras = in.readString();
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.byteArray = in.createByteArray();
        this.msg = in.readString();
        this.code = in.readInt();
    }
}
