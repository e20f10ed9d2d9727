/*
 * Holds one painting task's state as parsed from a server JSON object, and carries it across
 * processes as a Parcelable. decorateWithJSON fills the fields from a reply and keeps the source
 * object. toJsonString writes the fields back under the same keys and adds two keys that
 * decorateWithJSON never reads. writeToParcel and the Parcel constructor must handle fields in
 * exactly the same order. decorateWithJSON never touches pollingStatus or isCancel, so both
 * survive a re-parse.
 */
package com.vivo.aisdk.aigc.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Getters return the stored lists and arrays themselves, not copies, so a caller that changes them
 * changes this object.
 */
public class AIPaintingResult implements Parcelable, IAIPBean {

    private static final String TAG = "AIPaintingResult";

    private String taskId;
    private String taskType;
    private int status;
    private String model;
    private boolean finished;
    private List<String> imagesUrl;
    private List<String> imagesGaiaKey;
    private List<String> rawImagesKey;
    private int queueAhead;
    private int taskEta;
    private String taskParams;
    private List<String> imagesAudit;
    private int[] imagesAuditStatus;
    private String imagesInfo;
    // 非服务返回的字段，用于标识轮询返回的状态
    private int pollingStatus;
    private boolean isCancel;
    /**
     * The last object passed to decorateWithJSON, or one rebuilt from a parcel. It is null when
     * neither happened, or when parcel parsing failed.
     */
    private JSONObject jsonObject;

    /**
     * Apart from pollingStatus, every field keeps its Java default until decorateWithJSON or the
     * setters run.
     */
    public AIPaintingResult() {
        pollingStatus = 0;
    }


    @Override
    public void decorateWithJSON(JSONObject json) throws JSONException {
        jsonObject = json;
        if (jsonObject == null){
            return;
        }
        taskId = json.getString("task_id");
        taskType = json.optString("task_type", "");
        // task_params overwrites the field only when non-empty, so a value from an earlier parse
        // or from setTaskParams survives a reply that omits it.
        String taskParam = json.optString("task_params", "");
        if (!TextUtils.isEmpty(taskParam)) {
            taskParams = taskParam;
        }
        imagesInfo = json.optString("images_info", "");
        status = json.optInt("status", 0);
        model = json.optString("model", "");
        finished = json.optBoolean("finished", false);
        queueAhead = json.optInt("queue_ahead", 0);
        taskEta = json.optInt("task_eta", 0);
        // Each list is rebuilt as a fresh list even when its key is missing, so after a successful
        // parse the list getters return non-null, possibly empty, lists. Entries are read with
        // optString and fall back to an empty string, so ["a","b"] gives ["a","b"].
        JSONArray imageUrlArray = json.optJSONArray("images_url");
        imagesUrl = new ArrayList<>();
        if (imageUrlArray != null && imageUrlArray.length() > 0) {
            for (int i = 0; i < imageUrlArray.length(); i++) {
                String s = imageUrlArray.optString(i, "");
                imagesUrl.add(s);
            }
        }
        JSONArray imageGaiaKeyArray = json.optJSONArray("images_gaia_key");
        imagesGaiaKey = new ArrayList<>();
        if (imageGaiaKeyArray != null && imageGaiaKeyArray.length() > 0) {
            for (int i = 0; i < imageGaiaKeyArray.length(); i++) {
                String s = imageGaiaKeyArray.optString(i, "");
                imagesGaiaKey.add(s);
            }
        }

        rawImagesKey = new ArrayList<>();
        JSONArray imagesKeyArray = json.optJSONArray("raw_images_key");
        if (imagesKeyArray != null && imagesKeyArray.length() > 0) {
            for (int i = 0; i < imagesKeyArray.length(); i++) {
                String s = imagesKeyArray.optString(i, "");
                rawImagesKey.add(s);
            }
        }

        JSONArray imagesAuditArray = json.optJSONArray("images_audit");
        imagesAudit = new ArrayList<>();
        if (imagesAuditArray != null && imagesAuditArray.length() > 0) {
            for (int i = 0; i < imagesAuditArray.length(); i++) {
                String s = imagesAuditArray.optString(i, "");
                imagesAudit.add(s);
            }
        }

        JSONArray imageAuditStatusArray = json.optJSONArray("images_audit_status");
        // The array is sized to the JSON array, or 0 when the key is missing. Entries that cannot
        // be read as ints become 0, so [1,"x",2] gives {1,0,2}.
        int len = imageAuditStatusArray == null ? 0 : imageAuditStatusArray.length();
        imagesAuditStatus = new int[len];
        if (imageAuditStatusArray != null && imageAuditStatusArray.length() > 0) {
            for (int i = 0; i < imageAuditStatusArray.length(); i++) {
                int s = imageAuditStatusArray.optInt(i, 0);
                imagesAuditStatus[i] = s;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getImagesAudit() {
        return imagesAudit;
    }

    public int[] getImagesAuditStatus() {
        return imagesAuditStatus;
    }

    public List<String> getImagesGaiaKey() {
        return imagesGaiaKey;
    }

    public String getImagesInfo() {
        return imagesInfo;
    }

    public List<String> getImagesUrl() {
        return imagesUrl;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getModel() {
        return model;
    }


    public int getPollingStatus() {
        return pollingStatus;
    }

    public int getQueueAhead() {
        return queueAhead;
    }

    public List<String> getRawImagesKey() {
        return rawImagesKey;
    }

    public int getStatus() {
        return status;
    }

    public int getTaskEta() {
        return taskEta;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskParams() {
        return taskParams;
    }

    public String getTaskType() {
        return taskType;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setImagesAudit(List<String> imagesAudit) {
        this.imagesAudit = imagesAudit;
    }

    public void setImagesAuditStatus(int[] imagesAuditStatus) {
        this.imagesAuditStatus = imagesAuditStatus;
    }

    public void setImagesGaiaKey(List<String> imagesGaiaKey) {
        this.imagesGaiaKey = imagesGaiaKey;
    }

    public void setImagesInfo(String imagesInfo) {
        this.imagesInfo = imagesInfo;
    }

    public void setImagesUrl(List<String> imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPollingStatus(int pollingStatus) {
        this.pollingStatus = pollingStatus;
    }

    public void setQueueAhead(int queueAhead) {
        this.queueAhead = queueAhead;
    }

    public void setRawImagesKey(List<String> rawImagesKey) {
        this.rawImagesKey = rawImagesKey;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskEta(int taskEta) {
        this.taskEta = taskEta;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskParams(String taskParams) {
        this.taskParams = taskParams;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    @Override
    public String toJsonString() {
        // This local name shadows the field, so the stored source object is reached only as
        // this.jsonObject below.
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so null strings such as an
            // unset taskParams or model are left out of the output.
            jsonObject.put("task_id", taskId);
            jsonObject.put("task_type", taskType);
            jsonObject.put("status", status);
            jsonObject.put("model", model);
            jsonObject.put("finished", finished);
            // Null lists are skipped, but an empty list still writes an empty array, so a later
            // parse of this text yields the same empty list.
            if (imagesUrl != null) {
                jsonObject.put("images_url", new JSONArray(imagesUrl));
            }
            if (imagesGaiaKey != null) {
                jsonObject.put("images_gaia_key", new JSONArray(imagesGaiaKey));
            }
            if (rawImagesKey != null) {
                jsonObject.put("raw_images_key", new JSONArray(rawImagesKey));
            }
            jsonObject.put("queue_ahead", queueAhead);
            jsonObject.put("task_eta", taskEta);
            jsonObject.put("task_params", taskParams);
            if (imagesAudit != null) {
                jsonObject.put("images_audit", new JSONArray(imagesAudit));
            }
            if (imagesAuditStatus != null) {
                jsonObject.put("images_audit_status", new JSONArray(imagesAuditStatus));
            }
            jsonObject.put("images_info", imagesInfo);
            // pollingStatus and "iscancel" are written, but decorateWithJSON never reads them, so
            // parsing this output back loses both values.
            jsonObject.put("pollingStatus", pollingStatus);
            jsonObject.put("iscancel", isCancel);
            // The source object is nested as a string, not as an object, for example
            // "jsonObject":"{\"task_id\":\"t1\"}".
            if (this.jsonObject != null) {
                jsonObject.put("jsonObject", this.jsonObject.toString());
            }
        } catch (JSONException exception) {
            throw new RuntimeException(exception);
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        // Prefixes the class tag to the JSON text, producing AIPaintingResult{"task_id":...}.
        return TAG + toJsonString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(taskType);
        dest.writeInt(status);
        dest.writeString(model);
        dest.writeByte((byte) (finished ? 1 : 0));
        dest.writeStringList(imagesUrl);
        dest.writeStringList(imagesGaiaKey);
        dest.writeStringList(rawImagesKey);
        dest.writeInt(queueAhead);
        dest.writeInt(taskEta);
        dest.writeString(taskParams);
        dest.writeStringList(imagesAudit);
        dest.writeIntArray(imagesAuditStatus);
        dest.writeString(imagesInfo);
        dest.writeInt(pollingStatus);
        dest.writeByte((byte) (isCancel ? 1 : 0));
        // A null source object is written as an empty string, which the reader treats as absent.
        String content = jsonObject != null ? jsonObject.toString() : "";
        dest.writeString(content);
    }

    /**
     * This is the Parcelable factory, and it delegates to the protected Parcel constructor below.
     */
    public static final Creator<AIPaintingResult> CREATOR = new Creator<AIPaintingResult>() {
        @Override
        public AIPaintingResult createFromParcel(Parcel in) {
            return new AIPaintingResult(in);
        }

        @Override
        public AIPaintingResult[] newArray(int size) {
            return new AIPaintingResult[size];
        }
    };

    /**
     * Fields are read back in the exact order writeToParcel used. Null lists and arrays written
     * there come back as null, not as empty.
     */
    protected AIPaintingResult(Parcel in) {
        taskId = in.readString();
        taskType = in.readString();
        status = in.readInt();
        model = in.readString();
        finished = in.readByte() != 0;
        imagesUrl = in.createStringArrayList();
        imagesGaiaKey = in.createStringArrayList();
        rawImagesKey = in.createStringArrayList();
        queueAhead = in.readInt();
        taskEta = in.readInt();
        taskParams = in.readString();
        imagesAudit = in.createStringArrayList();
        imagesAuditStatus = in.createIntArray();
        imagesInfo = in.readString();
        pollingStatus = in.readInt();
        isCancel = in.readByte() != 0;

        String content = in.readString();
        // Empty text leaves jsonObject null. Malformed text is logged and also leaves it null,
        // instead of failing the whole read.
        if (!TextUtils.isEmpty(content)) {
            try {
                jsonObject = new JSONObject(content);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
    }


}
