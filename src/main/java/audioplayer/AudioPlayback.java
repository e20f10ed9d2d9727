/*
 * Contract each playback strategy meets, so AudioManager2 can pick one by source and drive it.
 */
package audioplayer;

import app.listener2.TranslateCallback;

public interface AudioPlayback {

	boolean canHandle(AudioSource source);
	AudioSource getSource();
	boolean isPlaying();
	void release();
	void setListener(TranslateCallback listener);
	void setSource(AudioSource source);
	void stop(AudioSource source);

}
