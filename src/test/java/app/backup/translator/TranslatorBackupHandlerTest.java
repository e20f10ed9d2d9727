/*
 * Runs a whole cloud backup and restore through the handler. It stores one history row and a
 * playback speed, runs backup init, then pulls the backup out in chunks. It wipes the local state
 * and feeds the bytes back in two uneven pieces. It then checks that the row, the speed and an
 * easy-backup flag come back. Steps that touch the stores run on a worker thread while the test
 * pumps the main looper.
 */
package app.backup.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import app.AppTranslator;
import app.util.SpUtils;
import com.vivo.translator.model.bean.TranslateBean;
import com.vivo.translator.model.provider.TranslateProvider;
import data.store.DataManager;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TranslatorBackupHandlerTest {
    /**
     * One module id is passed to every backup and restore call, so both sides address the same
     * module.
     */
    private static final int MODULE = 123801;

    /** The backup SDK calls the handler off the main thread; the stores answer on the main looper. */
    private static void offMain(Runnable step) throws InterruptedException {
        Thread t = new Thread(step);
        t.start();
        // Polls at most 500 times, 10 ms apart (about 5 s), and idles the main looper each turn so
        // that main-thread answers reach the waiting worker; a step still running after that fails
        // the assertion.
        for (int i = 0; i < 500 && t.isAlive(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("handler step did not finish", !t.isAlive());
    }

    private static int historyRows(Context context) {
        // Counts only rows whose origin text matches the inserted bean, so other history rows
        // cannot change the count.
        try (Cursor c = context.getContentResolver().query(TranslateProvider.translateHistoryUri, null,
                "origin_text = ?", new String[]{"good night"}, null)) {
            return c.getCount();
        }
    }

    /** Cloud backup: settings and history are packed, streamed in chunks, and written back on restore. */
    @Test
    public void settingsAndHistoryGoUpInChunksAndComeBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppTranslator.application = RuntimeEnvironment.getApplication();
        TranslateBean bean = new TranslateBean();
        bean.setFromLanCode("en");
        bean.setToLanCode("de");
        bean.setOriginText("good night");
        bean.setTranslateText("gute Nacht");
        offMain(() -> DataManager.getInstance().insertTranslate(bean, null));
        SpUtils.putPreference(context, "playback_speed", 1.5f);

        TranslatorBackupHandler backup = new TranslatorBackupHandler();
        int[] codes = new int[2];
        // Result codes go into an array because a lambda can only capture effectively final
        // locals; 1 is the code the test expects.
        offMain(() -> backup.onInitBackup(MODULE, code -> codes[0] = code));
        assertEquals(1, codes[0]);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        byte[] chunk = new byte[100];
        int n;
        // Each onBackup call fills at most 100 bytes and returns how many it wrote; a return of 0
        // or less ends the loop, and a total above 100 shows the data took more than one chunk.
        while ((n = backup.onBackup(0, chunk)) > 0) {
            sent.write(chunk, 0, n);
        }
        assertTrue(sent.size() > chunk.length);

        // the restoring device: no history, default speed
        context.getContentResolver().delete(TranslateProvider.translateHistoryUri, null, null);
        SpUtils.putPreference(context, "playback_speed", 1.0f);
        TranslatorBackupHandler restore = new TranslatorBackupHandler();
        restore.onInitRestore(MODULE, code -> { });
        byte[] bytes = sent.toByteArray();
        // The split at byte 150 does not line up with the 100-byte backup chunks, so restore has
        // to join its input across calls.
        restore.onRestore(MODULE, bytes, 0, 150);
        restore.onRestore(MODULE, bytes, 150, bytes.length - 150);
        offMain(() -> restore.onDataWriteAfterRestore(MODULE, code -> codes[1] = code));

        assertEquals(1, codes[1]);
        assertEquals(1, historyRows(context));
        assertEquals(1.5f, (Float) SpUtils.getPreference(context, "playback_speed", 1.0f), 0.0001f);
        // The test never set this flag, so its value of true comes from the restore.
        assertEquals(true, SpUtils.getPreference(context, "back_up_easy", false));
    }
}
