/*
 * Round-trips a version 2 entry from CalteRioFactory: the key token, sequence and flags set on it
 * come back unchanged after toBytes and parse. Creating an entry with version 3 throws
 * UnsupportedProtocolVersion.
 */
package calterio;

import static org.junit.Assert.assertEquals;

import com.vivo.security.protocol.exception.UnsupportedProtocolVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalteRioFactoryTest {

    @Test
    public void aWrittenHeaderParsesBackToTheSameEntry() {
        CalteRio entry = CalteRioFactory.create(2, false);
        entry.setKeyToken("key-7");
        // 513 does not fit in one byte, so getting it back shows more than the low byte of the
        // sequence is kept.
        entry.setSequence(513);
        entry.setFlags(3);
        // Parsing takes the same false flag that create was given.
        CalteRioInfo parsed = CalteRioFactory.parse(entry.toBytes(), false).getEntryInfo();
        assertEquals("key-7", parsed.getKeyToken());
        assertEquals(513, parsed.getSequence());
        assertEquals(3, parsed.getFlags());
    }

    @Test(expected = UnsupportedProtocolVersion.class)
    public void anUnknownVersionIsRefused() {
        CalteRioFactory.create(3, false);
    }
}
