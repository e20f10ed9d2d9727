// Stands in for the device framework's vivo.app.themeicon.SystemColorWheelListener (system image API, not in the
// tree): the callback the theme service calls when the system colour wheel changes.
package vivo.app.themeicon;

public interface SystemColorWheelListener {
    void onSystemColorWheelChanged(int level, int[] colors);
}
