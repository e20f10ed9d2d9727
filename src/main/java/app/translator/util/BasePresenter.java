/*
 * Abstract base for audio playback engines. It wraps an AudioPlayer and passes pause, release,
 * listener and playing-state calls through to it. It also keeps the current AudioItem in its own
 * field. Subclasses get the player through the constructor and share it through the protected
 * delegate field.
 */
package app.translator.util;

public abstract class BasePresenter implements PlayEngine {
    /**
     * Set only by setCurrentItem and returned by getCurrentItem; the player never reads it.
     */
    protected AudioItem callback;
    protected AudioPlayer delegate;

    public BasePresenter(AudioPlayer audioPlayer) {
        this.delegate = audioPlayer;
    }

    @Override // app.translator.util.PlayEngine
    public void setCurrentItem(AudioItem audioItem) {
        this.callback = audioItem;
    }

    @Override // app.translator.util.PlayEngine
    public void addItem(AudioItem audioItem) {
        AudioPlayer audioPlayer = this.delegate;
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    @Override // app.translator.util.PlayEngine
    public void setCallback(StateCallback stateCallback) {
        // A null listener is ignored, so it can never clear a listener that was set earlier.
        if (stateCallback == null || this.delegate == null) {
            return;
        }
        this.delegate.setListener(stateCallback);
    }

    @Override // app.translator.util.PlayEngine
    public void release() {
        // A playing player is paused before it is released.
        if (this.delegate.isPlaying()) {
            this.delegate.pause();
        }
        this.delegate.release();
    }

    @Override // app.translator.util.PlayEngine
    public AudioItem getCurrentItem() {
        return this.callback;
    }

    @Override // app.translator.util.PlayEngine
    public boolean isPlaying() {
        return this.delegate.isPlaying();
    }
}
