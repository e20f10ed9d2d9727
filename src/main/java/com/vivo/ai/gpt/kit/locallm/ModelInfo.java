package com.vivo.ai.gpt.kit.locallm;

/**
 * One on-device model as the agent describes it: name, whether it is downloaded, its version, and its extra
 * data (a JSON object: localBusinessSupport, deviceBusinessSupport ...).
 */
public class ModelInfo {
    private String modelName;
    private boolean downloaded;
    private int modelVersion;
    private String extraData;

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public boolean getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getModelVersion() {
        return modelVersion;
    }

    public void setModelVersion(int modelVersion) {
        this.modelVersion = modelVersion;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        return "ModelInfo{modelName=" + modelName + ", downloaded=" + downloaded + ", modelVersion=" + modelVersion + ", extraData=" + extraData + "}";
    }
}
