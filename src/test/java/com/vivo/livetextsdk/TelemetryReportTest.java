/*
 * Sends a single delayed event and a trace delayed event through the report utility, and checks
 * that nothing reaches the upload records before a manual report for module 244. After that report
 * it checks that both records carry that app id along with their event ids and parameter values.
 */
package com.vivo.livetextsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.upload.SelfUploadManager;
import com.vivo.livetextsdk.point.impl.VivoDataReportUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Live text's telemetry: its events reach the analytics report under the live text module "244". */
@RunWith(RobolectricTestRunner.class)
public class TelemetryReportTest {

    @Before
    public void setUp() {
        VivoDataReport.getInstance().init(RuntimeEnvironment.getApplication());
        // Clearing the recorded uploads first makes the empty check and the count of two depend
        // only on this test's events.
        SelfUploadManager.getInstance().clear();
    }

    @Test
    public void delayedEventsWaitForTheReportAndGoOutUnderTheModule() {
        VivoDataReportUtils.INSTANCE.onSingleDelayEvent("A244|10001", 100L, 250L,
                Collections.singletonMap("source", "picture"));
        VivoDataReportUtils.INSTANCE.onTraceDelayEvent("A244|10002", Collections.singletonMap("btn", "copy"));
        // delayed: nothing is sent before a report is asked for
        assertTrue(SelfUploadManager.getInstance().getRecords().isEmpty());

        VivoDataReport.getInstance().manualReportBySDK("244");

        List<SelfUploadManager.Record> records = SelfUploadManager.getInstance().getRecords();
        assertEquals(2, records.size());
        StringBuilder all = new StringBuilder();
        for (SelfUploadManager.Record r : records) {
            assertEquals("244", r.appId);
            // Every record's kind and data are joined into one text, so each event is found
            // whichever record holds it and in whatever order they arrive.
            all.append(r.kind).append(':').append(r.data).append('\n');
        }
        String text = all.toString();
        assertTrue(text, text.contains("A244|10001") && text.contains("picture"));
        assertTrue(text, text.contains("A244|10002") && text.contains("copy"));
    }
}
