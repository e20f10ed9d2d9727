/*
 * Checks that the AR source and target languages and the request time-out can be stored and read
 * back once the SDK has been initialised with an application.
 */
package com.youdao.ar.online.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.youdao.sdk.app.Language;
import com.youdao.sdk.app.YouDaoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArSettingsTest {

    @Test
    public void theArLanguagesAndTimeOutAreKeptOnceTheSdkIsStarted() {
        YouDaoApplication.init(RuntimeEnvironment.getApplication(), "key");
        // Before anything is saved, no source language is set.
        assertNull(LanguageUtils.getCurrentLanguageFrom());
        // With no time-out stored, getTimeOut returns the default it is given, here 8000.
        assertEquals(Long.valueOf(8000L), TimeUtils.getTimeOut(8000L));

        LanguageUtils.saveCurrentLanguageFrom(Language.TraditionalChinese);
        LanguageUtils.saveCurrentLanguageTo(Language.ENGLISH);
        TimeUtils.setTimeOut(3000L);
        assertEquals(Language.TraditionalChinese, LanguageUtils.getCurrentLanguageFrom());
        assertEquals(Language.ENGLISH, LanguageUtils.getCurrentLanguageTo());
        // Once 3000 is stored, the 8000 default is ignored.
        assertEquals(Long.valueOf(3000L), TimeUtils.getTimeOut(8000L));
    }
}
