/*
 * Holds process-wide mutable flags and the language code lists that the translator offers.
 */
package app.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageConfig {
    public static int defaultCount = 4;

    public static boolean disabledFlag = false;

    /**
     * TranslateUtil.checkVolumeAndWarn sets this after showing the zero-volume tip, so the tip
     * appears at most once per process.
     */
    public static boolean volumeTipShown = false;

    public interface LanguageLists {
        /**
         * Interface fields are implicitly public static final, but each list is a mutable
         * ArrayList. Offline and speech support are subsets: only the offline list starts with
         * auto, and the speech list has no auto entry.
         */
        List<String> supportedLanguages = new ArrayList<>(Arrays.asList("auto", "zh-CHS", "en", "ja", "ko", "fr", "es", "ru", "th", "id", "hi", "vi", "de", "ar", "it", "pt", "yue", "my", "mn", "lo", "ur", "km", "zh-CHT"));
        List<String> offlineLanguages = new ArrayList<>(Arrays.asList("auto", "zh-CHS", "en", "ja", "ko", "fr", "es", "ru", "th", "id", "hi", "vi", "de", "it", "pt"));
        List<String> speechLanguages = new ArrayList<>(Arrays.asList("zh-CHS", "en", "ja", "ko", "fr", "es", "ru", "th", "id", "hi", "vi", "de", "ar", "it", "pt", "yue", "zh-CHT"));
    }
}
