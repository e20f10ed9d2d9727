/*
 * Fills a response from a JSON info string, splitting it into success and error shapes, and offers
 * a short form for logs.
 */
package com.vivo.aisdk.nmt.local.internal;

import android.text.TextUtils;

import com.vivo.aisdk.nmt.local.utils.NmtLog;

import org.json.JSONObject;

/**
 * nlu响应结果
 */
public class ResponseResult extends ApiResponse {
    private static final String TAG = "ResponseResult";

    /**
     * Null or empty info leaves the object unchanged. Missing keys read as empty strings or 0,
     * except code, which defaults to 110009 and so takes the error branch.
     */
    public void setNmtInfo(String info){
        if(!TextUtils.isEmpty(info)){
            try{
                JSONObject object = new JSONObject(info);

                String ver = object.optString("ver");
                int id = object.optInt("id");
                int code = object.optInt("code", 110009);
                String msg = object.optString("msg");
                String type = object.optString("type");
                String jsonData = object.optString("jsonData");
                String bulkJsonData = object.optString("bulkJsonData");
                // When jsonData is empty, bulkJsonData is used instead. If both are empty, a
                // success sets data to an empty string.
                if (TextUtils.isEmpty(jsonData)) {
                    jsonData = bulkJsonData;
                }

                setVer(ver);
                setRespId(id);
                setType(type);

                // On error, data is left unset and msg is prefixed: code 5 with msg timeout gives
                // remote server error: timeout.
                if(code != 0){
                    setCode(code);
                    setMsg("remote server error: " + msg);
                }else{
                    setCode(0);
                    setMsg(msg);
                    setData(jsonData);
                }
            }catch (Exception e){
                NmtLog.error(TAG,"setNluInfo parse e = " + e);
                setCode(110002);
                setMsg("parse vision info error");
            }
        }
    }

    /**
     * Leaves out data and extras to keep log lines short.
     */
    public String toSimpleString(){
        return "Response{" +
                "id=" + getRespId() +
                ", ver='" + getVer() + '\'' +
                ", type='" + getType() + '\'' +
                ", msg='" + getMsg() + '\'' +
                ", code=" + getCode() +
                '}';
    }

}
