/*
 * Checks that the app singleton's taskbar state follows two system settings that are read on every
 * call. One is a show flag, where 1 reads as shown; the other is a height, which falls back to a
 * dimension resource while unset.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTranslatorTest {

    @Test
    public void taskBarStateComesFromTheSystemSettings() {
        // The static application field already holds the Robolectric application, so the test
        // needs no setup of its own.
        assertSame(RuntimeEnvironment.getApplication(), AppTranslator.application);
        ContentResolver resolver = AppTranslator.application.getContentResolver();
        AppTranslator translator = AppTranslator.getInstance();

        // No setting: not shown, and the height falls back to the taskbar_total_height dimension.
        assertFalse(translator.isReady());
        int fallback = AppTranslator.application.getResources()
                .getDimensionPixelSize(com.vivo.system.translators.R.dimen.taskbar_total_height);
        assertEquals(fallback, translator.getCount());

        Settings.System.putInt(resolver, "pref_task_bar_show_for_others", 1);
        Settings.System.putInt(resolver, "pref_task_bar_height", 120);
        assertTrue(translator.isReady());
        assertEquals(120, translator.getCount());
        // A stored 2 reads as not shown, so the flag is not treated as a simple non-zero test.
        Settings.System.putInt(resolver, "pref_task_bar_show_for_others", 2);
        assertFalse(translator.isReady());
    }
}
