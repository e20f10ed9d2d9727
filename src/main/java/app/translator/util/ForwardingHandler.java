/*
 * Presenter that, on each new current item, pauses the delegate and then plays the item if it is
 * non-null; removeItem only reports whether the item was non-null.
 */
package app.translator.util;

public class ForwardingHandler extends BasePresenter {

    public ForwardingHandler(AudioPlayer audioPlayer) {
        super(audioPlayer);
    }

    @Override
    public void setCurrentItem(AudioItem audioItem) {
        super.setCurrentItem(audioItem);
        if (this.delegate != null) {
            this.delegate.pause();
            if (audioItem != null) {
                this.delegate.play(audioItem);
            }
        }
    }

    @Override
    public boolean removeItem(AudioItem audioItem) {
        return audioItem != null;
    }
}
