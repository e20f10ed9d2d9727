/*
 * Requests and releases audio focus for the app through one shared AudioFocusRequest. getInstance
 * builds the manager, whose Handler is created on the calling thread, then builds the request with
 * this manager as its focus listener on that handler. requestFocus cancels any pending delayed
 * release before asking for focus, and scheduleRelease posts message 1001, which abandons focus
 * after 2000 ms. Focus changes are forwarded to whatever listener setFocusListener stored last.
 */
package app.util2;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import app.AppTranslator;
import app.util.LogUtil2;

public class AudioFocusManager implements OnAudioFocusChangeListener {
    private static volatile AudioFocusManager sInstance;
    private AudioManager audioManager = null;
    private AudioFocusRequest focusRequest = null;
    private final int delayMillis = 2000;
    private OnAudioFocusChangeListener focusListener = null;
    private Handler handler;

    /**
     * Holds its owner only weakly, so a queued release message does not keep the manager
     * reachable; once the owner is collected the message is ignored.
     */
    private static class AudioFocusHandler extends Handler {
        private WeakReference<AudioFocusManager> ownerRef = null;

        private AudioFocusHandler(AudioFocusManager manager) {
            if (this.ownerRef == null) {
                this.ownerRef = new WeakReference(manager);
            }
        }

        public void handleMessage(Message msg) {
            AudioFocusManager owner = null;
            if (this.ownerRef != null) {
                owner = this.ownerRef.get();
            }
            if (owner == null) {
                return;
            }
            if (msg.what == 1001) {
                owner.abandonFocus();
            }
        }
    }

    private AudioFocusManager() {
        // A Handler built without a Looper binds to the calling thread's Looper, so the first
        // getInstance call must come from a thread that has one.
        this.handler = new AudioFocusHandler(this);
    }

    public static AudioFocusManager getInstance() {
        synchronized (AudioFocusManager.class) {
            if (sInstance == null) {
                sInstance = new AudioFocusManager();
                // Runs once, right after construction, because the request needs the handler the
                // constructor just made as its callback handler.
                sInstance.initFocusRequest();
            }
        }
        return sInstance;
    }

    private void initFocusRequest() {
        this.audioManager = (AudioManager) AppTranslator.application.getSystemService("audio");
        this.focusRequest = new AudioFocusRequest.Builder(2).setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(1).build()).setAcceptsDelayedFocusGain(true).setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(this, this.handler).build();
    }

    public void scheduleRelease() {
        if (this.handler != null) {
            // A requestFocus call before the 2000 ms pass removes this message, so a quick
            // re-request keeps focus instead of losing it.
            this.handler.sendEmptyMessageDelayed(1001, 2000);
        }
    }

    public void abandonFocus() {
        if (this.audioManager != null) {
            LogUtil2.logDebug("AudioFocusManager", "abandonResult:" + this.audioManager.abandonAudioFocusRequest(this.focusRequest));
        }
    }

    public int requestFocus() {
        if (this.audioManager == null) {
            // -1 tells callers that no AudioManager was available; otherwise the AudioManager's
            // own request result is returned.
            return -1;
        }
        if (this.handler != null) {
            this.handler.removeMessages(1001);
        }
        return this.audioManager.requestAudioFocus(this.focusRequest);
    }

    public void setFocusListener(OnAudioFocusChangeListener listener) {
        synchronized (this) {
            this.focusListener = listener;
        }
    }

    public void onAudioFocusChange(int focusChange) {
        // Locked on the same monitor as setFocusListener, so swapping the listener and delivering
        // a change do not interleave.
        synchronized (this) {
            if (this.focusListener != null) {
                this.focusListener.onAudioFocusChange(focusChange);
            }
        }
    }
}
