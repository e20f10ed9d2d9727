/*
 * Holds process-wide flags, which start as false on each launch, and three language-code lists.
 */
package app.language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TranslateConfig {
    public static boolean volumeTipShown = false;
    public static boolean translateEnabled = false;

    /**
     * Interface fields are implicitly public static final, but each list is a raw, mutable
     * ArrayList, so one caller's changes are seen by all. targetLanguages omits auto.
     */
    public interface LanguageLists {
        List allLanguages = new ArrayList<>(Arrays.asList("auto","zh-CHS", "en", "ja", "ko","fr","es", "ru","th","id","hi",
            "vi","de","ar","it", "pt","yue","my","mn","lo","ur","km","zh-CHT"));

        List basicLanguages = new ArrayList<>(Arrays.asList("auto","zh-CHS", "en", "ja", "ko","fr","es", "ru","th","id","hi",
            "vi","de","it", "pt"));
        List targetLanguages = new ArrayList<>(Arrays.asList("zh-CHS", "en", "ja","ko","fr","es", "ru","th","id","hi",
            "vi","de","ar","it", "pt","yue","zh-CHT"));

    }
}
