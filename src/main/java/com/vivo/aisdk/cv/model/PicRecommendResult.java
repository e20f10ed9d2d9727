/*
 * Holds a recommendation result as a list of RecommendBean items plus string metadata. It is
 * filled either through setters or by the JSONArray constructor, which builds one bean per
 * element. toJson turns it back into a JSONObject: it writes only non-empty strings, nests
 * totalStat as a parsed object and puts the items under "data". toJsonString, the IBeanResult
 * method, serialises that object.
 */
package com.vivo.aisdk.cv.model;

import android.text.TextUtils;

import com.vivo.aisdk.cv.bean.RecommendBean;
import com.vivo.aisdk.model.IBeanResult;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicRecommendResult implements IBeanResult {
    private String message;
    private String totalStat;
    private List<RecommendBean> items;
    private boolean available;
    private String logId;
    private String subjectId;
    private String requestId;
    private String preClasses;

    public PicRecommendResult() {
    }

    public String getMessage() {
        return message;
    }

    public String getTotalStat() {
        return totalStat;
    }

    public List<RecommendBean> getItems() {
        return items;
    }

    public boolean isAvailable() {
        return available;
    }

    public String getLogId() {
        return logId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPreClasses() {
        return preClasses;
    }

    /**
     * Keys whose values are null or empty are left out rather than written as empty strings, so
     * readers must treat a missing key as unset.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(logId)) {
                json.put("logId", logId);
            }
            if (!TextUtils.isEmpty(subjectId)) {
                json.put("subjectId", subjectId);
            }
            if (!TextUtils.isEmpty(requestId)) {
                json.put("requestId", requestId);
            }
            if (!TextUtils.isEmpty(preClasses)) {
                json.put("preClasses", preClasses);
            }
            if (!TextUtils.isEmpty(message)) {
                json.put("message", message);
            }
            // totalStat must hold JSON object text; otherwise the JSONException jumps to the
            // catch, the data array is never added and the object built so far is returned.
            if (!TextUtils.isEmpty(totalStat)) {
                JSONObject totalStatJsonObject = new JSONObject(totalStat);
                json.put("totalStat", totalStatJsonObject);
            }
            // With no items the object ends without a "data" key and holds only the metadata
            // fields that were set.
            if (items == null || items.isEmpty()) {
                return json;
            }

            JSONArray jsonArray = new JSONArray();
            for (RecommendBean recommendBean : items) {
                jsonArray.put(recommendBean.toJsonObject());
            }
            json.put("data", jsonArray);
        } catch (JSONException e) {
            LogUtils.e("PicRecommendResult toJson parse error " + e);
        }

        return json;
    }

    /**
     * Same emptiness test toJson uses to decide whether "data" is written.
     */
    public boolean isItemsEmpty() {
        return items == null || items.size() == 0;
    }

    @Override
    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * Every element must be a JSON object, since getJSONObject throws otherwise and the exception
     * leaves the constructor. An empty array gives an empty, non-null item list. Only items are
     * set here; the metadata fields stay null until their setters run.
     */
    public PicRecommendResult(JSONArray jsonData) throws JSONException {
        if (jsonData == null) {
            throw new JSONException("Json data error!");
        }
        items = new ArrayList<>();
        for (int i = 0; i < jsonData.length(); i++) {
            RecommendBean bean = new RecommendBean(jsonData.getJSONObject(i));
            items.add(bean);
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTotalStat(String totalStat) {
        this.totalStat = totalStat;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setPreClasses(String preClasses) {
        this.preClasses = preClasses;
    }

    public void setItems(List<RecommendBean> items) {
        this.items = items;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
