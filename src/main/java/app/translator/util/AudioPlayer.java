/*
 * Plays one AudioItem at a time through a single MediaPlayer and reports player events to
 * StateCallback listeners. play resets the player, picks the speaker URL or the local path, and
 * calls prepareAsync. The player then calls onPrepared, which applies the shared playback speed
 * and starts playback, and later calls onCompletion or onError. currentSource is the item that
 * every callback reports. When TranslateConfig.translateEnabled is set, play does not load
 * anything and only notifies the listener.
 */
package app.translator.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.text.TextUtils;

import app.common.AppGlobal;
import app.language.TranslateConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The player is given this object as its buffering, completion, prepared and error listener in the
 * constructor, so the overrides below run on its events.
 */
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private MediaPlayer player;

    private AudioItem currentSource;
    private int seekPosition;

    /**
     * This value is applied to the player in the constructor, and setStreamType only calls the
     * player when the value changes.
     */
    private int streamType = AudioManager.STREAM_MUSIC;

    /**
     * This flag is set when isPlaying throws. The next isPlaying call clears it and replays
     * currentSource.
     */
    private boolean pendingResume = false;
    /**
     * This is a raw list of StateCallback. setListener clears it before adding, so after that call
     * it holds exactly one entry.
     */
    private List listeners;

    public AudioPlayer() {
        player = new MediaPlayer();
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
        player.setAudioStreamType(streamType);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        listeners = new ArrayList();
    }

    public void setStreamType(int streamType) {
        if (this.streamType != streamType) {
            player.setAudioStreamType(streamType);
            this.streamType = streamType;
        }
    }

    /**
     * The method does nothing when the item is null or the player field is null.
     */
    public void play(AudioItem item) {
        if (player != null && item != null) {
            seekPosition = 0;
            currentSource = item;

            try {
                // reset returns the player to the idle state, so a new data source can be set even
                // if something is playing.
                player.reset();
                StateCallback cb = null;
                Iterator iterator = listeners.iterator();
                // Only the last listener in the list ends up in cb. cb stays null when no listener
                // is registered.
                while (iterator.hasNext()) {
                    cb = (StateCallback) iterator.next();
                }

                // In this branch the player stays idle after the reset. No source is set and no
                // prepare is started; the listener only gets onPrepare for the item.
                if (TranslateConfig.translateEnabled) {
                    LogUtils2.debug("AudioPlayer.java", "current package name is : " + PackageUtil.getCurrentProcessName());
                    if (cb != null) {
                        cb.onPrepare(currentSource);
                    }
                    return;
                }

                // 优先使用远程地址，否则使用本地路径
                if (!TextUtils.isEmpty(item.getSpeakerUrl())) {
                    LogUtils2.debug("AudioPlayer", "SpeakerUrl:" + item.getSpeakerUrl());
                    player.setDataSource(item.getSpeakerUrl());
                } else if (!TextUtils.isEmpty(item.getLocalPath())) {
                    LogUtils2.debug("AudioPlayer", "LocalPath:" + item.getLocalPath());
                    player.setDataSource(item.getLocalPath());
                }
                // The last listener gets onRelease before preparation starts, not after it ends.
                if (null != cb) {
                    cb.onRelease(item);
                }
                // prepareAsync returns at once and playback begins in onPrepared. If both the URL
                // and the path are empty, no source was set, so prepareAsync throws
                // IllegalStateException. That exception is caught below and reported as code 600.
                player.prepareAsync();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils2.error("AudioPlayer", "isPlaying error: ", e);
                // Every listener gets onUpdate with code 600, whatever the exception was.
                Iterator iterator2 = listeners.iterator();
                while (iterator2.hasNext()) {
                    ((StateCallback) iterator2.next()).onUpdate(this.currentSource, new IntStringPair(600, "IOE Exception"));
                }
                return;
            }
        }

    }

    public void setListener(StateCallback callback) {
        listeners.clear();
        listeners.add(callback);
    }

    public boolean isPlaying() {
        try {
            if (player == null) {
                return false;
            }
            // After an earlier failure this call replays currentSource and returns true without
            // asking the player.
            if (pendingResume) {
                boolean autoplay = true;
                pendingResume = false;
                play(currentSource);
                return autoplay;
            }
            // If the player throws here, for example because it has been released, the catch sets
            // pendingResume and the method returns false.
            boolean v = player.isPlaying();
            LogUtils2.info("AudioPlayer", "isPlaying: " + v);
            return v;
        } catch (Exception e) {
            LogUtils2.error("AudioPlayer", "isPlaying error： ", e);
            this.pendingResume = true;
        }
        return false;
    }

    public void release() {
        if (player != null) {
            player.release();
        }
    }

    /**
     * This method acts only when a nonzero seek position is stored. Listeners get onDismiss only
     * when it starts a player that was not already playing.
     */
    public void resumeFromPosition() {
        try {
            if (this.seekPosition != 0) {
                this.player.seekTo(this.seekPosition);
                if (!this.player.isPlaying()) {
                    this.player.start();
                    Iterator iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        ((StateCallback) iterator.next()).onDismiss(this.currentSource);
                    }
                }
            }
        } catch (IllegalStateException e) {
            LogUtils2.error("AudioPlayer", "isPlaying error: ", e);
        }
    }

    public void applyPlaybackSpeed() {
        try {
            LogUtils2.debug("AudioPlayer", "Set Speed:" + AppGlobal.playbackSpeed);
            // The bounds are inclusive, so 0.5 and 1.5 are applied. A value such as 2.0 is ignored
            // and the player keeps its current speed.
            if (AppGlobal.playbackSpeed >= 0.5f && AppGlobal.playbackSpeed <= 1.5f) {
                PlaybackParams playbackParams = this.player.getPlaybackParams();
                playbackParams.setSpeed(AppGlobal.playbackSpeed);
                this.player.setPlaybackParams(playbackParams);
            }
        } catch (Exception exception) {
            LogUtils2.debug("AudioPlayer", "Set Speed:" + exception.getMessage());
        }
    }

    public void pause() {
        try {
            // Listeners get onHide only if the player was playing. After stop the player has to go
            // through play, with reset and prepare, before it can sound again.
            if (this.player != null && this.player.isPlaying()) {
                this.player.stop();// 停止播放器
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    ((StateCallback) iterator.next()).onHide(this.currentSource);
                }
            }
        } catch (IllegalStateException e) {
            LogUtils2.error("AudioPlayer", "isPlaying error: ", e);
        }
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * The end of playback reaches listeners as onPrepare for the current item.
     */
    public void onCompletion(MediaPlayer mp) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((StateCallback) iterator.next()).onPrepare(this.currentSource);
        }

    }

    public void onPrepared(MediaPlayer mp) {
        // The speed is set before start so that playback begins at that speed.
        applyPlaybackSpeed();
        this.player.start();
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((StateCallback) iterator.next()).onShow(this.currentSource);
        }
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        Iterator iterator = listeners.iterator();
        LogUtils2.debug("AudioPlayer", "isPlaying error:what " + what + " ,extra =" + extra);
        while (iterator.hasNext()) {
            ((StateCallback) iterator.next()).onUpdate(this.currentSource, new IntStringPair(what, "exception from mediaplayer"));
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

}
