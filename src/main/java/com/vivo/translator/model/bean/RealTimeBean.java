/*
 * Describes one saved real-time translation session: id, title, languages, full source and
 * translated text, date, recording and export paths, a list of detail entries, recording duration,
 * selection and recording flags, a task type and a task state. Apart from getRecordDuration, which
 * raises short or unset durations to 1000, each accessor reads or writes one field. The static
 * values name the states that titleState takes.
 */
package com.vivo.translator.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RealTimeBean implements Serializable {

    public static int IDLE = 0;
    public static int QUEUED = 1;
    public static int PROCESSING = 2;
    public static int COMPLETED = 3;
    public static int FAIL = -1;

    private String id;
    private String title;
    private String fromLanCode;
    private String toLanCode;
    private String originText;
    private String translateText;
    /**
     * A boxed Long, so it stays null until setDate is called, as do recordDuration and the other
     * object fields.
     */
    private Long date;
    private String recordPath;
    private String exportTextPath;
    private String exportRecordPath;
    /**
     * Held by reference: setDatas stores the caller's list and getDatas returns that same list,
     * not a copy.
     */
    private ArrayList<RealTimeDetailBean> datas;

    private Long recordDuration;//录音时长
    private boolean checkedState = false;//是否选中
    private boolean isRecorded;//是否保存录音
    private int taskType;//标识是否具备保存自己的翻译结果和录音的权限
    //当前翻译任务状态
    //FAIL = -1;//任务失败
    //IDLE = 0;//初始状态
    //QUEUED = 1;//任务在队列中
    //PROCESSING = 2;//任务处理中
    //COMPLETED = 3;//任务完成
    private int titleState = IDLE;

    public ArrayList<RealTimeDetailBean> getDatas() {
        return datas;
    }

    public Long getDate() {
        return date;
    }

    public String getExportRecordPath() {
        return exportRecordPath;
    }

    public String getExportTextPath() {
        return exportTextPath;
    }

    public String getFromLanCode() {
        return fromLanCode;
    }

    public String getId() {
        return id;
    }

    public String getOriginText() {
        return originText;
    }

    /**
     * Values below 1000 are reported as 1000. For example, 350 reads as 1000, while 1000 and 4200
     * pass through. An unset value also reads as 1000.
     */
    public Long getRecordDuration() {
        // The null check must come first, because comparing a null Long with 1000L would unbox it
        // and throw NullPointerException.
        if (recordDuration == null || recordDuration < 1000L) {
            return 1000L;
        }
        return recordDuration;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public int getTaskType() {
        return taskType;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleState() {
        return titleState;
    }

    public String getToLanCode() {
        return toLanCode;
    }

    public String getTranslateText() {
        return translateText;
    }

    public boolean isCheckedState() {
        return checkedState;
    }

    public boolean isRecorded() {
        return isRecorded;
    }

    public void setCheckedState(boolean checkedState) {
        this.checkedState = checkedState;
    }

    public void setDatas(ArrayList<RealTimeDetailBean> datas) {
        this.datas = datas;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setExportRecordPath(String exportRecordPath) {
        this.exportRecordPath = exportRecordPath;
    }

    public void setExportTextPath(String exportTextPath) {
        this.exportTextPath = exportTextPath;
    }

    public void setFromLanCode(String fromLanCode) {
        this.fromLanCode = fromLanCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOriginText(String originText) {
        this.originText = originText;
    }

    /**
     * Stores the raw value, null or below 1000 included; only the getter applies the minimum, so
     * toString prints the raw value.
     */
    public void setRecordDuration(Long recordDuration) {
        this.recordDuration = recordDuration;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRecorded(boolean recorded) {
        isRecorded = recorded;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Accepts any int; nothing in this class checks it against the state values above.
     */
    public void setTitleState(int titleState) {
        this.titleState = titleState;
    }

    public void setToLanCode(String toLanCode) {
        this.toLanCode = toLanCode;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    @Override
    public String toString() {
        return "RealTimeBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", fromLanCode='" + fromLanCode + '\'' +
                ", toLanCode='" + toLanCode + '\'' +
                ", originText='" + originText + '\'' +
                ", translateText='" + translateText + '\'' +
                ", date=" + date +
                ", recordPath='" + recordPath + '\'' +
                ", exportTextPath='" + exportTextPath + '\'' +
                ", exportRecordPath='" + exportRecordPath + '\'' +
                ", datas=" + datas +
                ", recordDuration=" + recordDuration +
                ", checkedState=" + checkedState +
                ", isRecorded=" + isRecorded +
                '}';
    }
}
