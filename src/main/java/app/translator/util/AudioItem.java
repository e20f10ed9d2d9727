package app.translator.util;

/**
 * One piece of audio to play: a file on the device or a speaker URL (the URL is preferred when
 * both are set), with a tag naming what it belongs to. Fields default to empty strings.
 */
public class AudioItem {
    private String localPath = "";
    private String speakerUrl = "";
    private String tag = "";

    public AudioItem() {
    }

    public AudioItem(String localPath, String speakerUrl) {
        this.localPath = localPath;
        this.speakerUrl = speakerUrl;
    }

    public AudioItem(String localPath, String speakerUrl, String tag) {
        this(localPath, speakerUrl);
        this.tag = tag;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getSpeakerUrl() {
        return speakerUrl;
    }

    public String getTag() {
        return tag;
    }
}
