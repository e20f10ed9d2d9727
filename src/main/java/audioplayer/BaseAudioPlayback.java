/*
 * Common strategy base that forwards to a shared AudioPlayer and remembers the last source it was
 * given. stop ignores its argument and stops whatever the player is playing. isPlaying can restart
 * playback through AudioPlayer's retry flag.
 */
package audioplayer;

import app.listener2.TranslateCallback;

public abstract class BaseAudioPlayback implements AudioPlayback {

	protected AudioSource source;

	protected AudioPlayer player;

	public BaseAudioPlayback(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public AudioSource getSource() {
		return source;
	}

	@Override
	public void stop(AudioSource source) {
		if (player != null) {
			player.stop();
		}
	}

	@Override
	public void setListener(TranslateCallback listener) {
		if (listener != null) {
			if (player != null) {
				player.setListener(listener);
			}
		}
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public void setSource(AudioSource source) {
		this.source = source;
	}


	@Override
	public void release() {
		if (player.isPlaying()) {
			player.stop();
		}
		player.release();
	}
}
