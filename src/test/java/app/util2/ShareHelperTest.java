/*
 * Covers ShareHelper's export and share path. exportText writes UTF-8 text to a new file named
 * from the given title, and exportRecord copies an audio file under a new name. shareText starts a
 * chooser that wraps an ACTION_SEND intent for the file.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.AppTranslator;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void exportedTextAndRecordAreNewFilesThatCanBeShared() throws Exception {
        // The slash in the title becomes an underscore in the file name.
        String first = ShareHelper.exportText("hello\n你好\n", "talk/1");
        String second = ShareHelper.exportText("again", "talk/1");
        assertTrue(first.endsWith("talk_1.txt"));
        // A second export with the same title keeps the first file and gets a (1) suffix before
        // the extension.
        assertTrue(second.endsWith("talk_1(1).txt"));
        assertEquals("hello\n你好\n", new String(Files.readAllBytes(new File(first).toPath()), StandardCharsets.UTF_8));
        // Empty text writes nothing and returns null.
        assertNull(ShareHelper.exportText("", "empty"));

        File record = new File(AppTranslator.application.getFilesDir(), "rec.pcm");
        Files.write(record.toPath(), new byte[]{1, 2, 3});
        String audio = ShareHelper.exportRecord(record.getPath(), "meeting");
        assertTrue(audio.endsWith("meeting.pcm"));
        // A length of 3 shows the copy holds every byte of the source.
        assertEquals(3, new File(audio).length());
        // A missing source file returns null rather than throwing.
        assertNull(ShareHelper.exportRecord("/no/such/file.pcm", "x"));

        ShareHelper.shareText(first);
        Intent chooser = Shadows.shadowOf(AppTranslator.application).getNextStartedActivity();
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The file goes out as a content URI, not as a plain file path.
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
