/*
 * Coordinates audio playback through a list of PlayEngine workers that share one AudioPlayer. play
 * stores the item and callback, then offers the item to the workers in order. pause and release
 * hand a playing worker's current item back through addItem, and release also frees every worker.
 * Both then may clear a text-to-speech audio cache folder, depending on a system property. The
 * constructor builds the workers, so the object is usable at once.
 */
package app.translator.util;

import app.util.SystemPropertyUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayManager {
    private StateCallback callback;

    private List workers;

    private AudioItem request;

    private AudioPlayer player;
    /**
     * Passed to the player as its stream type each time playNext runs.
     */
    private int queueLimit = 3;

    public PlayManager() {
        init();
    }

    private void clearTtsCache() {
        try {
            // The property defaults to "true", so the cache is cleared unless it is set to some
            // other value; any exception is logged and swallowed.
            String state = SystemPropertyUtil.get("persist.aisdk.nmt.tts.clear", "true");
            if ("true".equals(state)) {
                deleteAllFiles("/storage/emulated/0/vivo/SpeechSdk/com.vivo.translator/tts/audio/");
            }
        } catch (Exception e) {
            LogUtils2.errorMessage("PlayManager", "clearLocalMp3Folder fail");
        }
    }

    private void deleteAllFiles(String path) {
        File newPath2 = new File(path);
        // Only direct children are deleted, and each result is just logged; a subdirectory that is
        // not empty fails to delete.
        if (newPath2.exists() && newPath2.isDirectory()) {
            if (newPath2.listFiles() == null) {
                return;
            }
            File[] files = newPath2.listFiles();
            for (File file : files) {
                boolean result = file.delete();
                LogUtils2.info("PlayManager", "delAllFile deleted result: " + result);
            }
        }
    }

    private void playNext() {
        player.setStreamType(queueLimit);
        // Hand the request to the first worker that accepts it
        Iterator iterator = workers.iterator();
        while (iterator.hasNext()) {
            PlayEngine worker = (PlayEngine) iterator.next();
            // If no worker accepts, the request is dropped and the callback is never given to any
            // worker.
            if (worker.removeItem(request)) {
                worker.setCallback(callback);
                worker.setCurrentItem(request);
                worker.isPlaying();
                break;
            }
        }
    }

    private void init() {
        // 3 is only the initial capacity; a single ForwardingHandler that wraps the shared player
        // is added.
        workers = new ArrayList(3);
        player = new AudioPlayer();
        workers.add(new ForwardingHandler(player));
    }

    public void play(AudioItem item, StateCallback callback) {
        this.callback = callback;
        request = item;
        playNext();
    }

    public boolean isPlaying() {
        Iterator iterator = workers.iterator();
        while (iterator.hasNext()) {
            PlayEngine worker = (PlayEngine) iterator.next();
            if (worker.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        Iterator iterator = workers.iterator();
        while (iterator.hasNext()) {
            PlayEngine worker = (PlayEngine) iterator.next();
            // A playing worker has its current item handed back through addItem before it is
            // released.
            if (worker.isPlaying()) {
                worker.addItem(worker.getCurrentItem());
            }
            worker.release();
        }
        clearTtsCache();
    }

    public void resume() {
        // Resume goes straight to the shared player rather than through the workers.
        player.resumeFromPosition();
    }

    public void pause() {
        Iterator iterator = workers.iterator();
        while (iterator.hasNext()) {
            PlayEngine worker = (PlayEngine) iterator.next();
            if (worker.isPlaying()) {
                worker.addItem(worker.getCurrentItem());
            }
        }
        clearTtsCache();
    }
}
