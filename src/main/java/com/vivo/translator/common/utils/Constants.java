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
    /**
     * The address of the help centre whose FAQ pages the feedback screen shows: its stand-in
     * (com.vivo.helpcenter.LocalHelpCenter) serves them on 127.0.0.1 and is set here when started.
     */
    public static String helpCenterBase = "http://127.0.0.1:8091";

    /** The address of the open-source licence pages (the same stand-in serves them). */
    public static String licenceBase = "http://127.0.0.1:8091";

    public static boolean debugMode = false;

    public static boolean testMode = false;

    public enum NetWorkType {
        WIFI,
        MOBILE,
        BLUETOOTH,
        NULL
    }
}
