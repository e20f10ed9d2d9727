/*
 * Turns an ApiRequest into the info objects handed to the translation service, in two variants
 * that share one JSON envelope. Each method combines per-request fields with process-wide identity
 * values read from LocalNmtGlobalHolder, serialises them to a JSON string and stores it as the
 * info. A null request, or any exception while building, yields null, so callers must check the
 * result.
 */
package com.vivo.aisdk.nmt.local.internal;

import com.vivo.aisdk.nmt.local.LocalNmtGlobalHolder;
import com.vivo.aisdk.nmt.local.utils.NmtLog;
import com.vivo.aiservice.nmt.TranslatorInfo;
import com.vivo.aiservice.nmt.TranslatorInfoV2;

import org.json.JSONObject;

/**
 * 数据转换类
 */
public class DataConverter {
    private static final String TAG = "DataCovert";
    private static String lastInfo;
    private static int counter;
    private DataConverter(){

    }

    /**
     * Version-one form: the info object gets type 0 and the JSON string, and no other settings are
     * applied.
     */
    public static TranslatorInfo toTranslatorInfo(ApiRequest request) {
      if(request != null){
          try{
            TranslatorInfo translatorInfo = new TranslatorInfo();
            translatorInfo.setType(0);
              // The ver key (fixed at 1), id and the caller identity keys are common to both
              // variants. The identity values are read from the global holder at call time.
              JSONObject jsonObject = new JSONObject();
              jsonObject.put("ver", 1);
              jsonObject.put("id", request.getReqId());
              jsonObject.put("pid", LocalNmtGlobalHolder.getPid());
              jsonObject.put("appId", LocalNmtGlobalHolder.getAppId());
              jsonObject.put("appKey", LocalNmtGlobalHolder.getAppKey());
              jsonObject.put("fp",LocalNmtGlobalHolder.getFp());
              jsonObject.put("userPkg",LocalNmtGlobalHolder.getUserPkg());
              jsonObject.put("userVer",LocalNmtGlobalHolder.getUserVer());
              jsonObject.put("userVerCode",LocalNmtGlobalHolder.getUserVerCode());

              //简单info
              jsonObject.put("type", request.getType());
              // The payload goes under data, and the extras key is filled from getMsg(), not
              // getExtras(). These key names make up the string that is sent.
              jsonObject.put("data", request.getPayload());
              jsonObject.put("extras", request.getMsg());

              String info = jsonObject.toString();
              translatorInfo.setInfo(info);

              // info 含 appKey，日志只记录 id 和 type
              NmtLog.debug(TAG, "covertReqData visionInfo id =" + request.getReqId() + " type =" + request.getType());
              return translatorInfo;
          }catch (Exception e){
              NmtLog.error(TAG,"covertReqData req " + request.toString() + "error e = " + e);
          }
      }

      return null;
    }

    /**
     * Version-two form: it uses the same envelope, but the info object gets mode 2 and a threshold
     * of 600*1024 = 614400.
     */
    public static TranslatorInfoV2 toTranslatorInfoV2(ApiRequest request) {
        if(request != null){
            try{
                TranslatorInfoV2 translatorInfo = new TranslatorInfoV2();
                translatorInfo.setMode(2);
                translatorInfo.setAsmThreshold(600*1024);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ver", 1);
                jsonObject.put("id", request.getReqId());
                jsonObject.put("pid", LocalNmtGlobalHolder.getPid());
                jsonObject.put("appId", LocalNmtGlobalHolder.getAppId());
                jsonObject.put("appKey", LocalNmtGlobalHolder.getAppKey());
                jsonObject.put("fp",LocalNmtGlobalHolder.getFp());
                jsonObject.put("userPkg",LocalNmtGlobalHolder.getUserPkg());
                jsonObject.put("userVer",LocalNmtGlobalHolder.getUserVer());
                jsonObject.put("userVerCode",LocalNmtGlobalHolder.getUserVerCode());

                //简单info
                jsonObject.put("type", request.getType());
                jsonObject.put("data", request.getPayload());
                jsonObject.put("extras", request.getMsg());

                String info = jsonObject.toString();
                translatorInfo.setInfo(info);

                // info 含 appKey，日志只记录 id 和 type
                NmtLog.debug(TAG, "covertReqDataV2 visionInfo id =" + request.getReqId() + " type =" + request.getType());
                return translatorInfo;
            }catch (Exception e){
                NmtLog.error(TAG,"covertReqDataV2 req " + request.toString() + "error e = " + e);
            }
        }
        return null;
    }
}
