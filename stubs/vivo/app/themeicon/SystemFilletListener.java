// Stands in for the device framework's vivo.app.themeicon.SystemFilletListener (system image API, not in the
// tree): the callback the theme service calls when the system corner (fillet) level changes.
package vivo.app.themeicon;

public interface SystemFilletListener {
    void onSystemFilletChanged(int level, int fillet);
}
