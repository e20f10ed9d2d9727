/*
 * Accepts any non-null source; setting a source stops current output and immediately starts
 * playing the new one.
 */
package audioplayer;

/**
 * 播放
 * 
 *
 */
public class SimpleAudioPlayback extends BaseAudioPlayback {

	public SimpleAudioPlayback(AudioPlayer player) {
		super(player);
	}

	@Override
	public boolean canHandle(AudioSource source) {
		return source != null;
	}

	@Override
	public void setSource(AudioSource source) {
		super.setSource(source);
		if (player != null) {
			player.stop();
			if (source != null) {
				player.play(source);
			}
		}
	}

}
