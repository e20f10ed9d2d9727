package com.vivo.translator.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Constants {

    /**
     * Interface fields are implicitly static and final, but these lists are mutable ArrayLists
     * shared across the process. The offline source and target lists are subsets of
     * supportedLanguages, and "auto" appears only as a source.
     */
    public interface LanguageCodes {

        public List<String> supportedLanguages =
            new ArrayList<>(
                Arrays.asList(
                    "auto",
                    "zh-CHS", "en", "ja", "ko", "fr", "es", "ru", "th", "id", "hi", "vi",
                    "de", "ar", "it", "pt", "yue", "my", "mn", "lo", "ur", "km", "zh-CHT"));

        public List<String> offlineSourceLanguages =
            new ArrayList<>(
                Arrays.asList(
                    "auto",
                    "zh-CHS", "en", "ja", "ko", "fr", "es", "ru", "th", "id", "hi", "vi",
                    "de", "it", "pt"));

        public List<String> targetLanguages =
            new ArrayList<>(Arrays.asList(
                "zh-CHS", "en", "ja", "ko", "fr", "es", "ru", "th", "id", "hi", "vi", "de",
                "ar", "it", "pt", "yue"));
    }

    /**
     * Mutable global flags that stay false unless set at runtime.
     */
    public static boolean debugMode = false;

    public static boolean testMode = false;

    public enum NetWorkType {
        WIFI,
        MOBILE,
        BLUETOOTH,
        NULL
    }
}
