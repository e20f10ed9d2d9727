/*
 * Sends playback requests to a list of playback strategies that all share one AudioPlayer. play
 * stores the source and listener, then startPlayback passes them to the first strategy that
 * accepts the source. pause and resume go straight to the shared player. release and pauseAll stop
 * each strategy that reports playing and then empty a cached audio folder; release also releases
 * each strategy.
 */
package audioplayer;

import android.media.AudioManager;

import app.listener2.TranslateCallback;
import app.util.LogUtil2;
import app.util.SystemPropertyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放
 * 
 *
 */
public class AudioManager2 {

       /**
        * Filled once by initStrategies with a single SimpleAudioPlayback and searched in order, so
        * the first strategy that matches wins.
        */
       private List<AudioPlayback> strategies;
       private AudioPlayer player;
	private int streamType = AudioManager.STREAM_MUSIC;

	private AudioSource currentSource;
	private TranslateCallback listener;

	public AudioManager2() {
		initStrategies();
	}

	public void release() {
		for (AudioPlayback strategy : strategies) {
			if (strategy.isPlaying()) {
				strategy.stop(strategy.getSource());
			}
			strategy.release();
		}

		clearTtsCache();
	}


	public boolean isPlaying() {
		for (AudioPlayback strategy : strategies) {
			if (strategy.isPlaying()) {
				return true;
			}
		}
		return false;
	}


    /**
     * Deletes only when the system property is absent or reads exactly "true"; any exception from
     * the lookup or the deletion is logged and swallowed.
     */
    private void clearTtsCache(){
		try{
			String ttsclear_switch = SystemPropertyUtil.get("persist.aisdk.nmt.tts.clear","true");
			if("true".equals(ttsclear_switch)){
				deleteFiles("/storage/emulated/0/vivo/SpeechSdk/com.vivo.translator/tts/audio/");
			}
		}catch(Exception e){
			LogUtil2.logError("PlayManager","clearLocalMp3Folder fail");
		}
	}

	/***
	 * 删除本地mp3目录下文件
	 * */
	private void deleteFiles(String Path) {
		File ls;
		File file = new File(Path);
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			ls = file;
			if (ls.listFiles() == null) {
				return;
			}
			// Deletes only the direct children and logs each result; File.delete fails on a
			// non-empty directory, so nested folders that hold files stay.
			File[] rmFile = ls.listFiles();
			for (int i = 0; i < rmFile.length; i++) {
				File child = rmFile[i];
				boolean isDeleteSuccess = child.delete();
				LogUtil2.logInfo("PlayManager","delAllFile deleted result: " + isDeleteSuccess);
			}
		}
	}

	public void pause() {
		player.pause();
	}

	public void pauseAll() {
		for (AudioPlayback strategy : strategies) {
			if (strategy.isPlaying()) {
				strategy.stop(strategy.getSource());
			}
		}

		clearTtsCache();
	}

	// 播放
	public void play(AudioSource source, TranslateCallback listener) {
		this.listener = listener;
		this.currentSource = source;
		startPlayback();
	}

	// 继续
	public void resume() {
		player.resume();
	}

	// 播放
	private void startPlayback() {
		player.setStreamType((streamType));
		for (AudioPlayback strategy : strategies) {
			if (strategy.canHandle(currentSource)) {
				// The listener must be set before setSource, because SimpleAudioPlayback.setSource
				// starts playback at once. A null source matches no strategy, so nothing plays.
				strategy.setListener(listener);
				strategy.setSource(currentSource);
				strategy.isPlaying();
				break;
			}
		}
	}

	private void initStrategies() {
		strategies = new ArrayList<>(3);
		player = new AudioPlayer();

		strategies.add(new SimpleAudioPlayback(player));
	}
}
