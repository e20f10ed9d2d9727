package com.vivo.ai.gpt.kit.locallm;

import java.util.ArrayList;
import java.util.List;

/**
 * What the on-device model offers for a request: whether the device may download the model, and
 * the models that can serve it.
 */
public class SupportInfo {
    private boolean supportLLMDownload;
    private List<ModelInfo> modelInfos = new ArrayList<>();

    public boolean isSupportLLMDownload() {
        return supportLLMDownload;
    }

    public void setSupportLLMDownload(boolean supportLLMDownload) {
        this.supportLLMDownload = supportLLMDownload;
    }

    public List<ModelInfo> getModelInfos() {
        return modelInfos;
    }

    public void setModelInfos(List<ModelInfo> modelInfos) {
        this.modelInfos = modelInfos;
    }

    @Override
    public String toString() {
        return "SupportInfo{supportLLMDownload=" + supportLLMDownload + ", modelInfos=" + modelInfos + "}";
    }
}
