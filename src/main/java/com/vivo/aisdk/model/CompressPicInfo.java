package com.vivo.aisdk.model;

/**
 * Sizes of a picture before and after the SDK compressed it for upload; points the server gives
 * on the compressed picture are scaled back with them (-1 when a size is unknown).
 */
public class CompressPicInfo {
    public int oriW = -1;
    public int oriH = -1;
    public int compressW = -1;
    public int compressH = -1;

    public CompressPicInfo() {
    }

    public CompressPicInfo(int oriW, int oriH, int compressW, int compressH) {
        this.oriW = oriW;
        this.oriH = oriH;
        this.compressW = compressW;
        this.compressH = compressH;
    }

    @Override
    public String toString() {
        return "CompressPicInfo{ori=" + oriW + "x" + oriH + ", compress=" + compressW + "x" + compressH + "}";
    }
}
