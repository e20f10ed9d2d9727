/*
 * Holds one vision request as mutable fields filled through setters, and carries it between
 * processes as an Android Parcelable. writeToParcel writes the fields in a fixed order. The Parcel
 * constructor used by CREATOR and readFromParcel read them back in that same order, so the three
 * methods must change together. The timeout field sits outside that layout and is read by
 * DataConverter through getTimeout. toString hides the appKey value in log text.
 */
package com.vivo.aisdk.cv.local.internal;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ApiRequest implements Parcelable {
    // 请求id
    private int reqId;

    // 能力类型
    private int api;

    // 识别类型/功能名/方法名 等
    private String type;

    // 版本号
    private String ver;

    // 应用appid
    private String appId;

    // 应用appKey
    private String appKey;

    // 应用指纹
    private String fp;

    // 用户包名
    private String userPkg;

    // 用户版本
    private String userVer;

    // 用户版本号
    private int userVerCode;

    // 请求方进程id
    private int pid;

    // 保留字段，用于扩展
    private String extras;

    // 传入具体的参数
    private String data;

    // bitmap方式传入图片数据
    private Bitmap bitmap;

    // bytes数据格式的图片数据
    private byte[] byteArray;

    // 文件方式传入图片数据
    private String filePath;

    /**
     * Not part of the parcel layout. A request rebuilt by the Parcel constructor has timeout 0,
     * and readFromParcel keeps whatever value the object already held.
     */
    private long timeout;

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public int getReqId() {
        return reqId;
    }

    public int getApi() {
        return api;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getVer() {
        return ver;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getFp() {
        return fp;
    }

    public String getUserPkg() {
        return userPkg;
    }

    public String getUserVer() {
        return userVer;
    }

    public int getUserVerCode() {
        return userVerCode;
    }

    public int getPid() {
        return pid;
    }

    public String getExtras() {
        return extras;
    }

    public String getData() {
        return data;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    public String getFilePath() {
        return filePath;
    }

    public ApiRequest() {
    }

    public void setApi(int api) {
        this.api = api;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public void setUserPkg(String userPkg) {
        this.userPkg = userPkg;
    }

    public void setUserVer(String userVer) {
        this.userVer = userVer;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setReqId(int reqId) {
        this.reqId = reqId;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setUserVerCode(int userVerCode) {
        this.userVerCode = userVerCode;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    /**
     * appKey prints as *** when set and as null when unset. byteArray is concatenated directly, so
     * the array reference appears rather than its bytes.
     */
    @Override
    public String toString() {
        return "ApiRequest{" +
                "reqId=" + reqId +
                ", api=" + api +
                ", type='" + type + '\'' +
                ", ver='" + ver + '\'' +
                ", appId='" + appId + '\'' +
                // appKey不输出明文
                ", appKey='" + (appKey != null ? "***" : null) + '\'' +
                ", fp='" + fp + '\'' +
                ", userPkg='" + userPkg + '\'' +
                ", userVer='" + userVer + '\'' +
                ", userVerCode='" + userVerCode + '\'' +
                ", pid=" + pid +
                ", extras='" + extras + '\'' +
                ", data=" + (data != null ? data.toString() : "") +
                ", bitmap=" + bitmap +
                ", byteArray=" + byteArray +
                ", filePath=" + filePath +
                '}';
    }

    /**
     * This order defines the layout: reqId and api as ints, then strings and ints in field order,
     * the bitmap through writeParcelable, the byte array with its length, then filePath. A null
     * byteArray is written as length -1, and createByteArray reads it back as null. Adding or
     * moving a field means editing both readers in the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.reqId);
        dest.writeInt(this.api);
        dest.writeString(this.type);
        dest.writeString(this.ver);
        dest.writeString(this.appId);
        dest.writeString(this.appKey);
        dest.writeString(this.fp);
        dest.writeString(this.userPkg);
        dest.writeString(this.userVer);
        dest.writeInt(this.userVerCode);
        dest.writeInt(this.pid);
        dest.writeString(this.extras);
        dest.writeString(this.data);
        dest.writeParcelable(this.bitmap, flags);
        dest.writeByteArray(this.byteArray);
        dest.writeString(this.filePath);
    }

    /**
     * Reads in exactly the writeToParcel order, since one misplaced read shifts every later field.
     * Bitmap's class loader is passed so that readParcelable can rebuild the Bitmap.
     */
    protected ApiRequest(Parcel in) {
        this.reqId = in.readInt();
        this.api = in.readInt();
        this.type = in.readString();
        this.ver = in.readString();
        this.appId = in.readString();
        this.appKey = in.readString();
        this.fp = in.readString();
        this.userPkg = in.readString();
        this.userVer = in.readString();
        this.userVerCode = in.readInt();
        this.pid = in.readInt();
        this.extras = in.readString();
        this.data = in.readString();
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.byteArray = in.createByteArray();
        this.filePath = in.readString();
    }

    /**
     * Parcel readers use this to rebuild requests. createFromParcel delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<ApiRequest> CREATOR = new Parcelable.Creator<ApiRequest>() {
        @Override
        public ApiRequest createFromParcel(Parcel source) {
            return new ApiRequest(source);
        }

        @Override
        public ApiRequest[] newArray(int size) {
            return new ApiRequest[size];
        }
    };

    public long getTimeout() {
        return timeout;
    }

    /**
     * Refills an existing instance with the same reads as the constructor, for callers that reuse
     * one object. timeout is left untouched.
     */
    public void readFromParcel(Parcel in) {
        this.reqId = in.readInt();
        this.api = in.readInt();
        this.type = in.readString();
        this.ver = in.readString();
        this.appId = in.readString();
        this.appKey = in.readString();
        this.fp = in.readString();
        this.userPkg = in.readString();
        this.userVer = in.readString();
        this.userVerCode = in.readInt();
        this.pid = in.readInt();
        this.extras = in.readString();
        this.data = in.readString();
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.byteArray = in.createByteArray();
        this.filePath = in.readString();
    }
}
