/*
 * Returns a device identifier by type name (GUID, OAID, VAID or AAID) from IdentifierManager.
 * Lookups are gated by the app_init preference and cached per name in a shared static map.
 */
package app.util;

import com.vivo.identifier.IdentifierManager;

import java.util.HashMap;
import java.util.Map;

import app.AppTranslator;

public class VivoIdentifierUtils {
    public static final Map<String, String> identifierCache = new HashMap<>();

    public static String getVivoIdentifier(String identifierName) {
        // When app_init is false the call returns "" before the cache is consulted, even for names
        // already cached.
        boolean app_right = (boolean) SpUtils.getPreference(AppTranslator.application, "app_init", false);
        if (!app_right) {
            LogUtil2.logError("AndroidQUpperUtil", "APP_RIGHT is false!");
            return "";
        }
        String idValue = "";
        if (identifierCache.containsKey(identifierName)) {
            LogUtil2.logDebug("AndroidQUpperUtil", "getVivoIdentifier: idMap has cache values");
            return identifierCache.get(identifierName);
        }
        // Only supported devices with one of the four known names store a value in the cache. All
        // other cases return "" uncached, so a later call asks again, and unknown names are also
        // logged.
        if (IdentifierManager.isSupported(AppTranslator.application)) {
            switch (identifierName) {
                case "GUID":
                    idValue = IdentifierManager.getGUID(AppTranslator.application);
                    identifierCache.put("GUID", idValue);
                    break;
                case "OAID":
                    idValue = IdentifierManager.getOAID(AppTranslator.application);
                    identifierCache.put("OAID", idValue);
                    break;
                case "VAID":
                    idValue = IdentifierManager.getVAID(AppTranslator.application);
                    identifierCache.put("VAID", idValue);
                    break;
                case "AAID":
                    idValue = IdentifierManager.getAAID(AppTranslator.application);
                    identifierCache.put("AAID", idValue);
                    break;
                default:
                    LogUtil2.logError("AndroidQUpperUtil", "getVivoIdentifier: type is error!");
                    break;
            }
        }
        return idValue;
    }
}
