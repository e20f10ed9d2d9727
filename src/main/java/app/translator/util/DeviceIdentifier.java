/*
 * Reads a device advertising identifier from the identifier SDK, but only once the app has been
 * initialised.
 */
package app.translator.util;

import app.common.AppGlobal;
import app.language.LanguagePrefs;

import com.vivo.identifier.IdentifierManager;

public abstract class DeviceIdentifier {
    public static String getIdentifier(final String identifier) {
        // The "app_init" preference defaults to false, so until it is set every lookup logs an
        // error and returns an empty string.
        if (!((Boolean) LanguagePrefs.getDefaultPreference(AppGlobal.application, "app_init", Boolean.FALSE))) {
            LogUtils2.errorMessage("AndroidQUpperUtil", "APP_RIGHT is false!");
            return "";
        }
        if (IdentifierManager.isSupported(AppGlobal.application)) {
            // Only "AAID", "OAID" and "VAID" are recognised; any other name, or a device the SDK
            // does not support, yields "".
            switch (identifier) {
                case "AAID":
                    return IdentifierManager.getAAID(AppGlobal.application);
                case "OAID":
                    return IdentifierManager.getOAID(AppGlobal.application);
                case "VAID":
                    return IdentifierManager.getVAID(AppGlobal.application);
                default:
                    break;
            }
        }
        return "";
    }
}
