// Stands in for the device framework's vivo.app.themeicon.SystemColorListener (system image API, not in the
// tree): the callback the theme service calls when the system colour changes.
package vivo.app.themeicon;

public interface SystemColorListener {
    void onSystemColorChanged(int style, int color, int secondaryColor);
}
