// Stands in for the AI brief app's parcel type com.vivo.aibrief.service.BriefRequest (that app's
// SDK, not in the tree): the request fields the callers read and write, sent as a Parcelable.
package com.vivo.aibrief.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class BriefRequest implements Parcelable {
    private String requestId = UUID.randomUUID().toString();
    private int engineType;
    private int skillType;
    private int publicDataType;
    private int priority;
    private int modelType;
    private int checkUpdate;
    private String text;
    private String fileUri;
    private String mimeType;
    private Bundle bundle;

    public BriefRequest() {
    }

    protected BriefRequest(Parcel in) {
        requestId = in.readString();
        engineType = in.readInt();
        skillType = in.readInt();
        publicDataType = in.readInt();
        priority = in.readInt();
        modelType = in.readInt();
        checkUpdate = in.readInt();
        text = in.readString();
        fileUri = in.readString();
        mimeType = in.readString();
        bundle = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<BriefRequest> CREATOR = new Creator<BriefRequest>() {
        @Override
        public BriefRequest createFromParcel(Parcel in) {
            return new BriefRequest(in);
        }

        @Override
        public BriefRequest[] newArray(int size) {
            return new BriefRequest[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeInt(engineType);
        dest.writeInt(skillType);
        dest.writeInt(publicDataType);
        dest.writeInt(priority);
        dest.writeInt(modelType);
        dest.writeInt(checkUpdate);
        dest.writeString(text);
        dest.writeString(fileUri);
        dest.writeString(mimeType);
        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public int getEngineType() { return engineType; }
    public void setEngineType(int engineType) { this.engineType = engineType; }
    public int getSkillType() { return skillType; }
    public void setSkillType(int skillType) { this.skillType = skillType; }
    public int getPublicDataType() { return publicDataType; }
    public void setPublicDataType(int publicDataType) { this.publicDataType = publicDataType; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public int getModelType() { return modelType; }
    public void setModelType(int modelType) { this.modelType = modelType; }
    public int getCheckUpdate() { return checkUpdate; }
    public void setCheckUpdate(int checkUpdate) { this.checkUpdate = checkUpdate; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getFileUri() { return fileUri; }
    public void setFileUri(String fileUri) { this.fileUri = fileUri; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public Bundle getBundle() { return bundle; }
    public void setBundle(Bundle bundle) { this.bundle = bundle; }
}
