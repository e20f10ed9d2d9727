/*
 * Checks that one reportDetectError call on the FfpmManager singleton adds exactly one report to
 * the static FfpmReport.REPORTS list. It also checks that this newest report carries the live-text
 * type and the detect-error subtype, the code as its reason, the normal level, the front-end
 * effect, and the message as its only inner datum.
 */
package com.vivo.livetextsdk.point;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ffpm.FfpmReport;

/** A text-detection failure is reported to the fault service with its type, level and data. */
@RunWith(RobolectricTestRunner.class)
public class FfpmManagerTest {

    @Test
    public void aDetectErrorIsReportedAsANormalFrontEndFault() {
        int before = FfpmReport.REPORTS.size();
        FfpmManager.Companion.getInstance().reportDetectError("10120_9_3", "json is empty");

        assertEquals(before + 1, FfpmReport.REPORTS.size());
        // REPORTS is static and may already hold reports from earlier tests, so the test compares
        // against the earlier count and reads the last index instead of fixed positions.
        FfpmReport report = FfpmReport.REPORTS.get(FfpmReport.REPORTS.size() - 1);
        assertEquals(FfpmManager.FFPM_EX_TYPE_LIVE_TEXT, report.exceptionType);
        assertEquals(FfpmManager.FFPM_LIVE_TEXT_DETECT_ERROR, report.getSubType());
        assertEquals("10120_9_3", report.getReason());
        assertEquals(FfpmManager.FFPM_LEVEL_NORMAL, report.level);
        assertEquals(FfpmManager.FFPM_TROUBLE_EFFECT_FRONT, report.trouble);
        assertEquals(Arrays.asList("json is empty"), report.getInnerData());
    }
}
