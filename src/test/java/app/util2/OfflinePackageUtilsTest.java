/*
 * Verifies that OfflinePackageUtils learns about installed packages only when
 * refreshOfflinePackages rescans the offline folder under the app's files directory. A folder
 * named nmt_zh_en makes the zh-CHS/en pair supported in both directions and with auto as the
 * source, while a folder ending in .part does not count.
 */
package app.util2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.AppTranslator;

@RunWith(RobolectricTestRunner.class)
public class OfflinePackageUtilsTest {

    @Test
    public void anInstalledPackageCoversItsPairBothWaysAfterRefresh() {
        File offline = new File(AppTranslator.application.getFilesDir(), "offline");
        // Scanned before any folder exists, so no pair is supported.
        OfflinePackageUtils.refreshOfflinePackages();
        assertFalse(OfflinePackageUtils.isOfflineSupport("zh-CHS", "en"));

        // what OfflinePackageService leaves: an installed package and a half-downloaded one
        assertTrue(new File(offline, "nmt_zh_en").mkdirs());
        assertTrue(new File(offline, "nmt_zh_ja.part").mkdirs());
        // Rescans after both folders are created.
        OfflinePackageUtils.refreshOfflinePackages();

        assertTrue(OfflinePackageUtils.isOfflineSupport("zh-CHS", "en"));
        assertTrue(OfflinePackageUtils.isOfflineSupport("en", "zh-CHS"));
        // With auto as the source, a target on either side of an installed pair is supported.
        assertTrue(OfflinePackageUtils.isOfflineSupport("auto", "en"));
        assertTrue(OfflinePackageUtils.isOfflineSupport("auto", "zh-CHS"));
        assertFalse(OfflinePackageUtils.isOfflineSupport("zh-CHS", "ja"));   // not installed yet
        assertFalse(OfflinePackageUtils.isOfflineSupport("en", "ja"));       // no package pairs two others
        assertFalse(OfflinePackageUtils.isOfflineSupport("en", "en"));
    }
}
