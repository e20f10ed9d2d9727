/*
 * Drives the transfer entry point through the call order the transfer app uses. That order is
 * onInit with a stage code, the getInfo/setInfo compatibility exchange, then onBackup with onRead,
 * or onWrite with onWriteFinish and onRestore. The exchange leaves a static transfer mode in the
 * companion, 0 for in-memory bytes and 1 for file mode, and later stages read it. History rows go
 * through the content provider and settings through SpUtils. The tests that send or receive data
 * reset the multi-file helper singleton at their end, so its file list doesn't reach another test.
 */
package com.vivo.easytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import app.AppTranslator;
import app.util.SpUtils;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.translator.model.bean.TranslateBean;
import com.vivo.translator.model.provider.TranslateProvider;
import data.store.DataManager;
import transfer.zip.MultiFileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreMultiFilesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The static application field is pointed at this test's application, since Robolectric
        // gives each test a fresh one.
        AppTranslator.application = RuntimeEnvironment.getApplication();
    }

    /**
     * Gives background work about 800 ms: 40 rounds of a 20 ms sleep, each followed by running
     * what the main looper has queued. Callbacks posted back to the main thread therefore run too.
     * It waits a fixed time, not on a condition.
     */
    private static void drain() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Counts only rows whose origin text is the phrase these tests insert, using a bound selection
     * argument. Try-with-resources closes the cursor.
     */
    private int historyRows() {
        try (Cursor c = context.getContentResolver().query(TranslateProvider.translateHistoryUri, null,
                "origin_text = ?", new String[]{"see you"}, null)) {
            return c.getCount();
        }
    }

    /** The transfer app's byte-array exchange: history and settings leave one device and land on the next. */
    @Test
    public void historyAndSettingsGoOutAndComeBackInByteMode() throws Exception {
        TranslateBean bean = new TranslateBean();
        bean.setFromLanCode("en");
        bean.setToLanCode("fr");
        bean.setOriginText("see you");
        bean.setTranslateText("à bientôt");
        // The callbacks are ignored; draining and then counting rows covers an insert that
        // finishes on another thread or through a posted callback.
        DataManager.getInstance().insertTranslate(bean, new DataManager.InsertCallback() {
            @Override public <T> void onDataAdded(T data) { }
            @Override public void onDataAddFail() { }
        });
        // 1.5 differs from the 1.0 set further down, so the restore's effect on the setting can be
        // seen.
        SpUtils.putPreference(context, "playback_speed", 1.5f);
        drain();
        assertEquals(1, historyRows());

        BackupRestoreMultiFiles backup = new BackupRestoreMultiFiles();
        // no device info was set: the compatibility answer switches to byte-array mode
        backup.onInit(context, 0);
        // With no setInfo before it, this request leaves the transfer mode at 0, the in-memory
        // mode the rest of this test depends on.
        backup.getInfo(backup.getTYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_RESULT() | backup.getTYPE_DEVICES_COMPAT_DEVICE_INFO_OLD());
        assertEquals(0, BackupRestoreMultiFiles.Companion.getTransMode());
        ProgressCallBack progress = new ProgressCallBack() {
            @Override public void onStart(int code) { }
            @Override public void onProgressSize(long total, long done) { }
            @Override public void onProgressCount(long total, long count) { }
            @Override public void onFinish(int code) { }
        };
        // Draining after the backup lets any main-thread callbacks it waits on run before the data
        // is read.
        assertTrue(backup.onBackup(progress));
        drain();
        // Stage code 4 is set before the read loop, as in every test here that reads.
        backup.onInit(context, 4);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        byte[] chunk = new byte[64];
        int n;
        // Each call fills at most 64 bytes, and the loop stops at the first result of zero or
        // less. A total over 64 bytes therefore proves more than one read returned data.
        while ((n = backup.onRead(chunk)) > 0) {
            sent.write(chunk, 0, n);
        }
        backup.onClose();
        assertTrue(sent.size() > 64);

        // the new device: empty history, default speed
        context.getContentResolver().delete(TranslateProvider.translateHistoryUri, null, null);
        SpUtils.putPreference(context, "playback_speed", 1.0f);
        assertEquals(0, historyRows());

        BackupRestoreMultiFiles restore = new BackupRestoreMultiFiles();
        // Stage code 5 comes before writing. All bytes go in one onWrite, and onWriteFinish(0)
        // ends the input before onRestore applies it.
        restore.onInit(context, 5);
        byte[] bytes = sent.toByteArray();
        restore.onWrite(bytes, 0, bytes.length);
        restore.onWriteFinish(0);
        assertTrue(restore.onRestore(progress));
        drain();
        assertEquals(1, historyRows());
        // getPreference returns an Object, so it is cast to Float and compared within 0.0001
        // against the 1.5 written before the backup.
        assertEquals(1.5f, (Float) SpUtils.getPreference(context, "playback_speed", 1.0f), 0.0001f);
        MultiFileHelper.resetInstance();
    }

    /** The transfer app calls onBackup off the main thread and reads as soon as it returns. */
    @Test
    public void byteModeBackupOffTheMainThreadHoldsTheHistoryWhenItReturns() throws Exception {
        TranslateBean bean = new TranslateBean();
        bean.setFromLanCode("en");
        bean.setToLanCode("fr");
        bean.setOriginText("see you");
        bean.setTranslateText("à bientôt");
        DataManager.getInstance().insertTranslate(bean, new DataManager.InsertCallback() {
            @Override public <T> void onDataAdded(T data) { }
            @Override public void onDataAddFail() { }
        });
        drain();

        BackupRestoreMultiFiles backup = new BackupRestoreMultiFiles();
        backup.onInit(context, 0);
        backup.getInfo(backup.getTYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_RESULT() | backup.getTYPE_DEVICES_COMPAT_DEVICE_INFO_OLD());
        ProgressCallBack progress = new ProgressCallBack() {
            @Override public void onStart(int code) { }
            @Override public void onProgressSize(long total, long done) { }
            @Override public void onProgressCount(long total, long count) { }
            @Override public void onFinish(int code) { }
        };
        // The worker's return value is dropped; only the data read afterwards is checked.
        Thread worker = new Thread(() -> backup.onBackup(progress));
        worker.start();
        // the loaders answer on the main thread, which runs them here only once the backup has
        // had time to return without them
        worker.join(3000);
        // If onBackup is still running after that wait, the looper is run and the worker re-joined
        // in 20 ms steps until it returns, so the test does not hang.
        while (worker.isAlive()) {
            ShadowLooper.idleMainLooper();
            worker.join(20);
        }
        backup.onInit(context, 4);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        byte[] chunk = new byte[64];
        int n;
        while ((n = backup.onRead(chunk)) > 0) {
            sent.write(chunk, 0, n);
        }
        backup.onClose();
        // The origin phrase must appear in the raw payload decoded as UTF-8.
        assertTrue(sent.toString("UTF-8").contains("see you"));
        MultiFileHelper.resetInstance();
    }

    /**
     * The compatibility exchange picks the transfer mode: the peer's device info (stored by setInfo
     * under the other type) means file mode, once; without it the bytes travel in memory.
     */
    @Test
    public void theCompatExchangeChoosesFileModeOnceWhenThePeerSentItsInfo() {
        BackupRestoreMultiFiles b = new BackupRestoreMultiFiles();
        b.onInit(context, 0);
        // The same combined type is asked twice, so the two answers differ only in whether peer
        // info was stored before.
        int askOld = b.getTYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_RESULT() | b.getTYPE_DEVICES_COMPAT_DEVICE_INFO_OLD();
        assertTrue(b.setInfo(b.getTYPE_DEVICES_COMPAT_DEVICE_INFO_NEW(), "{\"version\":2}"));
        // With stored info the answer carries support 1, and the mode becomes 1.
        assertTrue(b.getInfo(askOld).contains("\"support\":1"));
        assertEquals(1, BackupRestoreMultiFiles.Companion.getTransMode());
        // the stored info was used up
        b.getInfo(askOld);
        assertEquals(0, BackupRestoreMultiFiles.Companion.getTransMode());
        // an unknown type is refused
        assertEquals(false, b.setInfo(0x10, "x"));
    }

    /**
     * File mode: each entry lands at the path the sender names in this app's folder; a name that
     * leads out of the folder is not written.
     */
    @Test
    public void fileModeRestoresFilesOnlyInsideTheAppFolder() throws Exception {
        BackupRestoreMultiFiles restore = new BackupRestoreMultiFiles();
        restore.onInit(context, 0);
        // Storing the peer info before asking puts this instance in file mode, as the assertion
        // below confirms.
        restore.setInfo(restore.getTYPE_DEVICES_COMPAT_DEVICE_INFO_NEW(), "{\"version\":2}");
        restore.getInfo(restore.getTYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_RESULT() | restore.getTYPE_DEVICES_COMPAT_DEVICE_INFO_OLD());
        assertEquals(1, BackupRestoreMultiFiles.Companion.getTransMode());

        // Two levels above the external cache folder lies outside the app's own external folder.
        // Both the direct outside path and the cache path with "/../.." resolve to files in it, so
        // climbed names the same file as that entry.
        File above = context.getExternalCacheDir().getParentFile().getParentFile();
        File record = new File(context.getExternalFilesDir("realtime"), "record.txt");
        File outside = new File(above, "outside.txt");
        File climbed = new File(above, "climbed.txt");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Three entries with absolute names, each holding "hello": one inside the app folder,
            // one naming the outside folder directly, and one reaching it through "..".
            for (String name : new String[]{record.getPath(), outside.getPath(),
                    context.getExternalCacheDir().getPath() + "/../../climbed.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write("hello".getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        // The whole zip goes in one onWrite, and onWriteFinish(0) completes it. The files are then
        // checked directly, with no onRestore.
        restore.onInit(context, 5);
        byte[] bytes = zip.toByteArray();
        restore.onWrite(bytes, 0, bytes.length);
        restore.onWriteFinish(0);

        assertTrue(record.exists());
        // Only the absolute path of the written file is listed, so neither rejected entry counts
        // as restored.
        assertEquals(List.of(record.getAbsolutePath()), MultiFileHelper.getInstance().getFilePaths());
        assertFalse(outside.exists());
        assertFalse(climbed.exists());
        restore.onClose();
        MultiFileHelper.resetInstance();
    }

    /** A transfer that breaks off after a file's header ends the restore without counting the file as restored. */
    @Test
    public void aTransferCutAfterAFilesHeaderRestoresNothing() throws Exception {
        BackupRestoreMultiFiles restore = new BackupRestoreMultiFiles();
        restore.onInit(context, 0);
        restore.setInfo(restore.getTYPE_DEVICES_COMPAT_DEVICE_INFO_NEW(), "{\"version\":2}");
        restore.getInfo(restore.getTYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_RESULT() | restore.getTYPE_DEVICES_COMPAT_DEVICE_INFO_OLD());

        // The same in-folder path the previous test accepts, so only the cut decides the outcome.
        String name = new File(context.getExternalFilesDir("realtime"), "record.txt").getPath();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(name));
            out.write("hello".getBytes("UTF-8"));
            out.closeEntry();
        }
        // the local header is 30 bytes and the name
        int header = 30 + name.getBytes("UTF-8").length;
        restore.onInit(context, 5);
        restore.onWrite(zip.toByteArray(), 0, header);
        restore.onWriteFinish(0);

        // An empty list means the partial entry was not counted as restored.
        assertEquals(List.of(), MultiFileHelper.getInstance().getFilePaths());
        restore.onClose();
        MultiFileHelper.resetInstance();
    }

    /** A record file that grows while file mode sends it fails the read, rather than ending the data early. */
    @Test
    public void aRecordThatGrowsWhileFileModeSendsItFailsTheReadInsteadOfEndingTheDataEarly() throws Exception {
        BackupRestoreMultiFiles backup = new BackupRestoreMultiFiles();
        backup.onInit(context, 0);
        backup.setInfo(backup.getTYPE_DEVICES_COMPAT_DEVICE_INFO_NEW(), "{\"version\":2}");
        backup.getInfo(backup.getTYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_RESULT() | backup.getTYPE_DEVICES_COMPAT_DEVICE_INFO_OLD());
        File record = new File(context.getExternalFilesDir("realtime"), "long.txt");
        // 100000 bytes is more than one 40960-byte read, so most of the file is still unsent after
        // the first read.
        Files.write(record.toPath(), new byte[100000]);
        // Stage code 2 comes before the file is listed with the helper, and code 4 after, before
        // reading.
        backup.onInit(context, 2);
        MultiFileHelper.getInstance().addFile(record.getAbsolutePath());
        backup.onInit(context, 4);

        byte[] chunk = new byte[40960];
        assertTrue(backup.onRead(chunk) > 0);
        // The file grows to 100100 bytes while it is being sent.
        Files.write(record.toPath(), new byte[100], StandardOpenOption.APPEND);
        // Reading on must throw; if the loop instead ends on a non-positive count, assertThrows
        // fails.
        assertThrows(IllegalStateException.class, () -> {
            while (backup.onRead(chunk) > 0) { }
        });
        backup.onClose();
        MultiFileHelper.resetInstance();
    }
}
