/*
 * Describes one playable item: a local file path, a remote speaker URL and a tag, each an empty
 * string rather than null unless a constructor passes null, and none changed after construction.
 */
package audioplayer;

public class AudioSource {

	private String localPath = "";

	private String speakerUrl = "";

	private String tag = "";


	public AudioSource() {
	}

	public String getTag() {
		return tag;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getSpeakerUrl() {
		return speakerUrl;
	}


	public AudioSource(String localPath, String speakerUrl) {
		this.localPath = localPath;
		this.speakerUrl = speakerUrl;
	}

	public AudioSource(String localPath, String speakerUrl, String tag) {
		this.localPath = localPath;
		this.speakerUrl = speakerUrl;
		this.tag = tag;
	}

};
