/*
 * Sends single events through VivoDataReport and checks what SelfUploadManager records. Before
 * each test, setUp clears the records, sets the app id A325, and initialises the reporter with the
 * application. event builds a SingleEvent with the given id, a fixed time string, "0", and a
 * single "from" entry. One test checks immediate and delayed delivery; the other checks that
 * black-listed and forbidden events are dropped.
 */
package com.vivo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.upload.SelfUploadManager;
import com.vivo.analytics.util.ReportPolicyFactory;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VivoDataReportTest {

    @Before
    public void setUp() {
        // getInstance returns a shared manager, so clearing it keeps records from an earlier test
        // out of the counts below.
        SelfUploadManager.getInstance().clear();
        VivoDataReport.setAppId("A325");
        VivoDataReport.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static SingleEvent event(String id) {
        return new SingleEvent(id, "1700000000000", "0", Collections.singletonMap("from", "en"));
    }

    @Test
    public void immediateEventsReachTheSinkAndDelayedOnesWaitForManualReport() {
        VivoDataReport.getInstance().onSingleImmediateEvent(event("A325|10001"));
        assertEquals(1, SelfUploadManager.getInstance().getRecords().size());
        SelfUploadManager.Record record = SelfUploadManager.getInstance().getRecords().get(0);
        assertEquals("A325", record.appId);
        // The stored data is text that includes the event id and the "from" parameter as JSON.
        assertTrue(record.data, record.data.contains("A325|10001") && record.data.contains("\"from\":\"en\""));

        // The delayed event under app id B7 is held back, so the count stays at 1 until
        // manualReport adds it as a second record with appId B7.
        VivoDataReport.getInstance().onSingleDelayEventBySDK("B7", event("B7|1"));
        assertEquals(1, SelfUploadManager.getInstance().getRecords().size());
        VivoDataReport.getInstance().manualReport();
        assertEquals(2, SelfUploadManager.getInstance().getRecords().size());
        assertEquals("B7", SelfUploadManager.getInstance().getRecords().get(1).appId);
    }

    @Test
    public void blackListedAndForbiddenEventsAreDropped() {
        // A325|bad is black-listed for A325 and C9's config is forbidden, so neither event reaches
        // the records.
        ReportPolicyFactory.getInstance().getReportConfig("A325").addBlackEventId("A325|bad");
        VivoDataReport.getInstance().onSingleImmediateEvent(event("A325|bad"));
        ReportPolicyFactory.getInstance().getReportConfig("C9").setForbid(true);
        VivoDataReport.getInstance().onSingleImemediateEventBySDK("C9", event("C9|1"));
        assertEquals(0, SelfUploadManager.getInstance().getRecords().size());
    }
}
