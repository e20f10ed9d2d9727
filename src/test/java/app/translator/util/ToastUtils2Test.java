/*
 * Robolectric tests that the toast helpers, called off the main thread, show their text through
 * the main looper. fromWorker runs a call on a fresh thread, joins it, idles the main looper so a
 * posted toast is shown, and returns the worker's looper; null means the helper prepared no looper
 * on the worker. ShadowToast then gives the text of the latest toast.
 */
package app.translator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import app.AppTranslator;
import app.base.ToastHelper;
import app.common.AppGlobal;
import app.util.ToastUtil;

/** A toast asked for from a worker thread is shown by the main thread, whose looper runs. */
@RunWith(RobolectricTestRunner.class)
public class ToastUtils2Test {

    /** Runs the call on a new worker thread and returns the looper that thread has afterwards. */
    private static Looper fromWorker(Runnable call) throws InterruptedException {
        // Carries the looper from the worker back to the test thread; it is read on the worker
        // right after the call.
        AtomicReference<Looper> workerLooper = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            call.run();
            workerLooper.set(Looper.myLooper());
        });
        worker.start();
        // Joining before idling makes sure anything the call posted is already queued.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        return workerLooper.get();
    }

    @Test
    public void aToastFromAWorkerThreadIsShownOnTheMainThread() throws Exception {
        AppGlobal.application = RuntimeEnvironment.getApplication();

        // No looper on the worker, and the toast still shows its text.
        assertNull(fromWorker(() -> ToastUtils2.showToast("Saved to the album")));
        assertEquals("Saved to the album", ShadowToast.getTextOfLatestToast());
        // Called on the main thread, the toast shows with no idling.
        ToastUtils2.showToast("Copied");
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOtherToastHelpersShowAWorkerThreadsToastOnTheMainThreadToo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobal.application = app;
        AppTranslator.application = app;

        // Four helpers from different classes are checked the same way; each call uses a different
        // text, so every assertion sees its own toast and not an earlier one.
        assertNull(fromWorker(() -> ToastUtil.showToast("Network error")));
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        assertNull(fromWorker(() -> ToastUtil.showShortToast("Deleted")));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertNull(fromWorker(() -> ui.common.ToastUtil.showToast(app, "Playback failed", Toast.LENGTH_SHORT)));
        assertEquals("Playback failed", ShadowToast.getTextOfLatestToast());
        assertNull(fromWorker(() -> ToastHelper.showToast(app, "Turn up the volume", Toast.LENGTH_LONG)));
        assertEquals("Turn up the volume", ShadowToast.getTextOfLatestToast());
    }
}
