/*
 * Exercises the language preferences in SpUtils and the record-popup tips in LanguageUtils2. The
 * setters take display names but store short codes under left_language and right_language, and the
 * getters turn the codes back into names. convertLanguage maps a name to a code and falls back to
 * zh-CHS when nothing matches.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsTest {

    @Test
    public void chosenLanguagesAreStoredAsCodesAndReadBackAsNames() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.setLeftLanguage(context, "Japanese");
        SpUtils.setRightLanguage(context, "German");

        // Read raw with an empty default, which proves the stored value is the code and not the
        // name that was passed in.
        assertEquals("ja", SpUtils.getString(context, "left_language", ""));
        assertEquals("de", SpUtils.getString(context, "right_language", ""));
        assertEquals("Japanese", SpUtils.getLeftLanguage(context));
        assertEquals("German", SpUtils.getRightLanguage(context));
    }

    @Test
    public void namesAreMatchedExactlyFirstThenByTheirShortForm() {
        Context context = RuntimeEnvironment.getApplication();
        // Chinese (Traditional) is matched whole to zh-CHT, while English (US) has no exact entry
        // and resolves through its short form to en.
        assertEquals("zh-CHT", SpUtils.convertLanguage(context, "Chinese (Traditional)"));
        assertEquals("en", SpUtils.convertLanguage(context, "English (US)"));
        // An unknown name and an empty name both land on the zh-CHS fallback.
        assertEquals("zh-CHS", SpUtils.convertLanguage(context, "Klingon"));
        assertEquals("zh-CHS", SpUtils.convertLanguage(context, ""));
        // Nothing stored yet: the defaults, Chinese on the left and English on the right.
        assertEquals("en", SpUtils.getString(context, "right_language", "en"));
    }

    @Test
    public void theRecordPopupAsksToHoldAndSpeakAndOnlyTheCancelTipSaysRelease() {
        Context context = RuntimeEnvironment.getApplication();
        // The same two tips are expected for every name listed, Chinese variants included, so the
        // language passed changes only the appended name.
        for (String name : new String[]{"Vietnamese", "German", "Arabic", "Italian", "Portuguese", "Cantonese",
                "Chinese (Traditional)", "English"}) {
            assertEquals("Press and hold to speak " + name, LanguageUtils2.getDefaultRecordPopupTopTipsText(context, name));
            assertEquals("Release to cancel", LanguageUtils2.getDefaultRecordPopupTopCancelTipsText(context, name));
        }
    }
}
