package app.translator.util;

import app.common.AppGlobal;
import app.language.LanguagePrefs;

import com.vivo.identifier.IdentifierManager;

public abstract class DeviceIdentifier {
    /**
     * Returns "" until the "app_init" preference is true, when IdentifierManager is unsupported,
     * or for names other than AAID, OAID and VAID. A null identifier throws NullPointerException
     * in the switch.
     */
    public static String getIdentifier(final String identifier) {
        if (!((Boolean) LanguagePrefs.getDefaultPreference(AppGlobal.context, "app_init", Boolean.FALSE))) {
            LogUtils2.errorMessage("AndroidQUpperUtil", "APP_RIGHT is false!");
            return "";
        }
        if (IdentifierManager.isSupported(AppGlobal.context)) {
            switch (identifier) {
                case "AAID":
                    return IdentifierManager.getAAID(AppGlobal.context);
                case "OAID":
                    return IdentifierManager.getOAID(AppGlobal.context);
                case "VAID":
                    return IdentifierManager.getVAID(AppGlobal.context);
                default:
                    break;
            }
        }
        return "";
    }
}
