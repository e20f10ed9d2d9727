/*
 * Carries one vision response across process boundaries as a Parcelable. It holds identifiers, the
 * result data as a string, an optional image payload as a Bitmap or byte array, and a status code
 * with a message. setVisionInfo fills the fields from a server JSON string and maps the server's
 * code onto the local status: 200 for success, a CvConstant error code otherwise. writeToParcel,
 * the Parcel constructor and readFromParcel share one fixed field order, so a field added to one
 * of them must go at the same position in all three.
 */
package com.vivo.aisdk.cv.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vivo.aisdk.cv.CvConstant;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONObject;

public class VisionResult implements Parcelable {
    private int respId;
    private String ver;
    private int api;
    private String type;
    private String data;
    private String extras;
    private Bitmap bitmap;
    private byte[] byteArray;

    /**
     * 错误码，200：返回结果正常；非200：参照错误码
     */
    private int code;
    /**
     * 错误码及提示信息描述
     */
    private String msg;

    private ApiStat apiStat;

    public VisionResult() {
    }

    public int getRespId() {
        return respId;
    }

    public String getVer() {
        return ver;
    }

    public int getApi() {
        return api;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getExtras() {
        return extras;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    public void setRespId(int respId) {
        this.respId = respId;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setApi(int api) {
        this.api = api;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ApiStat getApiStat() {
        return apiStat;
    }

    public void setApiStat(ApiStat apiStat) {
        this.apiStat = apiStat;
    }

    /**
     * A null or empty string returns at once and leaves every field as it was.
     */
    public void setVisionInfo(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String ver = jsonObject.optString("ver");
            int id = jsonObject.optInt("id");
            // A missing "code" defaults to the server-error value, so a reply without a code
            // counts as a failure rather than a success.
            int ret = jsonObject.optInt("code", CvConstant.ResultCode.ERROR_CV_SERVER_ERROR);
            String message = jsonObject.optString("msg");
            String type = jsonObject.optString("type");
            String data = jsonObject.optString("data");

            // ver, id and type are stored whatever the outcome, so failed replies still carry
            // them.
            setVer(ver);
            setRespId(id);
            setType(type);

            // Only 0 from the server means success. For example, {"code":7,"msg":"busy"} gives
            // code ERROR_CV_SERVER_ERROR and msg "remote server error,code: 7, msg: busy", and
            // data is not set on this path.
            if (ret != 0) {
                setCode(CvConstant.ResultCode.ERROR_CV_SERVER_ERROR);
                setMsg("remote server error," + "code: " + ret + ", msg: " + message);
            } else {
                setCode(200);
                setMsg(message);
                setData(data);
            }
        } catch (Exception e) {
            // Only the JSONObject constructor can throw here, since the opt getters return
            // defaults. So for malformed text no field from the string has been set before the
            // status is marked as illegal.
            LogUtils.e("VisionResult setVisionInfo, e = " + e);
            setCode(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL);
            setMsg("parse vision info error");
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VisionResult{");
        sb.append("respId=").append(respId);
        sb.append(", ver='").append(ver).append('\'');
        sb.append(", api=").append(api);
        sb.append(", type='").append(type).append('\'');
        sb.append(", data=").append(data == null ? "" : data.toString());
        sb.append(", extras='").append(extras).append('\'');
        sb.append(", bitmap=").append(bitmap);
        sb.append(", byteArray=").append(byteArray);
        sb.append(", msg='").append(msg).append('\'');
        sb.append(", code=").append(code);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.respId);
        dest.writeString(this.ver);
        dest.writeInt(this.api);
        dest.writeString(this.type);
        dest.writeString(this.data);
        dest.writeString(this.extras);
        // writeParcelable handles a null bitmap, which readParcelable returns as null.
        dest.writeParcelable(this.bitmap, flags);
        // writeByteArray also accepts null, and createByteArray on the read side gives null back
        // for it.
        dest.writeByteArray(this.byteArray);
        dest.writeString(this.msg);
        dest.writeInt(this.code);
    }

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch would shift every later field.
     */
    protected VisionResult(Parcel in) {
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

    /**
     * The Parcelable contract requires this creator; the framework uses it to rebuild single
     * instances and typed arrays.
     */
    public static final Creator<VisionResult> CREATOR = new Creator<VisionResult>() {
        @Override
        public VisionResult createFromParcel(Parcel source) {
            return new VisionResult(source);
        }

        @Override
        public VisionResult[] newArray(int size) {
            return new VisionResult[size];
        }
    };

    /**
     * Performs the same reads as the Parcel constructor but fills an existing instance, so the two
     * must change together.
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
