/*
 * Callbacks for an AudioItem's show, hide, prepare, update, release and dismiss events; onUpdate
 * also carries an IntStringPair.
 */
package app.translator.util;

public interface StateCallback {

    void onDismiss(AudioItem audioItem);

    void onHide(AudioItem audioItem);

    void onPrepare(AudioItem audioItem);

    void onUpdate(AudioItem audioItem, IntStringPair intStringPair);

    void onRelease(AudioItem audioItem);

    void onShow(AudioItem audioItem);

}
