/*
 * Gives a single shared entry point to the system ThemeIconManager. It registers listeners for
 * system color, color wheel and fillet changes, and reads the theme icon state and system colors.
 * Only the color wheel listener goes through reflection, and a failure there is only logged; the
 * other calls go straight to the manager.
 */
package app.translator.util;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.framework.themeicon.ThemeIconManager;

import vivo.app.themeicon.SystemColorListener;
import vivo.app.themeicon.SystemColorWheelListener;
import vivo.app.themeicon.SystemFilletListener;

public class ThemeIconManagerWrapper {
    /**
     * The JVM initializes this holder on the first getInstance call, and that is when the only
     * instance is created.
     */
    private static abstract class InstanceHolder{
        private static final ThemeIconManagerWrapper INSTANCE=new ThemeIconManagerWrapper();
        static ThemeIconManagerWrapper getInstance(){
            return INSTANCE;
        }
    }

    public static ThemeIconManagerWrapper getInstance(){
        return InstanceHolder.getInstance();
    }

    public void registerColorListener(SystemColorListener listener){
        ThemeIconManager.getInstance().registerSystemColorChangeListener(listener);
    }
    public void registerColorWheelListener(SystemColorWheelListener listener){
        try {
            // The method is looked up by name with the SystemColorWheelListener parameter type. If
            // the call fails, the exception is logged and the listener is not registered.
            ReflectUtils2.invokeMethod(ThemeIconManager.getInstance(),
                    "registerSystemColorWheelChangeListener",
                    new Class[]{SystemColorWheelListener.class},listener);
        } catch (Exception e) {
            LogUtils2.errorMessage("ThemeIconManagerWrapper","registerSystemColorWheelChangeListener: "+e);
        }
    }
    public void registerFilletListener(SystemFilletListener listener){
        ThemeIconManager.getInstance().registerSystemFilletChangeListener(listener);
    }
    public int getThemeIconVersion(){
            // The value comes from VThemeIconUtils's corner level, not from ThemeIconManager.
            return VThemeIconUtils.getCornerLevel();
    }
    /** The system colour mode (theme icons take the system colours). */
    public boolean isThemeIconEnabled(){
        return ThemeIconManager.getInstance().isEnableSystemColorMode();
    }
    /** The system's colour wheel colours. */
    public int[] getSystemColors(){
        return ThemeIconManager.getInstance().getSystemColorWheelIntArray();
    }
}
