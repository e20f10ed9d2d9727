/*
 * Pins MainUtils' small classifiers: which error codes count as known or as fatal, and when input
 * is short enough for suggestions. It also covers how text is cut into fixed-size chunks and how
 * the automatic language is recognised by code and by label.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainUtilsTest {

    @Test
    public void errorCodesSortIntoKnownAndFatal() {
        // 30501 is both known (retry offered) and fatal; 15001 only known; 60008 only fatal.
        assertTrue(MainUtils.isKnownErrorCode(30501) && MainUtils.isFatalErrorCode(30501));
        assertTrue(MainUtils.isKnownErrorCode(15001));
        assertFalse(MainUtils.isFatalErrorCode(15001));
        assertTrue(MainUtils.isFatalErrorCode(60008));
        assertFalse(MainUtils.isKnownErrorCode(60008));
        // 200 belongs to neither set.
        assertFalse(MainUtils.isKnownErrorCode(200) || MainUtils.isFatalErrorCode(200));
    }

    @Test
    public void suggestionsOnlyForShortPlainWordsAndTextSplitsIntoChunks() {
        // Letters are counted with spaces removed; 10 passes and 21 fails, so the Latin limit lies
        // between them.
        assertTrue(MainUtils.isNeedSuggest("hello world"));            // 10 letters once spaces go
        assertFalse(MainUtils.isNeedSuggest("abcdefghijklmnopqrstu")); // 21 letters
        assertTrue(MainUtils.isNeedSuggest("你好世界"));
        // Chinese is held to a tighter count: 4 characters pass and 7 fail.
        assertFalse(MainUtils.isNeedSuggest("你好世界你好世"));           // 7 Chinese characters
        assertFalse(MainUtils.isNeedSuggest("hello 1"));               // digits mixed in
        assertFalse(MainUtils.isNeedSuggest(""));

        // 10 characters in chunks of 4 give two full chunks, and the 2-character remainder becomes
        // the last chunk.
        assertEquals(List.of("abcd", "efgh", "ij"), MainUtils.splitIntoChunks("abcdefghij", 4));
        assertTrue(MainUtils.isAutoLanguage("auto"));
        assertTrue(MainUtils.isAutoDetectLabel(RuntimeEnvironment.getApplication(), "Auto detect"));
    }
}
