/*
 * Checks the ready flag of SpeechSynthesisCore through a failed load, a refused synthesis, a
 * successful load and a cancel. The test expects -1000 from the missing path, -1001 from starting
 * synthesis while not ready, and 0 from loading the temporary folder's root, which exists.
 */
package com.vivo.speechsdk.core.vivospeech.ttsoffline.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeechSynthesisCoreTest {

    @Rule
    public TemporaryFolder resources = new TemporaryFolder();

    /** An engine whose resources fail to load is not ready: synthesis is refused until a load succeeds. */
    @Test
    public void failedInitLeavesTheEngineNotReady() throws Exception {
        SpeechSynthesisCore core = new SpeechSynthesisCore();
        assertEquals(-1000, core.initEngineFromPath(resources.getRoot() + "/missing"));
        assertFalse(core.isEngineReady());
        assertEquals(-1001, core.startSynthesis("Hi", new Bundle(), null));

        assertEquals(0, core.initEngineFromPath(resources.getRoot().getPath()));
        assertTrue(core.isEngineReady());
        // The cancel also clears the ready flag, which is why the last assert expects false.
        core.cancelSynthesis();
        assertFalse(core.isEngineReady());
    }
}
