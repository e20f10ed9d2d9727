/*
 * Wraps one MediaPlayer and reports its lifecycle to a registered TranslateCallback. play resets
 * the player, sets the data source and starts asynchronous preparation. onPrepared then applies
 * the global speed, starts output and reports that speaking began, while onCompletion and onError
 * report the end or a failure. pause records the position so that resume can seek back to it.
 * After release the MediaPlayer field is null, and play, stop and isPlaying return without using
 * it.
 */
package audioplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.text.TextUtils;

import app.common.AppGlobal;
import app.listener2.TranslateCallback;
import app.util.LanguageConfig;
import app.util.LogUtil2;
import app.util.PackageUtil;

import com.vivo.translator.TranslateApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	/**
	 * Set when isPlaying hits an exception; the next isPlaying call clears it, replays the current
	 * source and reports true.
	 */
	private boolean pendingResume = false;
	private MediaPlayer player = new MediaPlayer();
	/**
	 * Millisecond offset saved by pause and zeroed by play; resume acts only when it is non-zero.
	 */
	private int position;
	private int streamType = AudioManager.STREAM_MUSIC;

	private List<TranslateCallback> listeners;

	private AudioSource source;

	public void applyPlaybackSpeed() {
		try {
			LogUtil2.logDebug("AudioPlayer", "Set Speed:" + AppGlobal.radius);
			// Speeds outside 0.5–1.5 are ignored and the player keeps its current speed, e.g. 1.2
			// is applied but 2.0 is skipped.
			if (AppGlobal.radius >= 0.5f && AppGlobal.radius <= 1.5f) {
				PlaybackParams playbackParams = player.getPlaybackParams();
				playbackParams.setSpeed(AppGlobal.radius);
				player.setPlaybackParams(playbackParams);
			}
		} catch (Exception e) {
			LogUtil2.logDebug("AudioPlayer", "Set Speed:" + e.getMessage());
		}

	}

	public AudioPlayer() {
		player.setOnBufferingUpdateListener(this);
		player.setOnCompletionListener(this);
		player.setAudioStreamType(streamType);
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		listeners = new ArrayList<>();
	}

	public boolean isPlaying() {
		try {
			if (player == null) {
				return false;
			}
			if (pendingResume) {
				pendingResume = false;
				play(source);
				return true;
			}
			boolean playing = player.isPlaying();
			LogUtil2.logInfo("AudioPlayer", "isPlaying: " + playing);
			return playing;
		} catch (Exception e) {
			LogUtil2.logException("AudioPlayer", "isPlaying error： ", e);
			pendingResume = true;
			return false;
		}

	}

	public void pause() {
		try {
			if (player.isPlaying()) {
				player.pause();
				position = player.getCurrentPosition();
				for (TranslateCallback callback : listeners) {
					callback.onSourceChanged(source);
				}
			}
		} catch (IllegalStateException e) {
			LogUtil2.logException("AudioPlayer", "isPlaying error: ", e);
		}
	}

	public void play(AudioSource source) {
		if (player == null) {
			return;
		}
		if (source != null) {
			position = 0;
			this.source = source;
			try {
				player.reset();
				// setListener keeps at most one entry, so this loop leaves callback as that single
				// listener, or null when none is set.
				TranslateCallback callback = null;
				for (TranslateCallback listener : listeners) {
					callback = listener;
				}
				LogUtil2.logInfo("AudioPlayer",
						"pkgName: " + PackageUtil.getCurrentProcessName() + " foreground: "
								+ TranslateApplication.getActivityCount());
				// With no activity counted, or with the flag set, nothing is prepared; the
				// listener gets onResultReceived at once, the same call a finished playback makes.
				if (TranslateApplication.getActivityCount() == 0 || LanguageConfig.disabledFlag) {
					LogUtil2.logDebug("AudioPlayer.java",
							"current package name is : " + PackageUtil.getCurrentProcessName());
					if (callback != null) {
						callback.onResultReceived(this.source);
					}
					return;
				}
				// The speaker URL takes priority over the local path; if both are empty, no data
				// source is set before prepareAsync.
				if (!TextUtils.isEmpty(source.getSpeakerUrl())) {
					LogUtil2.logDebug("AudioPlayer", "SpeakerUrl:" + source.getSpeakerUrl());
					player.setDataSource(source.getSpeakerUrl());
				} else if (!TextUtils.isEmpty(source.getLocalPath())) {
					LogUtil2.logDebug("AudioPlayer", "LocalPath:" + source.getLocalPath());
					player.setDataSource(source.getLocalPath());
				}
				if (callback != null) {
					callback.onResultCopied(source);
				}
				player.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil2.logException("AudioPlayer", "isPlaying error: ", e);
				for (TranslateCallback listener : listeners) {
					listener
							.onStateChanged(this.source, new PlayerError(600,
									"IOE Exception"));
				}
			}
		}
	}


	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void resume() {
		try {
			// A pause at position zero, or a resume with no pause since play, does nothing.
			if (position != 0) {
				player.seekTo(position);
				if (!player.isPlaying()) {
					player.start();
					for (TranslateCallback callback : listeners) {
						callback.onResultUpdated(source);
					}
				}
			}
		} catch (IllegalStateException e) {
			LogUtil2.logException("AudioPlayer", "isPlaying error: ", e);
		}
	}

	/**
	 * Replaces all listeners, so only the latest one receives callbacks.
	 */
	public void setListener(TranslateCallback listener) {
		listeners.clear();
		listeners.add(listener);
	}

	public void setStreamType(int streamType) {
		// Calls the MediaPlayer only when the stream type actually changes.
		if (this.streamType != streamType) {
			player.setAudioStreamType(streamType);
			this.streamType = streamType;
		}
	}

	public void stop() {
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
				for (TranslateCallback callback : listeners) {
					callback.onResultCleared(source);
				}
			}
		} catch (IllegalStateException e) {
			LogUtil2.logException("AudioPlayer", "isPlaying error: ", e);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {

	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		for (TranslateCallback callback : listeners) {
			callback.onResultReceived(source);
		}
	}


	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Iterator<TranslateCallback> iterator = listeners.iterator();
		LogUtil2.logDebug("AudioPlayer", "isPlaying error:what " + what + " ,extra =" + extra);
		while (iterator.hasNext()) {
			iterator.next().onStateChanged(source, new PlayerError(what, "exception from mediaplayer"));
		}
		// Returning true marks the error as handled, so MediaPlayer does not follow it with
		// onCompletion and listeners get only onStateChanged.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		applyPlaybackSpeed();
		player.start();
		for (TranslateCallback callback : listeners) {
			callback.onResultSpoken(source);
		}
	}
}
