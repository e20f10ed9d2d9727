/*
 * Stores and reads settings through PreferenceUtils with Robolectric's application context,
 * covering the typed get and put, the getters that take no context, and the language getters and
 * setters with their defaults.
 */
package com.vivo.translator.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void settingsAreStoredAndReadBackWithTheirType() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any put, the default that is passed in comes back.
        assertEquals(Boolean.FALSE, PreferenceUtils.get(context, "app_init", Boolean.FALSE));
        PreferenceUtils.put(context, "app_init", Boolean.TRUE);
        PreferenceUtils.put(context, "android.permission.RECORD_AUDIO", 2);
        assertEquals(Boolean.TRUE, PreferenceUtils.get(context, "app_init", Boolean.FALSE));
        assertEquals(2, PreferenceUtils.get(context, "android.permission.RECORD_AUDIO", 0));
        // the calls without a context read the same store through the application
        assertTrue(PreferenceUtils.getBoolean("app_init", false));
        // a value held with another type than the default's gives the default
        assertEquals("none", PreferenceUtils.get(context, "app_init", "none"));
    }

    @Test
    public void languagePairsKeepTheirOwnKeysAndDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing saved, the source language defaults to "auto" and the target language to
        // "zh-CHS".
        assertEquals("auto", PreferenceUtils.getSourceLanguage(context));
        assertEquals("zh-CHS", PreferenceUtils.getToLanguage(context));
        PreferenceUtils.setFromLanguage(context, "en");
        PreferenceUtils.saveOriginLanguage(context, "ja");
        assertEquals("en", PreferenceUtils.getString(context, "left_language", "auto"));
        assertEquals("ja", PreferenceUtils.getOriginLanguage(context));
        // getTargetLanguage returns the value set through setFromLanguage, not the saved origin
        // "ja".
        assertEquals("en", PreferenceUtils.getTargetLanguage(context));
    }
}
