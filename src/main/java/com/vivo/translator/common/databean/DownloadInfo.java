/*
 * Mutable record of an algorithm resource download. It tracks progress in curProgress against
 * fileSize, pause and cancel flags, an error code, a processing step, the resource name, a status
 * and a message. Fields are package-private, so classes in this package may set them directly as
 * well as through the setters.
 */
package com.vivo.translator.common.databean;

import keep.ModelKeep;

@ModelKeep
public class DownloadInfo {

    /** 当前下载进度 */
    long curProgress;
    /** 文件总大小 */
    long fileSize;
    /** 是否暂停 */
    boolean isPause = false;
    /** 是否取消 */
    boolean isCancel = false;
    /** 错误码 */
    int code;
    /** 处理当前阶段的步骤 */
    int step = 0;
    /** 算法资源名 */
    String algorithmResName;
    /** 算法资源文件下载状态 */
    int status;

    /**
     * msg is the only field left out of toString, so a printed DownloadInfo does not show it.
     */
    String msg;

    public long getCurProgress() {
        return curProgress;
    }

    /**
     * Nothing ties curProgress to fileSize; e.g. 512 against 2048 gives 25 percent only when a
     * caller divides, and fileSize starts at 0, so it must be checked before dividing.
     */
    public void setCurProgress(long curProgress) {
        this.curProgress = curProgress;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Both flags start false and change only through their setters.
     */
    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getAlgorithmResName() {
        return algorithmResName;
    }

    public void setAlgorithmResName(String algorithmResName) {
        this.algorithmResName = algorithmResName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "curProgress=" + curProgress +
                ", fileSize=" + fileSize +
                ", isPause=" + isPause +
                ", isCancel=" + isCancel +
                ", code=" + code +
                ", step=" + step +
                ", algorithmResName='" + algorithmResName + '\'' +
                ", status=" + status +
                '}';
    }
}
